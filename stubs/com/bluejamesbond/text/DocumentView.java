package com.bluejamesbond.text;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the DocumentView justified-text widget (not served here): a TextView that lays
 * out the text given to setText with inter-word justification.
 */
public class DocumentView extends TextView {
    public DocumentView(Context context) {
        this(context, null);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }
}
