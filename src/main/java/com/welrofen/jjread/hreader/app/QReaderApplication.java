package com.welrofen.jjread.hreader.app;

import android.app.Application;
import android.content.Context;

public class QReaderApplication extends Application {
    /**
     * The application context, set once the application is created; the static utility classes
     * read their settings and database through it.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
