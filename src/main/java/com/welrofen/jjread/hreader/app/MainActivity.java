package com.welrofen.jjread.hreader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welrofen.jjread.hreader.config.QReaderConfig;
import com.welrofen.jjread.hreader.utils.HReaderResUtils;
import com.welrofen.jjread.hreader.widget.HReaderViewPager;

/**
 * Pages the boy's and the girl's bookstore, opening on the stored gender's page.
 */
public class MainActivity extends QReaderBaseActivity {
    private HReaderViewPager mViewPager;
    private FmMallBoy mFmMallBoy;
    private FmMallGril mFmMallGril;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_main_act"));
        mViewPager = (HReaderViewPager) findViewById(HReaderResUtils.getIdByName(this, "id", "hreader_view_pager"));
        mFmMallBoy = new FmMallBoy();
        mFmMallBoy.setViewPage(mViewPager);
        mFmMallGril = new FmMallGril();
        mFmMallGril.setViewPage(mViewPager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mFmMallBoy : mFmMallGril;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        mViewPager.setCurrentItem("LW".equals(QReaderConfig.getSexUser()) ? 1 : 0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mFmMallBoy.flushData();
                } else {
                    mFmMallGril.flushData();
                }
            }
        });
    }
}
