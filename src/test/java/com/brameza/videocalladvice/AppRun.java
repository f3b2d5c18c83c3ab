/*
 * Drives the whole app under Robolectric as one long run, printing each screen name as it is
 * created. The loop advances the main looper in 100 ms steps and, when the current screen has
 * started another, builds that one next and resets the idle count.
 */
package com.brameza.videocalladvice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brameza.videocalladvice.basic.SplashActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): the stub server on its default port, then the app from its
 * launcher, following each screen that the app opens by itself until none opens for a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Rule
    public final StubServer server = new StubServer("8090");

    @Test
    public void run() throws Exception {
        // Sends Android log output to the console, so it appears alongside the screen names.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                System.out.println("screen: " + activity.getClass().getSimpleName());
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class);
        // setup drives create, start and resume, as a real launch would.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // 600 steps of 100 ms make one minute of looper time without a new screen before the run
        // stops.
        for (int idle = 0; idle < 600; idle++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep gives socket and HTTP threads time to post their results to the looper.
            Thread.sleep(10);
            // Only the screen built last is asked for a started intent.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                idle = 0;
            }
        }
    }
}
