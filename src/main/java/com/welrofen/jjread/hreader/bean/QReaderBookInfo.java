package com.welrofen.jjread.hreader.bean;

public class QReaderBookInfo {
    public String mBookId;
    public String mBookName;
    public String mBookAuthor;
    public String mBookDes;
    public String mCoverURL;
    public String mCmName;
    public String mScore;
    public int canRead;
    /**
     * Name of the list the book came in.
     */
    public String bangdanName;
}
