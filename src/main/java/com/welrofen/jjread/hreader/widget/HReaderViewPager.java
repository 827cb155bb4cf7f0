/*
 * Adds no behaviour to ViewPager: both constructors only pass through, and the one taking an
 * AttributeSet is the one layout inflation uses.
 */
package com.welrofen.jjread.hreader.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of MainActivity that pages the bookstore fragments.
 */
public class HReaderViewPager extends ViewPager {
    public HReaderViewPager(Context context) {
        super(context);
    }

    public HReaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
