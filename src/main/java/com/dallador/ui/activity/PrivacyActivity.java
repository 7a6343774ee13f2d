/*
 * Shows one legal page in a WebView, with an up arrow that acts as Back. The Intent int "url_type"
 * picks the page. The terms constant gets the terms title. Any other value gets the privacy title,
 * and so does a missing extra, which falls back to the privacy constant.
 * NetworkConstants.setUrlForPrivacyType turns the same value into the address to load, so the
 * title and the page come from one value.
 */
package com.dallador.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dallador.R;
import com.dallador.network.constants.NetworkConstants;

/**
 * Shows the privacy policy ("url_type" 1) or the terms of use ("url_type" 2) page in a WebView.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        int urlType = getIntent().getIntExtra("url_type", NetworkConstants.URLType.PRIVACY);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(urlType == NetworkConstants.URLType.TERMS ? "Terms of Use" : "Privacy Policy");
        WebView webView = findViewById(R.id.web_view);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(NetworkConstants.setUrlForPrivacyType(urlType));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reports android.R.id.home, so handling it as Back closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
