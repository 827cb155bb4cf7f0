package com.welrofen.jjread.hreader.utils;

import com.welrofen.jjread.hreader.app.QReaderApplication;

import java.io.File;

/**
 * The app's folders, under its private files folder.
 */
public class HReaderPATH {
    public static File ROOT;
    public static File LOG;

    public static void init() {
        ROOT = new File(QReaderApplication.mContext.getFilesDir(), "hreader");
        LOG = new File(ROOT, "log");
        LOG.mkdirs();
    }
}
