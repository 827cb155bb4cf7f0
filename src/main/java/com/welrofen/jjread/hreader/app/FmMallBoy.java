package com.welrofen.jjread.hreader.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welrofen.jjread.hreader.bookstore.QReaderWebView;
import com.welrofen.jjread.hreader.bookstore.QReaderWebViewLoad;
import com.welrofen.jjread.hreader.utils.HReaderResUtils;
import com.welrofen.jjread.hreader.widget.HReaderViewPager;
import com.jcxs.reader.R;

/**
 * Fragment showing the bookstore page in a QReaderWebView under a SwipeRefreshLayout, with a
 * progress bar and a retry button.
 */
public class FmMallBoy extends BaseFragment {
    /**
     * Resolve the conflict of touch events between the WebView and the SwipeRefreshLayout
     */
    private boolean mBookStoreCanScrolled = true;
    private SwipeRefreshLayout mBookStoreSwipeRefresh;
    private ProgressBar mProgressBar;
    private LinearLayout mLinPayNetError;
    private QReaderWebView mHReaderWebView;
    private Button mBtnNetRetry;
    private FrameLayout hreader_fl_webview;
    private HReaderViewPager viewPage;
    /**
     * True once the page reports progress 100. False while a load is under 100, which makes
     * flushData restart the load.
     */
    private boolean isLoaded = true;

    /**
     * Call this before init, because init passes viewPage to the WebView. A WebView that already
     * exists keeps the old value.
     */
    public void setViewPage(HReaderViewPager viewPage) {
        this.viewPage = viewPage;

    }

    @Override
    protected int setView() {
        return fLayoutId("hreader_bookfind_act");
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    private QReaderWebViewLoad webViewLoadResult =
            new QReaderWebViewLoad() {
                @Override
                public void loadResult(QReaderWebView mHreaderWebViewResult, int loadResult, Object param) {

                    // Only result code 5 (progress) is handled; other codes fall through. param
                    // holds an Integer percentage, and a null param is ignored.
                    switch (loadResult) {
                        // loading progress update
                        case 5:
                            if (param != null) {
                                int loadingProgress = (Integer) param;
                                // At 100 the bar is hidden, the refresh spinner stops and touches
                                // on the refresh layout are allowed again.
                                if (loadingProgress == 100) {
                                    mProgressBar.setVisibility(View.GONE);
                                    mBookStoreSwipeRefresh.setRefreshing(false);
                                    isLoaded = true;
                                    mBookStoreCanScrolled = true;

                                } else {
                                    isLoaded = false;
                                    // Visibility is changed only when needed, not on every
                                    // progress step.
                                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                                        mProgressBar.setVisibility(View.VISIBLE);
                                    }
                                    mProgressBar.setProgress(loadingProgress);
                                }
                            }

                            break;

                    }
                }
            };

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void init(View v) {

        mBookStoreSwipeRefresh = (SwipeRefreshLayout) v.
                findViewById(HReaderResUtils.getIdByName(getActivity(), "id",
                        "hreader_swipe_refresh"));
        mProgressBar = (ProgressBar) v.
                findViewById(HReaderResUtils.getIdByName(getActivity(), "id",
                        "hreader_progressbar"));
        mLinPayNetError = (LinearLayout) v
                .findViewById(HReaderResUtils.getIdByName(
                        getActivity(), "id",
                        "hreader_net_error"));
        // Setting even a null click listener makes the panel clickable, so taps on it do not reach
        // the views beneath.
        mLinPayNetError.setOnClickListener(null);
        // INVISIBLE keeps the bar's space until the first progress update shows it.
        mProgressBar.setVisibility(View.INVISIBLE);

        hreader_fl_webview = (FrameLayout) v.findViewById(R.id.hreader_fl_webview);
        mHReaderWebView = new QReaderWebView(getActivity().getApplicationContext());
        mHReaderWebView.init(getActivity(), viewPage, mHandler, "", webViewLoadResult);
        mHReaderWebView.loadUrl("https://mall.example/bookstore/index.html?F=LM");
        hreader_fl_webview.addView(mHReaderWebView);
        mBtnNetRetry = (Button) v
                .findViewById(HReaderResUtils.getIdByName(getActivity(), "id",
                        "hreader_btn_net_error_retry"));
        mHReaderWebView.setmSwipeRefreshLayout(mBookStoreSwipeRefresh);
        mBookStoreSwipeRefresh.setOnLongClickListener(new LongClickListener());
        mBookStoreSwipeRefresh.setOnTouchListener(new BookStoreWebViewTouchListener());
        mBookStoreSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Touches are blocked from here until progress reaches 100. clearCache(true) also
                // drops disk files, so the reload fetches fresh content.
                mBookStoreCanScrolled = false;
                mBookStoreSwipeRefresh.setRefreshing(true);
                mHReaderWebView.clearCache(true);
                mHReaderWebView.clearHistory();
                mHReaderWebView.reload();
            }
        });
        mBtnNetRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onDestroy nulls this field, so a late click must not use it.
                if (mHReaderWebView != null) {
                    // Stop any load still running before reloading.
                    mHReaderWebView.stopLoading();
                    mHReaderWebView.clearCache(true);
                    mHReaderWebView.clearHistory();
                    mHReaderWebView.reload();
                }
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void addListener() {

    }

    /**
     * If the last load never reached 100, reload the start page in place. Otherwise a new WebView
     * is built only when none exists. When a load has finished and the view exists, nothing
     * happens.
     */
    public void flushData() {

        if (!isLoaded) {
            if (mHReaderWebView != null) {
                mHReaderWebView.clearCache(true);
                mHReaderWebView.clearHistory();

                mHReaderWebView.loadUrl("https://mall.example/bookstore/index.html?F=LM");

                mHReaderWebView.setTag("https://mall.example/bookstore/index.html?F=LM");
                return;
            }
        }


        // Needs an attached activity, and needs init to have set hreader_fl_webview.
        if (mHReaderWebView == null && mActivity != null) {
            mHReaderWebView = new QReaderWebView(
                    mActivity.getApplicationContext());
            mHReaderWebView.init(mActivity,
                    viewPage, mHandler, "", webViewLoadResult);

            mHReaderWebView.clearCache(true);
            mHReaderWebView.clearHistory();

            mHReaderWebView.loadUrl("https://mall.example/bookstore/index.html?F=LM");

            mHReaderWebView.setTag("https://mall.example/bookstore/index.html?F=LM");
            hreader_fl_webview.addView(mHReaderWebView);


        }


    }

    @Override
    public void onDestroy() {
        if (mHReaderWebView != null) {
            // An empty page replaces the content before the view is detached and destroyed. The
            // field is then nulled so later calls skip it.
            mHReaderWebView.loadDataWithBaseURL(null, "",
                    "text/html", "utf-8", null);
            mHReaderWebView.clearHistory();

            ((FrameLayout) mHReaderWebView.getParent()).removeView(mHReaderWebView);
            mHReaderWebView.destroy();
            mHReaderWebView = null;
        }

        super.onDestroy();
    }


    // Consumes long clicks on the SwipeRefreshLayout
    private class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    private class BookStoreWebViewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    // The refresh layout takes focus on press and release if it does not have it.
                    if (!v.hasFocus()) v.requestFocus();
                    break;
            }
            // Consume the event while a refresh is in progress
            return !mBookStoreCanScrolled;
        }
    }
}
