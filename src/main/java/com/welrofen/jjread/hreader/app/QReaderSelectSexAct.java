package com.welrofen.jjread.hreader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrofen.jjread.hreader.config.QReaderConfig;
import com.welrofen.jjread.hreader.utils.HReaderResUtils;

/**
 * The gender screen: boy stores "LM", girl stores "LW". Opened with isFromSetting false, the
 * choice goes on to MainActivity; either way the screen then finishes.
 */
public class QReaderSelectSexAct extends QReaderBaseActivity {
    private static final String EXTRA_FROM_SETTING = "isFromSetting";
    private boolean mIsFromSetting;

    public static void startActivity(Activity activity, boolean isFromSetting) {
        Intent intent = new Intent(activity, QReaderSelectSexAct.class);
        intent.putExtra(EXTRA_FROM_SETTING, isFromSetting);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_select_sex_act"));
        mIsFromSetting = getIntent().getBooleanExtra(EXTRA_FROM_SETTING, false);
        findViewById(HReaderResUtils.getIdByName(this, "id", "hreader_btn_sex_boy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex("LM");
            }
        });
        findViewById(HReaderResUtils.getIdByName(this, "id", "hreader_btn_sex_girl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex("LW");
            }
        });
    }

    private void selectSex(String sex) {
        QReaderConfig.setSexUser(sex);
        if (!mIsFromSetting) {
            MainActivity.startActivity(this);
        }
        finish();
    }
}
