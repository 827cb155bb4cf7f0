package com.welrofen.jjread.hreader.bean;

/**
 * The registered user, as stored in the user table.
 */
public class QReaderUserInfo {
    public String mUserId;
    public String mAddTime;
    public String mUpdateTime;
}
