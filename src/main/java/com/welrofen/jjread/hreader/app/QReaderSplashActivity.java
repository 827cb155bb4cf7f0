/*
 * Splash screen that gates entry to the reader. It seeds a built-in configuration JSON string,
 * then after a short delay asks for storage and phone-state permissions. Once they are granted, it
 * fetches a remote configuration and runs initData(). initData() prepares local paths and IDs,
 * then either reuses the stored user or registers a new one. It then opens the sex-selection
 * screen or the main screen and finishes itself. A single main-thread Handler carries the 200 ms
 * permission delay, the 500 ms offline retry and the delayed navigation, so onDestroy() can cancel
 * all three at once.
 */
package com.welrofen.jjread.hreader.app;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welrofen.jjread.hreader.base.utils.OnGetDataCallBack;
import com.welrofen.jjread.hreader.bean.QReaderUserInfo;
import com.welrofen.jjread.hreader.config.QReaderConfig;
import com.welrofen.jjread.hreader.db.HReaderTableUserInfo;
import com.welrofen.jjread.hreader.httputils.HttpCallBack;
import com.welrofen.jjread.hreader.httputils.HttpClient;
import com.welrofen.jjread.hreader.utils.HReaderLOG;
import com.welrofen.jjread.hreader.utils.HReaderNetUtils;
import com.welrofen.jjread.hreader.utils.HReaderPATH;
import com.welrofen.jjread.hreader.utils.HReaderResUtils;
import com.yanzhenjie.permission.AndPermission;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

import org.json.JSONException;

public class QReaderSplashActivity extends QReaderBaseActivity {

