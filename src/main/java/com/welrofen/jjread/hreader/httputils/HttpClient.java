package com.welrofen.jjread.hreader.httputils;

import android.app.Activity;
import android.text.TextUtils;

import com.welrofen.jjread.hreader.net.HttpHelper;

import org.json.JSONException;

import java.util.Map;

public class HttpClient {
    /**
     * GETs the url with the params on a worker thread and answers on the UI thread: onSuccess with
     * the body, onError when the request fails or the body is empty.
     */
    public static void getHttp(final Activity activity, final String url, final Map<String, String> params, final HttpCallBack callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = HttpHelper.get(activity, url, params);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            callBack.onError("request failed: " + url);
                            return;
                        }
                        try {
                            callBack.onSuccess(result);
                        } catch (JSONException e) {
                            callBack.onError(e.getMessage());
                        }
                    }
                });
            }
        });
        thread.setName("thread_http_get");
        thread.start();
    }
}
