/*
 * Opens the URL from extra "WEBVIEW_URL" in an embedded WebView with JavaScript enabled, and
 * copies each title the page reports into the title bar.
 */
package com.solverex.zhyd.activity.market;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseCommonTitleActivity;

/**
 * 内置浏览器: shows the page of extra WEBVIEW_URL; the title bar shows the page's title.
 */
public class HtmlActivity extends BaseCommonTitleActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links tapped in the page load inside this WebView instead of
        // being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setCommonTitleText(title);
            }
        });
        String url = getIntent().getStringExtra("WEBVIEW_URL");
        // Without the extra nothing is loaded and the page stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }
}