    private ImageView    mIvSplashHolder;
    private ImageView    mIvSplashAppLogo;
    private Runnable     mRunnable = null;
    /**
     * Runtime permissions passed to checkPermission(); if any is refused, the failure branch shows
     * the settings dialog instead of loading configuration.
     */
    private String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE};
    /**
     * Created while the activity is constructed, so it is bound to the main looper; every callback
     * it runs may touch views and start activities.
     */
    private Handler mHandler     = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Retry loop for when there was no network: it refetches every 500 ms until one
            // request succeeds, then clears any queued retry and runs initData(). A closing
            // splash queues no further retry.
            if (msg.what == 13000) {
                HttpClient.getHttp(QReaderSplashActivity.this, "https://config.example/sddesc.json", new HashMap<>(), new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        mHandler.removeMessages(13000);
                        QReaderConfig.setShuoMing(result);
                        initData();
                    }

                    @Override
                    public void onError(String error) {
                        if (!isFinishing()) {
                            mHandler.sendEmptyMessageDelayed(13000, 500);
                        }
                    }
                });

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only continue when this activity is the root of its task
        if (!isTaskRoot()){
            finish();
            return;
        }
        // Seeds a default configuration before any network call, so getShuoMing() normally reads
        // as non-empty in getPeiZhiData(). initData() therefore runs at once, and the remote copy
        // only replaces this default when it arrives.
        QReaderConfig.setShuoMing("{\"clist_name\": \"精选\", \"mianze\": \"如果您发现书中含有不良信息，或作品内容侵犯您的权益，欢迎向本平台客服举报投诉，一经核实立即删除，本平台不承担任何责任。联系客服QQ:123456789。\", \"baiduListenSecrect\": \"YOUR_BAIDU_LISTEN_SECRET\", \"is_listen\": false, \"is_free_model\": false, \"is_down\": false, \"vip_on_read\": \"<font color='#fc9314'>1、开通VIP会员后全场图书免费读；</font><br>2、开通VIP更多私密小说等您来读；<br>3、如需更换手机请您先绑定微信或手机号，阅币和VIP权益会进行同步，遇到任何问题请直接联系客服；<br>4、包月有效期：自充值之日起30天，包年有效期：自充值之日起360天，充值的阅币和VIP仅限本书城使用；<br>5、书城会员属于虚拟货币，一经开通，将不提供任何订单的更改或者退款服务。\", \"qr_code\": \"\", \"show_qq\": false, \"is_must_login\": false, \"yuebi_on_mypage\": \"<font color='#fc9314'>1、开通VIP会员后全场图书免费读；</font><br>2、如需更换手机请您先绑定微信或手机号，阅币和VIP权益会进行同步，遇到任何问题请直接联系客服；<br>3、书城阅币属于虚拟货币，一经开通，将不提供任何订单的更改或者退款服务。\", \"listen_vip\": true, \"is_statistics\": false, \"is_baidu_listen\": false, \"add_desktop_jinbi\": 0, \"vip_on_mypage\": \"<font color='#fc9314'>1、开通VIP会员后全场图书免费读；</font><br>2、如需更换手机请您先绑定微信或手机号，阅币和VIP权益会进行同步，遇到任何问题请直接联系客服；<br>3、包月有效期：自充值之日起30天，包年有效期：自充值之日起360天，充值的阅币和VIP仅限本书城使用；<br>4、书城会员属于虚拟货币，一经开通，将不提供任何订单的更改或者退款服务。\", \"show_mianze\": true, \"clist_key\": \"JAM\", \"book_first_jinbi\": 10, \"is_xmly_show\": true, \"is_show_login\": false, \"bind_jinbi\": 0, \"is_baidu_listen_new\": false, \"buy_book\": \"<font color='#fc9314'>1、开通VIP会员后全场图书免费读；</font><br>2、如需更换手机请您先绑定微信或手机号，阅币和VIP权益会进行同步，遇到任何问题请直接联系客服；<br>3、书城阅币属于虚拟货币，一经开通，将不提供任何订单的更改或者退款服务。\", \"show_sign\": true, \"baiduListenAppid\": \"YOUR_BAIDU_LISTEN_APP_ID\", \"yuebi_on_read\": \"<font color='#fc9314'>1、开通VIP会员后全场图书免费读；</font><br>2、如需更换手机请您先绑定微信或手机号，阅币和VIP权益会进行同步，遇到任何问题请直接联系客服；<br>3、书城阅币属于虚拟货币，一经开通，将不提供任何订单的更改或者退款服务。\", \"self_del\": false, \"read_pop\": \"2\", \"app_down_website\": \"\", \"show_benefits\": false}");
        // The layout is looked up by resource name at runtime rather than by a generated R
        // constant.
        setContentView(HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_splash_act"));
        setBarColorWithoutMargin(0);
        // Waits 200 ms before the permission check; onDestroy() removes this runnable if the
        // splash closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkPermission(new OnGetDataCallBack() {
                            @Override
                            public void success(Object data) {
                                getPeiZhiData();
                            }

                            @Override
                            public void failed(String msg) {
                                // 13215 is the request code the settings dialog uses when it opens
                                // the system permission screen.
                                AndPermission.defaultSettingDialog(QReaderSplashActivity.this, 13215)
                                        .setTitle("权限申请失败")
                                        .setMessage("您拒绝了我们必要的一些权限，请在设置中授权,否则功能无法正常使用！")
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .setPositiveButton("去设置").show();
                            }
                        }, permission);
                    }
                });
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key only logs and never closes the splash while loading
        // is under way.
        HReaderLOG.E("splashTest", "onBackPressed");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message on this handler. That covers the
        // delayed permission check, queued 13000 retries and the navigation runnable, so none of
        // them fires after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Schedules the hand-off after the given delay in milliseconds: 1000 for a returning user, 0
     * right after registration.
     */
    private void startHReaderBookShelf(long delay) {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Drops any further copies of this same runnable still queued on the handler
                // before navigating.
                mHandler.removeCallbacks(this);
                // An empty stored sex value sends the user to the selection screen first; any
                // value goes straight to the main screen.
                if (TextUtils.isEmpty(QReaderConfig.getSexUser()))
                    QReaderSelectSexAct.startActivity(QReaderSplashActivity.this, false);
                else
                    MainActivity.startActivity(QReaderSplashActivity.this);
                // Finishes the splash after starting the next screen so it does not remain in the
                // back stack.
                finish();
            }
        };
        mHandler.postDelayed(mRunnable, delay);
    }

    /**
     * Loads configuration once permissions are granted. It takes one of two routes depending on
     * connectivity at that moment.
     */
    private void getPeiZhiData() {
        if (!HReaderNetUtils.isConnectNet(getApplicationContext())) {
            // Offline: the dialog lets the user open settings or quit, while the 13000 message
            // starts polling the configuration URL in the background.
            showOpenNetConfirmDialog();
            mHandler.sendEmptyMessageDelayed(13000, 500);
            return;
        } else {
            // Because onCreate() already stored a default, this normally starts initialisation
            // without waiting for the request below.
            if (!TextUtils.isEmpty(QReaderConfig.getShuoMing())) {
                initData();
            }
            HttpClient.getHttp(this, "https://config.example/sddesc.json", new HashMap<>(), new HttpCallBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    // If configuration already existed, initData() has run, so the new result is
                    // only stored. It is initialised here only when nothing was stored beforehand.
                    if (!TextUtils.isEmpty(QReaderConfig.getShuoMing())) {
                        QReaderConfig.setShuoMing(result);
                    } else {
                        QReaderConfig.setShuoMing(result);
                        initData();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Sets up local state, then chooses between a stored user and a new registration. Each branch
     * needs a network connection and shows the network dialog when there is none.
     */
    private void initData() {
        initHReader(QReaderSplashActivity.this);
        QReaderUserInfo userInfo = HReaderTableUserInfo.query();
        if (userInfo != null) {
            if (!HReaderNetUtils.isConnectNet(getApplicationContext())) {
                showOpenNetConfirmDialog();
            } else {
                // A returning user's ID is copied into the config only if none is set yet, then
                // the next screen opens after one second.
                initHReaderNetConfig(QReaderSplashActivity.this, userInfo);
                startHReaderBookShelf(1000L);
            }
        } else {
            if (!HReaderNetUtils.isConnectNet(getApplicationContext())) {
                showOpenNetConfirmDialog();
            } else {
                QReaderUserUtils.registerUserInfo(QReaderSplashActivity.this, new QReaderUserUtils.RegisterUserInfoCallback() {
                    @Override
                    public void result(QReaderUserInfo tableUser) {
                        if (tableUser != null) {
                            // Records a registration event with the analytics agent before saving
                            // the user.
                            TCAgent.onEvent(QReaderSplashActivity.this, "regist_success", "注册成功");
                            // Both timestamps get the same current epoch milliseconds, stored as a
                            // decimal string.
                            tableUser.mUpdateTime = tableUser.mAddTime = "" + System.currentTimeMillis();
                            HReaderTableUserInfo.insertOrUpdate(tableUser);
                            startHReaderBookShelf(0L);
                            initHReaderNetConfig(QReaderSplashActivity.this, tableUser);
                        } else {
                            // A null registration result closes the splash without reaching any
                            // other screen.
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Initialises storage paths, then the log file and the UUID; the context argument is not used.
     */
    private void initHReader(Context context) {
        HReaderPATH.init();
        QReaderConfig.initLogFile();
        QReaderConfig.initUUID();
    }

    /**
     * Keeps an existing user ID; only an empty one is filled from the given user.
     */
    private void initHReaderNetConfig(Activity act, QReaderUserInfo userInfo) {
            if (TextUtils.isEmpty(QReaderConfig.getUserId())) {
                QReaderConfig.setUserId(userInfo);
            }
    }

    private void showOpenNetConfirmDialog() {
        // The first listener opens network settings and the second closes the splash; the false
        // flag is passed through to the base-class dialog.
        showWxtsDialog("您的网络连接没有打开，去打开？", false , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNetSetting();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openNetSetting() {
        Intent intent;
        // Above API 10 the generic wireless-settings action is used; older releases target the
        // Settings app's wireless screen by explicit component.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction(Intent.ACTION_VIEW);
        }
        startActivity(intent);
        // The splash finishes after handing off to settings, so returning from settings does not
        // resume this loading flow.
        finish();
    }
}
