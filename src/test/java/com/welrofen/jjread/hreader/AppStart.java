/*
 * Walks the real start-up chain under Robolectric against the local NovelServer and prints each
 * screen along the way. The loop ends only when MainActivity is reached. Each pass waits for the
 * current activity to start another, builds that activity from the very intent, prints it, and
 * taps the boy button if it is the gender screen. Printing walks the decor view tree recursively.
 */
package com.welrofen.jjread.hreader;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jcxs.reader.R;
import com.welrofen.jjread.hreader.app.MainActivity;
import com.welrofen.jjread.hreader.app.QReaderSelectSexAct;
import com.welrofen.jjread.hreader.app.QReaderSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import novelserver.NovelServer;

/**
 * The app's start, not a test (the default test run leaves it out): mvn -q test -Dtest=AppStart.
 * It starts the replacement server, launches the splash under Robolectric, allows the permissions
 * as a user would, follows each activity that is started (choosing 男生 on the gender screen) and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        NovelServer server = TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
        print(activity);
        // Runs what the splash posted in its first 200 ms, so that its permission request exists
        // before it is answered.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        TestSupport.answerPermissions(activity, true);
        while (!(activity instanceof MainActivity)) {
            final Activity current = activity;
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Peek does not consume the intent, so the get below can still take it.
                    return shadowOf(current).peekNextStartedActivity() != null;
                }
            });
            // The get removes the intent from the queue, so the next pass waits for a new one.
            Intent next = shadowOf(current).getNextStartedActivity();
            // Building from the started intent itself keeps its extras, as a real launch would.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            print(activity);
            if (activity instanceof QReaderSelectSexAct) {
                System.out.println("  (choosing 男生)");
                // The click starts the next activity, and the next pass of the loop picks it up.
                activity.findViewById(R.id.hreader_btn_sex_boy).performClick();
            }
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Recurses through view groups. Web views are checked first, so they print their last loaded
     * URL and are not descended into. Text views print only while shown.
     */
    private static void print(View view) {
        if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && view.isShown()) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
