package fr.ganfra.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Stand-in for the MaterialSpinner widget (not served here): a Spinner whose position 0 is a hint
 * row, so adapter index i sits at spinner position i + 1. Its OnItemSelectedListener gets the
 * adapter index, -1 for the hint row, as MenuAdapter's listeners expect. The floating label is kept as the
 * content description. Hint and label are set from code only (no custom XML attributes).
 */
public class MaterialSpinner extends Spinner {
    private CharSequence hint;
    private HintAdapter hintAdapter;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        hintAdapter = adapter == null ? null : new HintAdapter(adapter);
        super.setAdapter(hintAdapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (hintAdapter != null) {
            hintAdapter.notifyDataSetChanged();
        }
    }

    public void setFloatingLabelText(CharSequence text) {
        setContentDescription(text);
    }

    /** Shows the hint row; never handed to the wrapped adapter as a view to reuse. */
    private static class HintView extends TextView {
        HintView(Context context) {
            super(context);
            setTextColor(Color.GRAY);
            int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }
    }

    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent)
                    : inner.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent)
                    : inner.getDropDownView(position - 1, reusable(convertView), parent);
        }

        private View reusable(View convertView) {
            return convertView instanceof HintView ? null : convertView;
        }

        private View hintView(ViewGroup parent) {
            HintView view = new HintView(parent.getContext());
            view.setText(hint == null ? "" : hint);
            return view;
        }
    }
}
