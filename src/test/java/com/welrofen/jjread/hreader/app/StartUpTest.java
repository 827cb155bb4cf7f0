/*
 * Covers the splash screen's start-up paths against a local NovelServer started fresh for each
 * test: first-run registration, later runs with a stored user, failed registration, refused
 * permissions, and the no-network dialog with its retry loop. It also covers the gender screen on
 * its own. Tests that never answer a permission request grant everything up front. Every started
 * activity is checked through the splash's shadow, never actually launched.
 */
package com.welrofen.jjread.hreader.app;

import static com.welrofen.jjread.hreader.TestSupport.answerPermissions;
import static com.welrofen.jjread.hreader.TestSupport.waitFor;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.welrofen.jjread.hreader.TestSupport;
import com.welrofen.jjread.hreader.bean.QReaderUserInfo;
import com.welrofen.jjread.hreader.config.QReaderConfig;
import com.welrofen.jjread.hreader.db.HReaderTableUserInfo;
import com.welrofen.jjread.hreader.net.HttpHelper;
import com.welrofen.jjread.hreader.utils.HReaderPATH;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import novelserver.NovelServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private NovelServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Granting these up front lets the tests that call this skip answering a permission request.
     */
    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private static QReaderSplashActivity startSplash() {
        QReaderSplashActivity splash = Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
        // 200 ms lets the splash's first posted work run, such as its permission request or the
        // no-network dialog.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        return splash;
    }

    private static void waitForStart(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peek rather than get, so startedClass can take the intent afterwards.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The idle after the click runs whatever the button posted before the assertions look.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Leaves a user row as an earlier run would have. Only the id is set.
     */
    private static void storeUser(String userId) {
        QReaderUserInfo user = new QReaderUserInfo();
        user.mUserId = userId;
        HReaderTableUserInfo.insertOrUpdate(user);
    }

    @Test
    public void firstRunRegistersAndStoresTheUserThenOpensTheGenderScreen() throws Exception {
        QReaderSplashActivity splash = startSplash();
        answerPermissions(splash, true);
        waitForStart(splash);

        // No gender is stored yet, so registration ends on the gender screen, and the splash
        // finishes itself.
        assertEquals(QReaderSelectSexAct.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
        // A fresh store has no user, so this row can only come from registration. Equal add and
        // update times are what a first insert leaves.
        QReaderUserInfo stored = HReaderTableUserInfo.query();
        assertEquals("10001", stored.mUserId);
        assertEquals(stored.mAddTime, stored.mUpdateTime);
        assertEquals("10001", QReaderConfig.getUserId());
        assertFalse(QReaderConfig.getUUID().isEmpty());
        // Start-up also creates the log file under HReaderPATH.LOG.
        assertTrue(new File(HReaderPATH.LOG, "hreader.log").exists());
        // The fetched config replaces the built-in one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !QReaderConfig.getShuoMing().contains("vip_on_read");
            }
        });
    }

    @Test
    public void laterRunOpensMainActivityAfterOneSecondAndIgnoresBack() throws Exception {
        grantAll();
        storeUser("777");
        QReaderConfig.setSexUser("LW");
        QReaderSplashActivity splash = startSplash();
        // Back is pressed before the delayed start. The splash must neither finish nor start
        // anything early.
        splash.onBackPressed();
        // The start falls between the two idles: 800 ms more is still too early, and 200 ms beyond
        // that MainActivity has been started.
        ShadowLooper.idleMainLooper(800, MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
        // The stored user's id becomes the config's id without any registration.
        assertEquals("777", QReaderConfig.getUserId());
    }

    @Test
    public void storedUserWithoutGenderGoesToTheGenderScreen() {
        grantAll();
        storeUser("777");
        QReaderSplashActivity splash = startSplash();
        // With no gender stored, the same delayed start opens the gender screen instead.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(QReaderSelectSexAct.class.getName(), startedClass(splash));
    }

    @Test
    public void failedRegistrationClosesTheSplashWithoutAUser() throws Exception {
        // The server is stopped before the splash starts, so the registration request fails.
        mServer.stop();
        final QReaderSplashActivity splash = startSplash();
        answerPermissions(splash, true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // The splash only finishes: there is no user row and nothing is started.
        assertNull(HReaderTableUserInfo.query());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void refusedPermissionShowsTheSettingsDialog() {
        QReaderSplashActivity splash = startSplash();
        answerPermissions(splash, false);
        AlertDialog dialog = latestDialog();
        assertEquals("权限申请失败", shadowOf(dialog).getTitle().toString());

        // The positive button opens this app's details settings for a result, and the splash stays
        // open.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jcxs.reader", settings.getDataString());
        assertFalse(splash.isFinishing());

        // A second splash is used to check the negative button, which finishes it.
        splash = startSplash();
        answerPermissions(splash, false);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noNetworkShowsTheDialogAndTheRetryLoopResumesStartUp() throws Exception {
        grantAll();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online info is kept so the last part can restore it. A null active network makes the
        // device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        QReaderSplashActivity splash = startSplash();
        AlertDialog dialog = latestDialog();
        assertEquals("您的网络连接没有打开，去打开？", shadowOf(dialog).getMessage().toString());

        // The positive button opens the wireless settings and finishes the splash.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());

        splash = startSplash();
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());

        // Going back online while this third splash's dialog is up lets start-up continue to the
        // gender screen without any button being pressed.
        splash = startSplash();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        waitForStart(splash);
        assertEquals(QReaderSelectSexAct.class.getName(), startedClass(splash));
    }

    @Test
    public void closingTheNoNetworkDialogDuringAFailingRetryEndsTheLoop() throws Exception {
        grantAll();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The config path is missing under this base, so every retry fails.
        System.setProperty(HttpHelper.SERVER_PROPERTY, mServer.baseUrl() + "/missing");
        // The controller is kept so the activity can be destroyed after its dialog is closed.
        ActivityController<QReaderSplashActivity> controller = Robolectric.buildActivity(QReaderSplashActivity.class).setup();
        ShadowLooper.idleMainLooper(700, MILLISECONDS);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        controller.destroy();
        // By now the server has seen exactly one request. Two more rounds, each of half a second
        // of real time and a second of looper time, bring none, so closing the dialog ended the
        // retries.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.mRequests.size() == 1;
            }
        });
        for (int i = 0; i < 2; i++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        }
        assertEquals(1, mServer.mRequests.size());
    }

    @Test
    public void choosingAGenderStoresItAndOpensMainActivity() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity launches the gender screen through its static startActivity. The intent
        // it starts is then used to build the screen.
        QReaderSelectSexAct.startActivity(splash, false);
        QReaderSelectSexAct sexAct = Robolectric.buildActivity(QReaderSelectSexAct.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // The girl button stores LW, starts MainActivity and finishes the gender screen.
        sexAct.findViewById(com.jcxs.reader.R.id.hreader_btn_sex_girl).performClick();

        assertEquals("LW", QReaderConfig.getSexUser());
        assertEquals(MainActivity.class.getName(), startedClass(sexAct));
        assertTrue(sexAct.isFinishing());
    }
}
