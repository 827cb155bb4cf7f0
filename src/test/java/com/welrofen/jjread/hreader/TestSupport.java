/*
 * Serves the Robolectric tests and AppStart. startServer hands a new NovelServer's base URL to
 * HttpHelper through a system property. waitFor alternates real sleeps with main-looper time until
 * a condition holds. answerPermissions plays the part of the system's permission screen.
 */
package com.welrofen.jjread.hreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.welrofen.jjread.hreader.net.HttpHelper;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import novelserver.NovelServer;

/**
 * Helpers for the tests and the start: the replacement server, waiting for worker threads and a
 * user's answer to a permission request.
 */
public class TestSupport {
    public static NovelServer startServer() throws Exception {
        NovelServer server = new NovelServer();
        // The same property is what a test overwrites to point requests at another base.
        System.setProperty(HttpHelper.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Lets time pass on the main looper until the condition holds, failing after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds of wall-clock time. The looper's own clock moves only 10 ms per
        // round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives worker threads real time to finish. The idle then runs what they
            // posted to the main looper and moves its clock on by 10 ms.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Answers the activity's last permission request as a user who allows or refuses all.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        // Requires a pending request: it is read without a null check, and its length is used
        // below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request itself shows as an activity started for a result (the system's screen).
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        // There is one result per requested permission, all with the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The grant goes to the application, so later permission checks pass too. It happens
            // before the callback, so the activity already sees the grant when it reacts.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
