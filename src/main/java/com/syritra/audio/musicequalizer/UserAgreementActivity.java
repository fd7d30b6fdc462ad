/*
 * Shows the policy page, whose URL comes from a string resource, in a full-screen WebView with
 * JavaScript enabled.
 */
package com.syritra.audio.musicequalizer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class UserAgreementActivity extends Activity {

    WebView userAgreementWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_agreement);
        userAgreementWebView = findViewById(R.id.user_agreement_webview);
        initUserAgreementWebView();
    }

    private void initUserAgreementWebView() {

        userAgreementWebView.getSettings().setJavaScriptEnabled(true);
        String policyLink = getString(R.string.uag_policy_link);
        userAgreementWebView.loadUrl(policyLink);

    }
}
