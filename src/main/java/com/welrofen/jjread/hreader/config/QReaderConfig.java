package com.welrofen.jjread.hreader.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welrofen.jjread.hreader.app.QReaderApplication;
import com.welrofen.jjread.hreader.bean.QReaderUserInfo;
import com.welrofen.jjread.hreader.utils.HReaderLOG;
import com.welrofen.jjread.hreader.utils.HReaderPATH;

import java.io.File;
import java.util.UUID;

/**
 * The app's settings, kept in SharedPreferences. A getter of a value never stored gives "".
 */
public class QReaderConfig {
    private static final String PREFS_NAME = "hreader_config";

    private static SharedPreferences getPrefs() {
        return QReaderApplication.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return getPrefs().getString(key, "");
    }

    private static void put(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * The config JSON fetched from the config server.
     */
    public static void setShuoMing(String shuoMing) {
        put("shuoming", shuoMing);
    }

    public static String getShuoMing() {
        return get("shuoming");
    }

    /**
     * The gender chosen on the gender screen: "LM" or "LW".
     */
    public static void setSexUser(String sex) {
        put("sex_user", sex);
    }

    public static String getSexUser() {
        return get("sex_user");
    }

    public static String getSexUser1() {
        return get("sex_user1");
    }

    public static void setUserId(QReaderUserInfo userInfo) {
        put("user_id", userInfo.mUserId);
    }

    public static String getUserId() {
        return get("user_id");
    }

    /**
     * Makes the device's UUID once; later calls keep it.
     */
    public static void initUUID() {
        if (TextUtils.isEmpty(getUUID())) {
            put("uuid", UUID.randomUUID().toString());
        }
    }

    public static String getUUID() {
        return get("uuid");
    }

    /**
     * Opens the log file in the log folder made by HReaderPATH.init(); HReaderLOG writes to it
     * from then on.
     */
    public static void initLogFile() {
        HReaderLOG.setLogFile(new File(HReaderPATH.LOG, "hreader.log"));
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "CHANNEL_ID");
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "APP_ID");
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = info.metaData == null ? null : info.metaData.getString(name);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLatitude() {
        return get("latitude");
    }

    public static String getLongitude() {
        return get("longitude");
    }

    public static String getCity() {
        return get("city");
    }

    public static String getWxUseropenid() {
        return get("wx_user_openid");
    }

    public static String getWxUseropenidType() {
        return get("wx_user_openid_type");
    }

    public static String getEntrance_type() {
        return get("entrance_type");
    }

    public static String getSearch_type() {
        return get("search_type");
    }

    public static String getPayBDName() {
        return get("pay_bd_name");
    }

    public static String getPayBDID() {
        return get("pay_bd_id");
    }

    public static String getPayBD() {
        return get("pay_bd");
    }
}
