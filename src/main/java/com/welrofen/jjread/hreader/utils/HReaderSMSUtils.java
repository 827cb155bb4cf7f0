/*
 * Reads the SIM operator code from TelephonyManager and folds every failure into an empty string,
 * so callers always get a non-null value.
 */
package com.welrofen.jjread.hreader.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class HReaderSMSUtils {
    /**
     * The SIM's operator (MCC and MNC, such as "46000"), "" when there is no SIM or Android
     * refuses it.
     */
    public static String getSIMType(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
