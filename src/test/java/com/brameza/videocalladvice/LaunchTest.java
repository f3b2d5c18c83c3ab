package com.brameza.videocalladvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.brameza.videocalladvice.basic.SkipActivity;
import com.brameza.videocalladvice.basic.SplashActivity;
import com.brameza.videocalladvice.basic.StartActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RoomStore;
import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void splashRegistersFetchesConfigAndOpensSkipThenStart() throws Exception {
        StubServer.useApiUrl(RuntimeEnvironment.getApplication(), server.url() + "/config");
        RoomStore.rooms = new ArrayList<>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        StubServer.waitFor(() -> AppController.getInstance().configStatus == 1 && !RoomStore.rooms.isEmpty());
        assertEquals(server.url(), new SessionStore(splash).getSocketUrl());
        assertTrue(new SessionStore(splash).getUserId().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent skip = shadowOf(splash).getNextStartedActivity();
        assertEquals(SkipActivity.class.getName(), skip.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SkipActivity skipActivity = Robolectric.buildActivity(SkipActivity.class, skip).setup().get();
        assertEquals(StartActivity.class.getName(),
                shadowOf(skipActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipActivity.isFinishing());
    }
}
