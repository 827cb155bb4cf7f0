package com.welrofen.jjread.hreader.httputils;

import org.json.JSONException;

public interface HttpCallBack {
    void onSuccess(String result) throws JSONException;

    void onError(String error);
}
