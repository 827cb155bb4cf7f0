package com.welrofen.jjread.hreader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;

/**
 * The device's values for the common request parameters. Where Android refuses a value (no
 * permission, no SIM, not readable), "" is returned instead of throwing.
 */
public class HReaderPhoneUtils {
    private static final int IMEI = 0;
    private static final int IMSI = 1;
    private static final int PHONE_NUM = 2;
    private static final int ICCID = 3;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getFirm() {
        return Build.MANUFACTURER;
    }

    public static String getModelNumber() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getIMEI(Context context) {
        return getTelephonyValue(context, IMEI);
    }

    public static String getIMSI(Context context) {
        return getTelephonyValue(context, IMSI);
    }

    public static String getPhoneNum(Context context) {
        return getTelephonyValue(context, PHONE_NUM);
    }

    public static String getICCID(Context context) {
        return getTelephonyValue(context, ICCID);
    }

    public static String getScreenPix(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * The SMS service centre of the newest received message.
     */
    public static String getSmsCenter(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"service_center"}, "service_center IS NOT NULL", null, "date DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            HReaderLOG.E("HReaderPhoneUtils", "sms center: " + e.getMessage());
        }
        return "";
    }

    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceSN() {
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The CID of the SD card (the first MMC block device).
     */
    public static String getSDCID() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"))) {
            String cid = reader.readLine();
            return cid == null ? "" : cid.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getTelephonyValue(Context context, int which) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value;
            switch (which) {
                case IMEI:
                    value = manager.getDeviceId();
                    break;
                case IMSI:
                    value = manager.getSubscriberId();
                    break;
                case PHONE_NUM:
                    value = manager.getLine1Number();
                    break;
                default:
                    value = manager.getSimSerialNumber();
                    break;
            }
            return value == null ? "" : value;
        } catch (Exception e) {
            // Without READ_PHONE_STATE, or for an app that is not privileged, Android refuses these.
            return "";
        }
    }
}
