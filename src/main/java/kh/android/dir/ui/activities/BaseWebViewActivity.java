/*
 * Builds a WebView in code as the whole screen and routes every navigation it starts through
 * shouldOverrideUrl, so a subclass can catch chosen URLs.
 */
package kh.android.dir.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that is one web page; subclasses may take over a URL before it loads.
 */
public class BaseWebViewActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs, so getWebView returns null before then.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; this class always returns
                // false, so only a subclass changes that.
                return shouldOverrideUrl(url);
            }
        });
        setContentView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    /** True when the URL was handled and must not load. */
    public boolean shouldOverrideUrl(String url) {
        return false;
    }
}
