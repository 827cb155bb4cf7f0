/*
 * Runs QRSearchUtils' network calls against a local NovelServer and checks what reaches the
 * callbacks. It covers the first search hit, the read-more and daily lists with their list id, and
 * hot words and suggestions, including the thread they arrive on. One Result object implements all
 * the callback interfaces and records every delivery. await polls its done flag through
 * TestSupport.waitFor, which also advances the main looper so deliveries posted there get to run.
 */
package com.welrofen.jjread.hreader.utils;

import static com.welrofen.jjread.hreader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.welrofen.jjread.hreader.TestSupport;
import com.welrofen.jjread.hreader.bean.QReaderBookInfo;
import com.welrofen.jjread.hreader.config.QReaderConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import novelserver.NovelServer;

@RunWith(RobolectricTestRunner.class)
public class QRSearchUtilsTest {
    private NovelServer mServer;
    private Activity mActivity;

    /** Records what a request delivers: a book, a list with its id, or words and their thread. */
    private static class Result implements QRSearchUtils.SearchCallback, QRSearchUtils.HotSearchCallback,
            QRSearchUtils.AutoWordCallback {
        /**
         * Volatile, because the delivering thread need not be the test thread that polls these
         * fields.
         */
        volatile boolean mDone;
        volatile QReaderBookInfo mBook;
        volatile List<QReaderBookInfo> mBooks;
        volatile List<String> mWords;
        volatile String mBangdanId;
        /**
         * The delivering thread's looper. The main looper here shows a delivery on the UI thread.
         */
        volatile Looper mLooper;

        @Override
        public void result(QReaderBookInfo book, String bangdanId) {
            mBook = book;
            mBangdanId = bangdanId;
            mDone = true;
        }

        @Override
        public void result(List<QReaderBookInfo> bookList, String bangdanId) {
            mBooks = bookList;
            mBangdanId = bangdanId;
            mDone = true;
        }

        @Override
        public void hotKey(List<String> hotWords) {
            // Hot words are recorded exactly like suggestions, so one set of fields serves both
            // callbacks.
            autoWord(hotWords);
        }

        @Override
        public void autoWord(List<String> words) {
            mWords = words;
            mLooper = Looper.myLooper();
            mDone = true;
        }

        void await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return mDone;
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static List<String> names(List<QReaderBookInfo> books) {
        List<String> names = new ArrayList<String>();
        for (QReaderBookInfo book : books) {
            names.add(book.mBookName);
        }
        return names;
    }

    @Test
    public void searchGivesTheFirstHitAndNothingWithoutOne() throws Exception {
        Result result = new Result();
        QRSearchUtils.search(mActivity, "星河", result);
        result.await();
        assertEquals("2002", result.mBook.mBookId);
        assertEquals("星河入梦", result.mBook.mBookName);
        assertEquals("白芷", result.mBook.mBookAuthor);
        // A plain search delivers an empty list id.
        assertEquals("", result.mBangdanId);

        final Result none = new Result();
        QRSearchUtils.search(mActivity, "不存在的书", none);
        // A search without a hit never calls back. After the server has received this second
        // request, 300 ms more still leaves the flag unset.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.mRequests.size() == 2;
            }
        });
        Thread.sleep(300);
        assertFalse(none.mDone);
    }

    @Test
    public void readMoreAsksForTheGenderOfTheFlag() throws Exception {
        Result boy = new Result();
        // Flag 1 asks for the boy list and flag 2 for the girl list. The list id carries the
        // gender code, here readmore_LM.
        QRSearchUtils.getReadmore(mActivity, boy, "1");
        boy.await();
        assertEquals("[剑来山海, 星河战纪, 都市神医]", names(boy.mBooks).toString());
        assertEquals("readmore_LM", boy.mBangdanId);
        // Each book carries its list's name, its category and a canRead value.
        assertEquals("男生精选", boy.mBooks.get(2).bangdanName);
        assertEquals("玄幻", boy.mBooks.get(0).mCmName);
        assertEquals(0, boy.mBooks.get(2).canRead);

        Result girl = new Result();
        QRSearchUtils.getReadmore(mActivity, girl, "2");
        girl.await();
        assertEquals("[锦绣山河, 星河入梦, 医女当家]", names(girl.mBooks).toString());
    }

    @Test
    public void dailyRecommendationsFollowTheStoredGender() throws Exception {
        // Daily picks follow the stored gender, since no flag is passed.
        QReaderConfig.setSexUser("LW");
        Result result = new Result();
        QRSearchUtils.recommon_daily(mActivity, result);
        result.await();
        assertEquals("recommon_daily_LW", result.mBangdanId);
        assertEquals("[锦绣山河, 星河入梦, 医女当家]", names(result.mBooks).toString());
        assertEquals("https://mall.example/cover/2001.jpg", result.mBooks.get(0).mCoverURL);
    }

    @Test
    public void hotWordsAndSuggestionsArriveOnTheUiThreadAndNullOnFailure() throws Exception {
        QReaderConfig.setSexUser("LM");
        Result hot = new Result();
        QRSearchUtils.hotSearch(mActivity, hot);
        hot.await();
        assertEquals("[剑来山海, 星河战纪, 都市神医]", hot.mWords.toString());
        // The words are delivered on the main looper, not on the request's thread.
        assertSame(Looper.getMainLooper(), hot.mLooper);

        Result typed = new Result();
        QRSearchUtils.autoWord(mActivity, "星河", typed);
        typed.await();
        assertEquals("[星河入梦, 星河战纪]", typed.mWords.toString());
        assertSame(Looper.getMainLooper(), typed.mLooper);

        // With the server down, both calls still call back, with null words. This differs from a
        // search without a hit, which never calls back.
        mServer.stop();
        Result hotDown = new Result();
        QRSearchUtils.hotSearch(mActivity, hotDown);
        hotDown.await();
        assertNull(hotDown.mWords);
        Result typedDown = new Result();
        QRSearchUtils.autoWord(mActivity, "星河", typedDown);
        typedDown.await();
        assertNull(typedDown.mWords);
    }
}
