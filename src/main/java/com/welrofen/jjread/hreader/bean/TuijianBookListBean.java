package com.welrofen.jjread.hreader.bean;

import java.util.List;

/**
 * A book list: {"status": "ok", "data": {"bangdanid": ..., "bangdanName": ..., "books": [...]}}.
 */
public class TuijianBookListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bangdanid;
        private String bangdanName;
        private List<BooksBean> books;

        public String getBangdanid() {
            return bangdanid;
        }

        public String getBangdanName() {
            return bangdanName;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public static class BooksBean {
            private int bookId;
            private String bookName;
            private String author;
            private String description;
            private String picUrl;
            private String categoryName;
            private String score;
            private int canRead;

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getAuthor() {
                return author;
            }

            public String getDescription() {
                return description;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getScore() {
                return score;
            }

            public int getCanRead() {
                return canRead;
            }
        }
    }
}
