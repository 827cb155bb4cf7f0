package com.welrofen.jjread.hreader.base.utils;

public interface OnGetDataCallBack {
    void success(Object data);

    void failed(String msg);
}
