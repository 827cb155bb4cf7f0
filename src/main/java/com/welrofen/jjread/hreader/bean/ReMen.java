package com.welrofen.jjread.hreader.bean;

import java.util.List;

/**
 * Hot search words, or input suggestions: {"status": "ok", "data": ["word", ...]}.
 */
public class ReMen {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
