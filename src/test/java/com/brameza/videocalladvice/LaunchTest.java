package com.brameza.videocalladvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;


import com.brameza.videocalladvice.basic.SkipActivity;
import com.brameza.videocalladvice.basic.SplashActivity;
import com.brameza.videocalladvice.basic.StartActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdStore;
import unnamed.RoomStore;
import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @ClassRule
    public static final StubServer server = new StubServer();

    @Test
    public void splashRegistersFetchesConfigAndOpensSkipThenStart() throws Exception {
        StubServer.useApiUrl(RuntimeEnvironment.getApplication(), server.url() + "/config");
        RoomStore.rooms = new ArrayList<>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        StubServer.waitFor(() -> AppController.getInstance().configStatus == 1 && !RoomStore.rooms.isEmpty());
        assertEquals(server.url(), new SessionStore(splash).getSocketUrl());
        assertTrue(new SessionStore(splash).getUserId().length() > 0);
        long configAt = SystemClock.uptimeMillis();
        StubServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        long waited = SystemClock.uptimeMillis() - configAt;
        assertTrue(waited >= 5000 && waited < 6000);
        Intent skip = shadowOf(splash).getNextStartedActivity();
        assertEquals(SkipActivity.class.getName(), skip.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SkipActivity skipActivity = Robolectric.buildActivity(SkipActivity.class, skip).setup().get();
        assertEquals(StartActivity.class.getName(),
                shadowOf(skipActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipActivity.isFinishing());
    }

    @Test
    public void skipAdEndingOpensStartAndBackExits() {
        AdStore.mainAds.add(new Object());
        try {
            SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
            assertEquals(1, ((LinearLayout) skip.findViewById(R.id.LL_NativeAds)).getChildCount());
            assertEquals(StartActivity.class.getName(),
                    shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
            assertTrue(skip.isFinishing());

            shadowOf(skip).resetIsFinishing();
            skip.onBackPressed();
            assertTrue(skip.isFinishing());
        } finally {
            AdStore.mainAds.clear();
        }
    }

    @Test
    public void failedConfigRequestStillOpensSkipThroughTheFallback() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        StubServer.useApiUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closedPort + "/config");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubServer.waitFor(() -> splash.countDownTimer != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(SkipActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkOnlyTheNoConnectionDialogShows() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(splash.configRequest);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
