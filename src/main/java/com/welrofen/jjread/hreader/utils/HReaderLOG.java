package com.welrofen.jjread.hreader.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HReaderLOG {
    /**
     * Once set by QReaderConfig.initLogFile(), every line also goes to this file.
     */
    private static File mLogFile;

    public static void setLogFile(File logFile) {
        mLogFile = logFile;
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
        if (mLogFile != null) {
            try (FileWriter writer = new FileWriter(mLogFile, true)) {
                writer.write(tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.e("HReaderLOG", "log file: " + e.getMessage());
            }
        }
    }
}
