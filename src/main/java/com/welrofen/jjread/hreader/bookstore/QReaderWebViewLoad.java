package com.welrofen.jjread.hreader.bookstore;

/**
 * Receives what a QReaderWebView reports. loadResult 5 is the loading progress, with an Integer
 * percentage as param.
 */
public interface QReaderWebViewLoad {
    void loadResult(QReaderWebView mHreaderWebViewResult, int loadResult, Object param);
}
