/*
 * Wraps one WebView. initialize turns on JavaScript and DOM storage and installs clients that
 * forward page start, finish, error and progress to the current LoadCallback. The callback field
 * is read at each event, so setLoadCallback may be called before or after initialize; with no
 * callback, the events are dropped. load and loadHtml only hand content to the view.
 */
package com.syvarix.mb.webengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvarix.mb.listeners.LoadCallback;

/**
 * Sets up a WebView, loads a url or an HTML string into it and reports the load to a LoadCallback.
 */
public class WebEngine {

    private final WebView webView;
    private LoadCallback callback;

    /** The activity is the screen that hosts the view. */
    public WebEngine(WebView webView, Activity activity) {
        this.webView = webView;
    }

    /**
     * Must run before load or loadHtml; otherwise the page opens without JavaScript and no events
     * are reported.
     */
    public void initialize() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) callback.onComplete();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload runs for any failed request of the page, not only the main
                // document, so onError can fire for a single failed resource.
                if (callback != null) callback.onError(request.getUrl().toString());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100 as the page loads.
                if (callback != null) callback.onProgress(progress);
            }
        });
    }

    public void setLoadCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    public void loadHtml(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
