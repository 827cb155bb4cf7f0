package com.welrofen.jjread.hreader.bookstore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrofen.jjread.hreader.widget.HReaderViewPager;

/**
 * The bookstore's WebView: JavaScript on, links open in the view, and the loading progress
 * reported as loadResult(this, 5, progress).
 */
public class QReaderWebView extends WebView {
    public QReaderWebView(Context context) {
        super(context);
    }

    public void init(Activity activity, HReaderViewPager viewPager, Handler handler, String from,
                     final QReaderWebViewLoad webViewLoad) {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webViewLoad.loadResult(QReaderWebView.this, 5, newProgress);
            }
        });
    }

    /**
     * The refresh layout around this view may refresh only while the page is at its top.
     */
    public void setmSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return getScrollY() > 0;
            }
        });
    }
}
