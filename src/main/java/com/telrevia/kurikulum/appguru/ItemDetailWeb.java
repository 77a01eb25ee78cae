/*
 * Shows a web page for one item. onCreate only keeps the ARG_DATA extra; each onResume
 * reconfigures the WebView and loads it, and each onPause loads an empty URL, so the page is
 * loaded afresh every time the screen returns to the foreground.
 */
package com.telrevia.kurikulum.appguru;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ItemDetailWeb extends AppCompatActivity {

    public static final String ARG_DATA = "argdata";
    public WebView webView;
    public String argData;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUsingWebView(String Data){
        // Hardware layer from KitKat on, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Text starting with "http" in any case, which includes "https", is loaded as a URL;
        // anything else is placed between MainMenu.sFrontLink and sBackLink to form one.
        if (Data.toLowerCase().startsWith("http")){
            webView.loadUrl(Data);
        } else {
            webView.loadUrl(MainMenu.sFrontLink + Data + MainMenu.sBackLink);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail_web);
        webView = findViewById(R.id.webview);
        // Read on every creation; onResume loads it.
        argData = getIntent().getStringExtra(ARG_DATA);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up always returns to the item list, with no position extra.
            Intent i = new Intent(this, ItemListActivity.class);
            navigateUpTo(i);
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadUsingWebView(argData);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.loadUrl("");
    }
}
