/*
 * Checks MainActivity's two bookstore pages under Robolectric. It covers which page the stored
 * gender opens, what each web view loads, how load progress drives the bar and the refresh
 * spinner, pull-to-refresh and the retry button, reloading on selection, and teardown on destroy.
 * Pages are found through the fragment manager. Progress is fed by calling each web view's
 * WebChromeClient directly, because Robolectric's WebView loads nothing.
 */
package com.welrofen.jjread.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jcxs.reader.R;
import com.welrofen.jjread.hreader.bookstore.QReaderWebView;
import com.welrofen.jjread.hreader.config.QReaderConfig;
import com.welrofen.jjread.hreader.widget.HReaderViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BookstoreTest {
    /**
     * These are the URLs expected on page 0 and page 1. They are compared whole, so any change to
     * the base or the query breaks the tests.
     */
    private static final String BOY_URL = "https://mall.example/bookstore/index.html?F=LM";
    private static final String GIRL_URL = "https://mall.example/bookstore/index.html?F=LW";

    private ActivityController<MainActivity> mController;
    private HReaderViewPager mPager;

    /**
     * The gender is stored before the activity is built, because the page chosen at setup depends
     * on it. The idle lets the posted fragment and layout work finish.
     */
    private void startMain(String sex) {
        QReaderConfig.setSexUser(sex);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        mPager = (HReaderViewPager) mController.get().findViewById(R.id.hreader_view_pager);
    }

    private View page(int position) {
        for (Fragment fragment : mController.get().getSupportFragmentManager().getFragments()) {
            // Position 0 matches the FmMallBoy fragment. Any other position matches the first
            // fragment that is not one, which with two pages is the girl page. With no match the
            // result is null, and callers then fail.
            if ((position == 0) == (fragment instanceof FmMallBoy)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private QReaderWebView webView(int position) {
        // The web view is reached as the first child of the page's container, not by an id.
        return (QReaderWebView) ((ViewGroup) page(position).findViewById(R.id.hreader_fl_webview)).getChildAt(0);
    }

    private void progress(int position, int value) {
        QReaderWebView webView = webView(position);
        // Uses the chrome client the page installed, as a device would call it during a load.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, value);
    }

    @Test
    public void eachPageLoadsItsOwnBookstoreAndTheStoredGenderChoosesThePage() {
        startMain("LW");
        // LW opens on page 1 rather than the default page 0.
        assertEquals(1, mPager.getCurrentItem());
        assertEquals(BOY_URL, shadowOf(webView(0)).getLastLoadedUrl());
        assertEquals(GIRL_URL, shadowOf(webView(1)).getLastLoadedUrl());
        assertTrue(webView(1).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void progressShowsTheBarAndAFullLoadHidesItAndStopsRefreshing() {
        startMain("LM");
        for (int position = 0; position < 2; position++) {
            ProgressBar bar = (ProgressBar) page(position).findViewById(R.id.hreader_progressbar);
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(position).findViewById(R.id.hreader_swipe_refresh);
            // On both pages the bar starts INVISIBLE, shows at 40 with that value, and turns GONE
            // at 100. A full load also ends a refresh that was set by hand.
            assertEquals(View.INVISIBLE, bar.getVisibility());
            progress(position, 40);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(40, bar.getProgress());
            refresh.setRefreshing(true);
            progress(position, 100);
            assertEquals(View.GONE, bar.getVisibility());
            assertFalse(refresh.isRefreshing());
        }
    }

    /**
     * A user's pull down on the refresh layout; then the end of the spinner's animation, which a
     * device reports while drawing and Robolectric never draws, so it is reported here.
     */
    private static void pull(ViewGroup refresh) throws Exception {
        // All events share one timestamp. Nineteen moves of 30 px, from y 60 to 600, drag 550 px
        // below the down event.
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
        // onAnimationEnd is protected in View, hence the reflection. Only ImageView children, the
        // spinner's circle, receive it.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ImageView) {
                onAnimationEnd.invoke(refresh.getChildAt(i));
            }
        }
    }

    @Test
    public void pullToRefreshAtThePageTopAndTheRetryButtonReload() throws Exception {
        startMain("LM");
        ShadowWebView boy = shadowOf(webView(0));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(0).findViewById(R.id.hreader_swipe_refresh);
        // Scrolled 300 px down, the web view can still scroll up. So the same pull must neither
        // start a refresh nor reload.
        webView(0).scrollTo(0, 300);
        pull(refresh);
        assertFalse(refresh.isRefreshing());
        assertEquals(0, boy.getReloadInvocations());

        webView(0).scrollTo(0, 0);
        // Back at the top, the pull reloads exactly once and clears the cache including disk
        // files.
        pull(refresh);
        assertEquals(1, boy.getReloadInvocations());
        assertTrue(boy.didClearCacheIncludeDiskFiles());
        // While the refresh runs, touches on the refresh layout are consumed.
        long now = SystemClock.uptimeMillis();
        assertTrue(refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0)));

        // The retry button reloads as well, without any pull.
        page(0).findViewById(R.id.hreader_btn_net_error_retry).performClick();
        assertEquals(2, boy.getReloadInvocations());
    }

    @Test
    public void selectingAPageWhoseLoadStoppedShortLoadsItAgainAndDestroyEmptiesTheViews() {
        startMain("LM");
        QReaderWebView girl = webView(1);
        // A page whose last progress reached 100 is not reloaded when it is selected.
        progress(1, 100);
        mPager.setCurrentItem(1);
        assertFalse(shadowOf(girl).wasClearCacheCalled());

        // Progress that stopped at 30 makes the next selection of page 1 clear the cache and load
        // again. The tag still holds the girl URL.
        progress(1, 30);
        mPager.setCurrentItem(0);
        mPager.setCurrentItem(1);
        assertTrue(shadowOf(girl).wasClearCacheCalled());
        assertEquals(GIRL_URL, girl.getTag());

        // Destroying the activity destroys the web view, blanks it with empty data and detaches it
        // from its parent.
        mController.pause().stop().destroy();
        assertTrue(shadowOf(girl).wasDestroyCalled());
        assertEquals("", shadowOf(girl).getLastLoadDataWithBaseURL().data);
        assertEquals(null, girl.getParent());
    }
}
