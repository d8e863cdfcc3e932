/*
 * Shows a help page in a full-screen WebView. The action bar is hidden, and JavaScript and
 * automatic image loading are turned on. The page address comes from the shared preference
 * settings, or from a fixed document link when no address is configured. Links followed inside the
 * page open in the same WebView.
 */
package com.renteno.rtdispatch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.support.PreferenceSettings;
import app.ui.BaseActivity;

public class HelpActivity extends BaseActivity {

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        WebView wv = findViewById(R.id.webView);
        wv.setWebViewClient(new HelpWebViewClient());

        WebSettings webSettings = wv.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        PreferenceSettings pref = PreferenceSettings.instance;

        String help_url = pref.helpServerUrl;
        // A null, empty or whitespace-only helpServerUrl (for example "  ", which trims to length
        // 0) counts as unset, so the fixed fallback link is loaded instead.
        if (help_url == null || help_url.trim().length() == 0)
            help_url = "https://drive.google.com/file/d/HELP_DOCUMENT_ID/view?usp=sharing";

        wv.loadUrl(help_url);
    }

    public final class HelpWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
        }
    }
}
