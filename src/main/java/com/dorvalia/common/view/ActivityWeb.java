/*
 * Shows a page from the Bundle passed under BasicConstant.IntentKeysBase.BUNDLE: its TITLE as the
 * heading and its WEB_URL in a WebView.
 */
package com.dorvalia.common.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.R;

/**
 * The in-app web page: the title of the Bundle on top, its WEB_URL below in a WebView, back closes.
 */
public class ActivityWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web);
        Bundle bundle = getIntent().getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
        if (bundle == null) {
            // A missing Bundle becomes an empty one, so the title is blank and no page loads
            // instead of the activity crashing.
            bundle = new Bundle();
        }
        ((TextView) findViewById(R.id.common_web_title)).setText(bundle.getString(BasicConstant.IntentKeysBase.TITLE));
        findViewById(R.id.common_web_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.common_web_view);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = bundle.getString(BasicConstant.IntentKeysBase.WEB_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
