/*
 * Renders one page of the detail pager: newInstance stores a text in the fragment's arguments, and
 * onCreateView shows it in a DocumentView, or builds and loads a native ad view instead when the
 * text is the ad marker that ItemDetailActivity passes for its ad tab.
 */
package com.telrevia.kurikulum.appguru;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class ItemDetailFragment extends Fragment {
    /**
     * Intent extra keys; ItemDetailActivity and ItemListActivity read them, and ARG_LastItem
     * travels back to the list on Up.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARGS_TMTYPE = "tm_type";
    public static final String ARG_LastItem = "lastItem";
    public static final String ARG_sText = "stext";

    public static ItemDetailFragment newInstance(String sText) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field so the framework can recreate the fragment
        // with its text.
        args.putString(ARG_sText, sText);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        String sText = "";
        // Missing arguments leave the text empty, so the page shows blank.
        if (getArguments() != null) { sText = getArguments().getString(ARG_sText, ""); }
        if (sText.equals("#0Iklan0#")) {
            rootView = new NativeExpressAdView(getContext());
            ((NativeExpressAdView) rootView).setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
            // Full width of the container, 320 dp tall.
            AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 320);
            ((NativeExpressAdView) rootView).setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            ((NativeExpressAdView) rootView).loadAd(adRequest);
        } else {
            rootView = inflater.inflate(R.layout.item_detail, container, false);
            DocumentView tv1 = rootView.findViewById(R.id.tv1);
            tv1.setText(sText);
        }

        return rootView;
    }

}
