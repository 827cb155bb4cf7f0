package com.welrofen.jjread.hreader.bean;

import java.util.List;

/**
 * Search answer: {"status": "ok", "data": {"data": [book, ...]}}, each book as in a book list.
 */
public class SrearchBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean extends TuijianBookListBean.DataBean.BooksBean {
        }
    }
}
