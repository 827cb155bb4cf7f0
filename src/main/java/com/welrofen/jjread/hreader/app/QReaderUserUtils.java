package com.welrofen.jjread.hreader.app;

import android.app.Activity;
import android.text.TextUtils;

import com.welrofen.jjread.hreader.bean.QReaderUserInfo;
import com.welrofen.jjread.hreader.net.HttpHelper;
import com.welrofen.jjread.hreader.utils.HReaderLOG;
import com.welrofen.jjread.hreader.utils.HReaderUrlUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class QReaderUserUtils {
    /**
     * Registers a new user on the server with the common parameters. The callback runs on the UI
     * thread with the new user, or with null when registration fails.
     */
    public static void registerUserInfo(final Activity activity, final RegisterUserInfoCallback callback) {
        Thread shRegThread = new Thread(new Runnable() {
            @Override
            public void run() {
                QReaderUserInfo userInfo = null;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    HReaderUrlUtils.putCommonParams(activity, params, false);
                    String result = HttpHelper.post2(activity, "https://api.novel.example/api/user/register", params);
                    HReaderLOG.E("dalongTestresult=============", "register:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("ok".equals(jsonObject.optString("status", ""))) {
                            String userId = jsonObject.getJSONObject("data").optString("userId", "");
                            if (!TextUtils.isEmpty(userId)) {
                                userInfo = new QReaderUserInfo();
                                userInfo.mUserId = userId;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final QReaderUserInfo finalUserInfo = userInfo;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(finalUserInfo);
                    }
                });
            }
        });
        shRegThread.setName("thread_register_user_info");
        shRegThread.start();
    }

    public interface RegisterUserInfoCallback {
        void result(QReaderUserInfo tableUser);
    }
}
