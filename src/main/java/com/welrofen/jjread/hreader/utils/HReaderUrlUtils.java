/*
 * Gathers request parameters from QReaderConfig and from the phone, network and SMS helpers, then
 * shapes them into either a map or a query string. The parameters cover channel and user ids, app
 * id, package and version data, device and SIM identifiers, network type, location and city.
 * putCommonParams fills a map the caller passes in, getCommonParams returns a full unencoded
 * string, and getLessCommonParams returns a shorter string in which only four values are
 * URL-encoded. appendURLParam is the entry point for arbitrary URLs: it uses isAppHost to decide
 * which URLs get the shorter string, and it picks '?' or '&' as the joiner. Nothing is cached, so
 * every call reads each source again.
 */
package com.welrofen.jjread.hreader.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welrofen.jjread.hreader.config.QReaderConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class HReaderUrlUtils {
    /**
     * Writes into the caller's map, overwriting any entry with the same key, and returns nothing.
     * With isEncode true, the four values v02, v03, u09 and u10 are UTF-8 URL-encoded and v07 is
     * not written. With isEncode false, those four go in raw and v07 gets the UUID. Every other
     * key goes in exactly as its source returns it, whichever flag is set.
     */
    public static void putCommonParams(Context mContext, Map<String, String> requestMap, boolean isEncode) {
        requestMap.put("v01", "");
        requestMap.put("platId", "1");
        requestMap.put("F", getSex1());
        try {
            if (isEncode) {
                // An empty or null channel id is stored as "" instead of being passed to
                // URLEncoder. The user id below gets the same guard, while brand and firm are
                // encoded without it.
                requestMap.put("v02", TextUtils.isEmpty(QReaderConfig.getChannelId(mContext)) ? "" : URLEncoder.encode(QReaderConfig.getChannelId(mContext), "utf-8"));
                requestMap.put("v03", TextUtils.isEmpty(QReaderConfig.getUserId()) ? "" : URLEncoder.encode(QReaderConfig.getUserId(), "utf-8"));
                requestMap.put("u09", URLEncoder.encode(HReaderPhoneUtils.getBrand(), "utf-8"));
                requestMap.put("u10", URLEncoder.encode(HReaderPhoneUtils.getFirm(), "utf-8"));
            } else {
                requestMap.put("v02", QReaderConfig.getChannelId(mContext));
                requestMap.put("v03", QReaderConfig.getUserId());
                requestMap.put("u09", HReaderPhoneUtils.getBrand());
                requestMap.put("u10", HReaderPhoneUtils.getFirm());
                requestMap.put("v07", QReaderConfig.getUUID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestMap.put("v06", "");
        requestMap.put("v08", QReaderConfig.getAppId(mContext));
        requestMap.put("v09", "");
        requestMap.put("v11", "");
        requestMap.put("a01", "0");
        requestMap.put("a02", "0");
        requestMap.put("a03", "23100");
        requestMap.put("a04", "xxyd01");
        requestMap.put("a05", "1");
        requestMap.put("a06", HReaderPhoneUtils.getPackageName(mContext));//packageName
        // Prefixing "" turns the numeric result into text; u04 to u06 and u13 use the same
        // concatenation.
        requestMap.put("a07", "" + HReaderPhoneUtils.getAppVersionCode(mContext));//AppVersionCode
        requestMap.put("a08", HReaderPhoneUtils.getAppVersionName(mContext));//AppVersionName
        requestMap.put("u01", HReaderPhoneUtils.getIMEI(mContext));//IMEI
        requestMap.put("u02", HReaderPhoneUtils.getIMSI(mContext));//IMSI
        requestMap.put("u03", HReaderPhoneUtils.getPhoneNum(mContext));//手机号码：可能为空
        requestMap.put("u04", "" + HReaderPhoneUtils.getICCID(mContext));//SIM卡号
        requestMap.put("u05", "" + HReaderNetUtils.getNetType(mContext));//当前联网网络标识

        requestMap.put("u06", "" + HReaderSMSUtils.getSIMType(mContext));//SIMID
        requestMap.put("u07", HReaderPhoneUtils.getModelNumber());//手机内部型号
        requestMap.put("u08", HReaderPhoneUtils.getAndroidVersion());//手机系统，安卓版本


        requestMap.put("u11", HReaderPhoneUtils.getScreenPix(mContext));//分辨率
        requestMap.put("u12", HReaderPhoneUtils.getSmsCenter(mContext));
        requestMap.put("u13", "" + HReaderPhoneUtils.getVersionCode());

        requestMap.put("u14", HReaderPhoneUtils.getBoard());
        requestMap.put("u16", HReaderPhoneUtils.getMacAddress());
        requestMap.put("u19", HReaderPhoneUtils.getDeviceSN());//deviceSN
        requestMap.put("u20", HReaderPhoneUtils.getSDCID());//SDCID
        requestMap.put("u21", HReaderPhoneUtils.getAndroidID(mContext));//AndroidID
        requestMap.put("u28", QReaderConfig.getLatitude());//纬度;
        requestMap.put("u29", QReaderConfig.getLongitude());//经度;
        requestMap.put("city", QReaderConfig.getCity());//city;
        requestMap.put("app_id", QReaderConfig.getAppId(mContext));

    }

    /**
     * Returns a string that starts "v01=&platId=1" with no leading '?' or '&', so the caller
     * supplies the separator. No value is URL-encoded, and a null source appears as the text
     * "null". Compared with putCommonParams, it adds openid, openidType, recharge_type,
     * entrance_type and referer, and sends v06 as "0" instead of "".
     */
    public static String getCommonParams(Context mContext) {
        String F = "&F=" + getSex1();
        String V02 = "&v02=" + QReaderConfig.getChannelId(mContext);
        String V03 = "&v03=" + QReaderConfig.getUserId();
        String V06 = "&v06=" + "0";
        String V08 = "&v08=" + QReaderConfig.getAppId(mContext);
        String V09 = "&v09=" + "";
        String V11 = "&v11=" + "";
        String A01 = "&a01=" + "0";
        String A02 = "&a02=" + "0";
        String A03 = "&a03=" + "23100";
        String A04 = "&a04=" + "xxyd01";
        String A05 = "&a05=" + "1";
        String A06 = "&a06=" + HReaderPhoneUtils.getPackageName(mContext);//packageName
        String A07 = "&a07=" + HReaderPhoneUtils.getAppVersionCode(mContext);//AppVersionCode
        String A08 = "&a08=" + HReaderPhoneUtils.getAppVersionName(mContext);//AppVersionName
        String U01 = "&u01=" + HReaderPhoneUtils.getIMEI(mContext);//IMEI
        String U02 = "&u02=" + HReaderPhoneUtils.getIMSI(mContext);//IMSI
        String U03 = "&u03=" + HReaderPhoneUtils.getPhoneNum(mContext);//手机号码：可能为空
        String U04 = "&u04=" + HReaderPhoneUtils.getICCID(mContext);//SIM卡号
        String U05 = "&u05=" + HReaderNetUtils.getNetType(mContext);//当前联网网络标识
        String U06 = "&u06=" + HReaderSMSUtils.getSIMType(mContext);//SIMID
        String U07 = "&u07=" + HReaderPhoneUtils.getModelNumber();//手机内部型号
        String U08 = "&u08=" + HReaderPhoneUtils.getAndroidVersion();//手机系统，安卓版本
        String U09 = "&u09=" + HReaderPhoneUtils.getBrand();
        String U10 = "&u10=" + HReaderPhoneUtils.getFirm();
        String U11 = "&u11=" + HReaderPhoneUtils.getScreenPix(mContext);//分辨率
        String U12 = "&u12=" + HReaderPhoneUtils.getSmsCenter(mContext);
        String U13 = "&u13=" + HReaderPhoneUtils.getVersionCode();
        String U14 = "&u14=" + HReaderPhoneUtils.getBoard();
        String U16 = "&u16=" + HReaderPhoneUtils.getMacAddress();
        String U19 = "&u19=" + HReaderPhoneUtils.getDeviceSN();//deviceSN
        String U20 = "&u20=" + HReaderPhoneUtils.getSDCID();//SDCID
        String U21 = "&u21=" + HReaderPhoneUtils.getAndroidID(mContext);//AndroidID
        String CHARGE_TYPE = "&recharge_type=" + "11";//计费类型
        String U28 = "&u28=" + QReaderConfig.getLatitude();//纬度;
        String U29 = "&u29=" + QReaderConfig.getLongitude();//经度;
        String CITY = "&city=" + QReaderConfig.getCity();//city;
        String OPENID = "&openid=" + QReaderConfig.getWxUseropenid();
        String OPENIDTYPE = "&openidType=" + QReaderConfig.getWxUseropenidType();
        String APPID = "&app_id=" + QReaderConfig.getAppId(mContext);
        String ENTRANCETYPE = "&entrance_type=" + QReaderConfig.getEntrance_type();//入口类型
        String REFERER = "&referer=" + QReaderConfig.getSearch_type();
        String UUID = "&v07=" + QReaderConfig.getUUID();
        // The append order fixes the key order in the result: F follows platId, then the v, a and
        // u groups, then the extra keys, with v07 last.
        StringBuilder builder = new StringBuilder();
        builder.append("v01=")
                .append("&platId=1")
                .append(F)
                .append(V02)
                .append(V03)
                .append(V06)
                .append(V08)
                .append(V09)
                .append(V11)
                .append(A01)
                .append(A02)
                .append(A03)
                .append(A04)
                .append(A05)
                .append(A06)
                .append(A07)
                .append(A08)
                .append(U01)
                .append(U02)
                .append(U03)
                .append(U04)
                .append(U05)
                .append(U06)
                .append(U07)
                .append(U08)
                .append(U09)
                .append(U10)
                .append(U11)
                .append(U12)
                .append(U13)
                .append(U14)
                .append(U16)
                .append(U19)
                .append(U20)
                .append(U21)
                .append(U28)
                .append(U29)
                .append(CITY).append(OPENID).append(OPENIDTYPE).append(CHARGE_TYPE).append(APPID).append(ENTRANCETYPE).append(REFERER).append(UUID);
        return builder.toString();
    }

    /**
     * Returns "" for a null URL. The URL comes back unchanged when its host fails isAppHost, when
     * it already contains "&v02=" or "&v03=" after its first character, or when it contains this
     * app's package name. Otherwise the shorter parameter string is joined on.
     */
    public static String appendURLParam(Context mContext, String url) {
        if (null == url) {
            return "";
        }
        if (!isAppHost(url)) {
            return url;
        }
        if (url.indexOf("&v02=") <= 0 && url.indexOf("&v03=") <= 0) {
            if (!url.contains(HReaderPhoneUtils.getPackageName(mContext))) {
                // A URL that already has "?F=" gets "&" plus the string without F, so F is not
                // sent twice. For example, a URL ending "/p?F=LW" becomes "/p?F=LW&v02=…", while
                // one ending "/p" becomes "/p?v02=…&F=…".
                if (url.indexOf("?F=") >= 0) {
                    url = url + "&" + getLessCommonParams(mContext, false);
                } else if (url.indexOf("?") >= 0) {
                    url = url + "&" + getLessCommonParams(mContext, true);
                } else {
                    url = url + "?" + getLessCommonParams(mContext, true);
                }
            }
            // The log runs for every URL that reaches this branch, including one left unchanged by
            // the package-name check.
            HReaderLOG.E("dalongTest", "append urlParam:" + url);
            return url;
        } else {
            return url;
        }
    }


    /**
     * Matches the parsed host exactly against one domain or one IP address, or against any
     * subdomain of that domain. The leading-dot suffix test means a host that only ends in the
     * same letters, without the dot, does not match. Uri.parse gives no host for relative or
     * scheme-less strings; that returns false, so appendURLParam leaves such URLs untouched.
     * Lowercasing with Locale.ROOT makes the match case-insensitive whatever the device language
     * is.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("api.novel.example") || host.endsWith(".api.novel.example") || host.equals("203.0.113.10");
    }

    /**
     * Returns a string beginning "v02=" with no leading separator. Only v02, v03, u09 and u10 are
     * URL-encoded. If encoding throws, the rest of those four are skipped, and the string can then
     * start with "&v01=". F from getSex is added only when isNeedFid is true. Payment, appname and
     * catalog keys are included, while v06, a01–a05, u03, u07, u08, u11, u12, u14, u16 and u19–u21
     * are left out.
     */
    public static String getLessCommonParams(Context mContext, boolean isNeedFid) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("v02=" + URLEncoder.encode(QReaderConfig.getChannelId(mContext), "utf-8"));
            sb.append("&v03=" + URLEncoder.encode(QReaderConfig.getUserId(), "utf-8"));
            sb.append("&u09=" + URLEncoder.encode(HReaderPhoneUtils.getBrand(), "utf-8"));
            sb.append("&u10=" + URLEncoder.encode(HReaderPhoneUtils.getFirm(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append("&v01=");
        sb.append("&platId=1");
        if (isNeedFid) {
            sb.append("&F=" + getSex());
        }
        sb.append("&v08=" + QReaderConfig.getAppId(mContext))
                .append("&a06=" + HReaderPhoneUtils.getPackageName(mContext))
                .append("&a07=" + HReaderPhoneUtils.getAppVersionCode(mContext))
                .append("&a08=" + HReaderPhoneUtils.getAppVersionName(mContext))
                .append("&u01=" + HReaderPhoneUtils.getIMEI(mContext))
                .append("&u02=" + HReaderPhoneUtils.getIMSI(mContext))
                .append("&u04=" + HReaderPhoneUtils.getICCID(mContext))
                .append("&u05=" + HReaderNetUtils.getNetType(mContext))
                .append("&u06=" + HReaderSMSUtils.getSIMType(mContext))
                .append("&u13=" + HReaderPhoneUtils.getVersionCode())
                .append("&p=1")
                .append("&u28=" + QReaderConfig.getLatitude())
                .append("&u29=" + QReaderConfig.getLongitude())
                .append("&city=" + QReaderConfig.getCity())
                .append("&r1=" + QReaderConfig.getPayBDName())
                .append("&bd1=" + QReaderConfig.getPayBDID())
                .append("&bdi1=" + QReaderConfig.getPayBD())
                .append("&appname=随读小说")
                .append("&catalog=1")
                .append("&entrance_type=" + QReaderConfig.getEntrance_type())
                .append("&v07=" + QReaderConfig.getUUID());
        return sb.toString();
    }

    /**
     * Reads getSexUser1, whereas getSex1 reads getSexUser. Both fall back to "LM" when the stored
     * value is null or empty. Only getLessCommonParams uses this one.
     */
    private static String getSex() {
        if (!TextUtils.isEmpty(QReaderConfig.getSexUser1())) {
            return QReaderConfig.getSexUser1();
        } else {
            return "LM";
        }
    }

    /**
     * Supplies F for putCommonParams and getCommonParams.
     */
    private static String getSex1() {
        if (!TextUtils.isEmpty(QReaderConfig.getSexUser())) {
            return QReaderConfig.getSexUser();
        } else {
            return "LM";
        }
    }
}
