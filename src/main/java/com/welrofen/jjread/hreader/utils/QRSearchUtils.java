/*
 * Runs search and recommendation requests, each on a new background thread named
 * "thread_register_user_info", and turns the JSON replies into QReaderBookInfo objects or word
 * lists. Every request goes through HttpHelper, a reply is used only when its "status" is "ok",
 * and any exception is printed and swallowed. search, getReadmore and recommon_daily call
 * SearchCallback directly on the worker thread, and only on success. hotSearch and autoWord always
 * post to the UI thread through the Activity, passing null when nothing was found. Several methods
 * build the common parameter string only to log it; it is never sent.
 */
package com.welrofen.jjread.hreader.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welrofen.jjread.hreader.app.QReaderApplication;
import com.welrofen.jjread.hreader.bean.QReaderBookInfo;
import com.welrofen.jjread.hreader.bean.ReMen;
import com.welrofen.jjread.hreader.bean.SrearchBean;
import com.welrofen.jjread.hreader.bean.TuijianBookListBean;
import com.welrofen.jjread.hreader.config.QReaderConfig;
import com.welrofen.jjread.hreader.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/********************************
 * 功能: 搜索结果请求类
 ********************************/
public class QRSearchUtils {
    /**
     * Posts the word as "query" with the app id and, on success, reports only the first matching
     * book. It uses the single-book overload with "" as the list id. An empty reply, a non-ok
     * status, an empty result list or an exception each end the thread with no callback.
     */
    public static void search(final Activity activity, final String word, final SearchCallback callback) {
        Thread shRegThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("url", "https://api.novel.example/h5/api/search" + "=================================");
                    // Builds the full parameter string from the application context for the log
                    // only; none of it goes into params.
                    HReaderLOG.E("dalongTest", "params:" + HReaderUrlUtils.getCommonParams(QReaderApplication.mContext));
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("query", word);
                    params.put("app_id", QReaderConfig.getAppId(activity));
                    String result = HttpHelper.post2(activity, "https://api.novel.example/h5/api/search", params);
                    HReaderLOG.E("dalongTestresult=============", "result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        final String status = jsonObject.optString("status", "");
                        final String msg = jsonObject.optString("msg", "");
                        HReaderLOG.E("dalongTest", "status:" + status);
                        HReaderLOG.E("dalongTest", "msg:" + msg);
                        HReaderLOG.E("dalongTest", "msg:" + jsonObject.toString());
                        if ("ok".equals(status)) {
                            // If the outer data object is null, the chained getData calls throw,
                            // and the catch below ends the thread with no callback.
                            SrearchBean srearchBean = JSONUtils.parserObject(jsonObject.toString(), SrearchBean.class);
                            if (srearchBean.getData().getData() != null && srearchBean.getData().getData().size() > 0) {
                                SrearchBean.DataBeanX.DataBean bean = srearchBean.getData().getData().get(0);
                                QReaderBookInfo book = new QReaderBookInfo();
                                // Concatenating with "" turns the id into a String whatever its
                                // declared type.
                                book.mBookId = "" + bean.getBookId();
                                book.mBookName = bean.getBookName();
                                book.mBookAuthor = bean.getAuthor();
                                book.mBookDes = bean.getDescription();
                                callback.result(book, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Every method in this class gives its thread this same name.
        shRegThread.setName("thread_register_user_info");
        shRegThread.start();
    }

    /**
     * A gender of "1" sends fid LM. Any other value, null included, sends LW. The callback runs
     * on the worker thread and only when the status is "ok" and at least one book is returned.
     */
    public static void getReadmore(final Activity activity, final SearchCallback callback, final String gender) {
        Thread shRegThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("url", "https://api.novel.example/h5/api/readmore?withId=1" + "=================================");
                    HReaderLOG.E("dalongTest", "params:" + HReaderUrlUtils.getCommonParams(QReaderApplication.mContext));
                    HashMap<String, String> params = new HashMap<String, String>();
                    // A millisecond timestamp sent as "t", so the query varies from call to call.
                    long t = System.currentTimeMillis();
                    params.put("t", t + "");
                    params.put("fid", "1".equals(gender) ? "LM" : "LW");
                    params.put("app_id", QReaderConfig.getAppId(activity));
                    String result = HttpHelper.get(activity, "https://api.novel.example/h5/api/readmore?withId=1", params);
                    HReaderLOG.E("dalongTestresult=============", "result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        final String status = jsonObject.optString("status", "");
                        final String msg = jsonObject.optString("msg", "");
                        HReaderLOG.E("dalongTest", "status:" + status);
                        HReaderLOG.E("dalongTest", "msg:" + msg);
                        if ("ok".equals(status)) {
                            TuijianBookListBean tuijianBookListBean = JSONUtils.parserObject(jsonObject.toString(), TuijianBookListBean.class);
                            // getBooks() is read without a null check, so a data object without
                            // books throws and ends the thread with no callback.
                            if (tuijianBookListBean.getData() != null && tuijianBookListBean.getData().getBooks().size() > 0) {
                                List<QReaderBookInfo> bookList = new ArrayList<>();
                                for (int i = 0; i < tuijianBookListBean.getData().getBooks().size(); i++) {
                                    TuijianBookListBean.DataBean.BooksBean bean = tuijianBookListBean.getData().getBooks().get(i);
                                    QReaderBookInfo book = new QReaderBookInfo();
                                    book.mBookId = "" + bean.getBookId();
                                    book.mBookName = bean.getBookName();
                                    book.mBookAuthor = bean.getAuthor();
                                    book.mBookDes = bean.getDescription();
                                    book.mCoverURL = bean.getPicUrl();
                                    book.mCmName = bean.getCategoryName();
                                    book.mScore = bean.getScore();
                                    book.canRead = bean.getCanRead();
                                    // The list name comes from the shared data object, so every
                                    // book in one reply carries the same bangdanName.
                                    book.bangdanName = tuijianBookListBean.getData().getBangdanName();
                                    bookList.add(book);
                                }
                                // Delivers the whole list plus the data's bangdanid through the
                                // list overload, still on the worker thread.
                                callback.result(bookList, tuijianBookListBean.getData().getBangdanid());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        shRegThread.setName("thread_register_user_info");
        shRegThread.start();
    }

    /**
     * 推荐书籍
     *
     * @param activity
     * @param callback
     */
    public static void recommon_daily(final Activity activity, final SearchCallback callback) {
        // Requests the daily recommendations by GET and reports them through the list overload on
        // the worker thread. The stored getSexUser value is sent as F unchanged, even when null or
        // empty, with no "LM" fallback as in HReaderUrlUtils.
        Thread shRegThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("url", "https://api.novel.example/h5/api/recommon_daily?withId=1" + "=================================");
                    HReaderLOG.E("dalongTest", "params:" + HReaderUrlUtils.getCommonParams(QReaderApplication.mContext));
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("F", QReaderConfig.getSexUser());
                    params.put("app_id", QReaderConfig.getAppId(activity));
                    String result = HttpHelper.get(activity, "https://api.novel.example/h5/api/recommon_daily?withId=1", params);
                    HReaderLOG.E("dalongTestresult=============", "result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        final String status = jsonObject.optString("status", "");
                        final String msg = jsonObject.optString("msg", "");
                        HReaderLOG.E("dalongTest", "status:" + status);
                        HReaderLOG.E("dalongTest", "msg:" + msg);
                        if ("ok".equals(status)) {
                            TuijianBookListBean tuijianBookListBean = JSONUtils.parserObject(jsonObject.toString(), TuijianBookListBean.class);
                            if (tuijianBookListBean.getData() != null && tuijianBookListBean.getData().getBooks().size() > 0) {
                                List<QReaderBookInfo> bookList = new ArrayList<>();
                                for (int i = 0; i < tuijianBookListBean.getData().getBooks().size(); i++) {
                                    TuijianBookListBean.DataBean.BooksBean bean = tuijianBookListBean.getData().getBooks().get(i);
                                    QReaderBookInfo book = new QReaderBookInfo();
                                    book.mBookId = "" + bean.getBookId();
                                    book.mBookName = bean.getBookName();
                                    book.mBookAuthor = bean.getAuthor();
                                    book.mBookDes = bean.getDescription();
                                    book.mCoverURL = bean.getPicUrl();
                                    // Only id, name, author, description and cover are copied
                                    // here. Category, score, canRead and bangdanName keep the
                                    // defaults of a new QReaderBookInfo, unlike getReadmore.
                                    bookList.add(book);
                                }
                                callback.result(bookList, tuijianBookListBean.getData().getBangdanid());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        shRegThread.setName("thread_register_user_info");
        shRegThread.start();
    }

    /**
     * 热门搜索
     *
     * @param activity
     * @param callback
     */
    public static void hotSearch(final Activity activity, final HotSearchCallback callback) {
        // Fetches hot search keywords by POST with fid, app id, user id and channel id. It always
        // hands a result to the UI thread: the server's list on success, otherwise null.
        Thread shRegThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless the status is "ok" and the list is non-empty, so an empty
                // server list reaches the callback as null, not as an empty list.
                List<String> list = null;
                try {
                    Log.e("url", "https://api.novel.example/api/searchkeys" + "=================================");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fid", QReaderConfig.getSexUser());
                    params.put("app_id", QReaderConfig.getAppId(activity));
                    params.put("v03", QReaderConfig.getUserId());
                    params.put("v02", QReaderConfig.getChannelId(activity));
                    String result = HttpHelper.post2(activity, "https://api.novel.example/api/searchkeys", params);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        final String status = jsonObject.optString("status", "");
                        final String msg = jsonObject.optString("msg", "");
                        HReaderLOG.E("dalongTest", "status:" + status);
                        HReaderLOG.E("dalongTest", "msg:" + msg);
                        if ("ok".equals(status)) {
                            ReMen bean = JSONUtils.parserObject(jsonObject.toString(), ReMen.class);
                            if (bean != null && bean.getData().size() > 0) {
                                list = bean.getData();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables.
                final List<String> finalList = list;
                // Posted even after a failure, so the callback always runs on the UI thread, where
                // it can touch views. The null check also happens there, so a null callback just
                // skips delivery.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.hotKey(finalList);
                        }
                    }
                });
            }
        });
        shRegThread.setName("thread_register_user_info");
        shRegThread.start();
    }

    /**
     * 输入联想词
     *
     * @param activity
     * @param word
     * @param callback
     */
    public static void autoWord(final Activity activity, final String word, final AutoWordCallback callback) {
        // Fetches input suggestions for a partial word, sending only "query" with no app id or
        // user fields. Replies use the same ReMen shape as hot search and are delivered the same
        // way: on the UI thread, with null when nothing was found.
        Thread shRegThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = null;
                try {
                    Log.e("url", "https://api.novel.example/h5/api/searchInput" + "=================================");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("query", word);
                    String result = HttpHelper.post2(activity, "https://api.novel.example/h5/api/searchInput", params);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        final String status = jsonObject.optString("status", "");
                        final String msg = jsonObject.optString("msg", "");
                        HReaderLOG.E("dalongTest", "status:" + status);
                        HReaderLOG.E("dalongTest", "msg:" + msg);
                        if ("ok".equals(status)) {
                            ReMen bean = JSONUtils.parserObject(jsonObject.toString(), ReMen.class);
                            if (bean != null && bean.getData().size() > 0) {
                                list = bean.getData();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<String> finalList = list;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.autoWord(finalList);
                        }
                    }
                });
            }
        });
        shRegThread.setName("thread_register_user_info");
        shRegThread.start();
    }

    /**
     * Collects the "searchWord" value of each object in a JSON array, in order, using "" where the
     * key is missing. A parse failure returns an empty list. An element that is not an object
     * makes optJSONObject return null, so the loop stops there and the words gathered so far are
     * returned.
     */
    private static ArrayList<String> parserJson2StrList(String res) {
        ArrayList<String> words = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(res);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.optJSONObject(i);
                    final String key = jsonobject.optString("searchWord", "");
                    words.add(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return words;
    }

    /**
     * Returns "&query=" followed by the word exactly as given, with no URL-encoding. A null word
     * produces "&query=null" through string concatenation.
     */
    private static String getWordParams(String word) {
        StringBuilder sb = new StringBuilder();
        sb.append("&query=" + word);
        return sb.toString();
    }


    /**
     * Two overloads share this callback: search uses the single-book form with an empty id, and
     * the recommendation methods use the list form with the list's bangdanid. Both are called on
     * the worker thread, so implementations need to switch to the UI thread before touching views.
     */
    public interface SearchCallback {
        void result(QReaderBookInfo book, String bangdanId);

        void result(List<QReaderBookInfo> bookList, String bangdanId);

    }

    /**
     * Receives the hot-word list on the UI thread, or null when the request failed or returned no
     * words.
     */
    public interface HotSearchCallback {
        void hotKey(List<String> hotWords);

    }

    /**
     * Receives the suggestion words on the UI thread, or null under the same conditions as hot
     * search.
     */
    public interface AutoWordCallback {
        void autoWord(List<String> words);
    }

}
