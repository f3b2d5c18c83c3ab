/*
 * Checks the launch chain from SplashActivity through SkipActivity to StartActivity: register and
 * config against the stub, a 5 s wait, and a fallback that opens Skip exactly once when config
 * fails or is incomplete. It also checks that without network only the dialog appears.
 */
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
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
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
        // Points the config endpoint at the stub so the splash fetches from it.
        StubServer.useApiUrl(RuntimeEnvironment.getApplication(), server.url() + "/config");
        // Rooms are emptied first so the wait below sees this run's config, not an earlier one.
        RoomStore.rooms = new ArrayList<>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        StubServer.waitFor(() -> AppController.getInstance().configStatus == 1 && !RoomStore.rooms.isEmpty());
        // After config, the saved socket URL is the stub's own and a non-empty user id is saved.
        assertEquals(server.url(), new SessionStore(splash).getSocketUrl());
        assertTrue(new SessionStore(splash).getUserId().length() > 0);
        // Timing is measured in looper time from config arrival; idling in 100 ms steps, Skip must
        // start between 5000 and 5999 ms later.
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

        // With no ads loaded, SkipActivity starts StartActivity and finishes during setup.
        SkipActivity skipActivity = Robolectric.buildActivity(SkipActivity.class, skip).setup().get();
        assertEquals(StartActivity.class.getName(),
                shadowOf(skipActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipActivity.isFinishing());
    }

    @Test
    public void skipAdEndingOpensStartAndBackExits() {
        // One entry in mainAds makes Skip add one view to LL_NativeAds; the flow to StartActivity
        // is unchanged.
        AdStore.mainAds.add(new Object());
        try {
            SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
            assertEquals(1, ((LinearLayout) skip.findViewById(R.id.LL_NativeAds)).getChildCount());
            assertEquals(StartActivity.class.getName(),
                    shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
            assertTrue(skip.isFinishing());

            // Resets the flag so the back press is shown to finish the screen on its own.
            shadowOf(skip).resetIsFinishing();
            skip.onBackPressed();
            assertTrue(skip.isFinishing());
        } finally {
            AdStore.mainAds.clear();
        }
    }

    @Test
    public void failedOrIncompleteConfigStillOpensSkipOnceThroughTheFallback() throws Exception {
        int closedPort;
        // Binding port 0 and closing gives a free port with nothing listening, so the request
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpServer incomplete = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        incomplete.createContext("/config", exchange -> {
            // Content length 2 matches "{}": a valid but empty JSON reply.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        incomplete.start();
        try {
            for (String url : new String[] {"http://127.0.0.1:" + closedPort + "/config",
                    "http://127.0.0.1:" + incomplete.getAddress().getPort() + "/config"}) {
                StubServer.useApiUrl(RuntimeEnvironment.getApplication(), url);
                SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
                // The timer exists in both cases, so a failure still arms the fallback.
                StubServer.waitFor(() -> splash.countDownTimer != null);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
                // After 14 s nothing has started yet.
                assertNull(shadowOf(splash).getNextStartedActivity());
                // As a failed interstitial load does, besides the fallback.
                splash.proceedToNext();
                // After proceedToNext and 7 s, exactly one SkipActivity start exists; the second
                // get finding nothing shows that the fallback did not start it again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
                assertEquals(SkipActivity.class.getName(),
                        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
                assertNull(shadowOf(splash).getNextStartedActivity());
            }
        } finally {
            incomplete.stop(0);
        }
    }

    @Test
    public void withoutNetworkOnlyTheNoConnectionDialogShows() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Thirty seconds of looper time: the dialog is shown, config is never requested and no
        // screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(splash.configRequest);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
