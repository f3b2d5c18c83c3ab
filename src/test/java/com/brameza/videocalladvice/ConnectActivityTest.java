/*
 * Checks ConnectActivity against a shared stub socket server: pairing two searchers into a call,
 * reusing an open socket, turning saved settings into call intent extras, and handling replies,
 * taps, bad URLs, results and lost network. Tests share one server and the static SocketId, and
 * open writes the session values before building the screen so that it connects to the stub.
 */
package com.brameza.videocalladvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brameza.videocalladvice.LiveVideoCall.LiveVideoCall.CallActivity;
import com.brameza.videocalladvice.LiveVideoCall.LiveVideoCall.ConnectActivity;
import com.brameza.videocalladvice.LiveVideoCall.utils.CommonClass;
import com.brameza.videocalladvice.random.VideoCallActivity;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {

    /**
     * Class rule: one server for all tests, so a socket opened by an earlier screen stays valid.
     */
    @ClassRule
    public static final StubServer server = new StubServer();

    ActivityController<ConnectActivity> controller;

    /** Closes the screen; the socket stays open for the next test, without this one's listeners. */
    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        // off removes every res handler on that socket, so the next test's screen is not answered
        // by this one's handlers.
        if (controller.get().socket != null) {
            controller.get().socket.off("res");
        }
    }

    /** ConnectActivity as ActivityMain2 opens it, after the launch kept the socket URL and user id. */
    ConnectActivity open() throws Exception {
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        // Stored before the activity is built, as the launch flow would have done.
        session.setSocketUrl(server.url());
        session.setUserId("7");
        controller = Robolectric.buildActivity(ConnectActivity.class).setup();
        ConnectActivity connect = controller.get();
        // The register reply sets SocketId to the socket's own id, so equality means the screen is
        // registered.
        StubServer.waitFor(() -> connect.socket != null && CommonClass.SocketId.equals(connect.socket.id()));
        // Five seconds of looper time let work posted to the main thread, such as UI updates, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return connect;
    }

    static Intent started(Activity activity) throws Exception {
        // peek leaves the intent in place while polling; get then consumes it, so a later call
        // sees the next one.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static JSONObject request(String en, JSONObject data) throws Exception {
        // Every request is an envelope: the event name under en and its payload under data.
        return new JSONObject().put("en", en).put("data", data);
    }

    @Test
    public void twoSearchingUsersArePairedAndTheCallStarts() throws Exception {
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        Socket other = IO.socket(server.url());
        // The second socket plays the other user and queues each reply it gets.
        other.on("res", args -> replies.add((JSONObject) args[0]));
        other.connect();
        try {
            other.emit("req", request("Mini_App_register", new JSONObject().put("DeviceId", "other")));
            // The register reply's data.Id is the id the other user searches with.
            String otherId = replies.poll(10, TimeUnit.SECONDS).getJSONObject("data").getString("Id");
            // The other user is now waiting, so the screen's own search will find a partner.
            other.emit("req", request("mini_app_video_find_user", new JSONObject().put("from", otherId)));

            ConnectActivity connect = open();
            Intent call = started(connect);
            // The second reply to the other user carries the pair's unique_no, which must equal
            // the call's room id.
            JSONObject waited = replies.poll(10, TimeUnit.SECONDS).getJSONObject("data");
            assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
            assertEquals(waited.getString("unique_no"), call.getStringExtra("org.appspot.apprtc.ROOMID"));
            assertEquals("http://127.0.0.1:8090", call.getDataString());
            // With no settings saved, the rest are fixed defaults: video on, VP8, width 0 and max
            // retransmits -1.
            assertTrue(call.getBooleanExtra("org.appspot.apprtc.VIDEO_CALL", false));
            assertEquals("VP8", call.getStringExtra("org.appspot.apprtc.VIDEOCODEC"));
            assertEquals(0, call.getIntExtra("org.appspot.apprtc.VIDEO_WIDTH", -1));
            assertEquals(-1, call.getIntExtra("org.appspot.apprtc.MAX_RETRANSMITS", 0));
        } finally {
            other.close();
        }
    }

    @Test
    public void aLoneSearcherOnTheSocketAlreadyOpenOpensVideoCall() throws Exception {
        // Only the URL is stored here; open stores it again along with the user id.
        new SessionStore(RuntimeEnvironment.getApplication()).setSocketUrl(server.url());
        // Created but not resumed, then destroyed, leaving its socket open.
        ActivityController<ConnectActivity> earlier = Robolectric.buildActivity(ConnectActivity.class).create();
        StubServer.waitFor(() -> earlier.get().socket != null
                && CommonClass.SocketId.equals(earlier.get().socket.id()));
        earlier.destroy();
        ConnectActivity connect = open();
        // Same socket object: the second screen reused the connection rather than opening another.
        assertSame(earlier.get().socket, connect.socket);
        assertEquals("Disconnect", connect.binding.connectButton.getText().toString());
        // With no other searcher waiting, the screen opens VideoCallActivity, and its button later
        // goes back to Connect.
        assertEquals(VideoCallActivity.class.getName(), started(connect).getComponent().getClassName());
        StubServer.waitFor(() -> connect.binding.connectButton.getText().toString().equals("Connect"));
    }

    @Test
    public void settingsFromPreferencesReachTheCallIntent() {
        controller = Robolectric.buildActivity(ConnectActivity.class).setup();
        ConnectActivity connect = controller.get();
        // commit writes synchronously, so startCall below sees the values.
        PreferenceManager.getDefaultSharedPreferences(connect).edit()
                .putString(connect.getString(R.string.pref_resolution_key), "1280 x 720")
                .putString(connect.getString(R.string.pref_fps_key), "30 fps")
                .putString(connect.getString(R.string.pref_maxvideobitrate_key), "Manual")
                .putString(connect.getString(R.string.pref_maxvideobitratevalue_key), "2500")
                .putString(connect.getString(R.string.pref_max_retransmits_key), "many")
                .commit();
        connect.startCall("room", false, false, false, 0);
        Intent call = shadowOf(connect).getNextStartedActivity();
        // Example: "1280 x 720" is split into width 1280 and height 720, and "30 fps" gives 30.
        assertEquals(1280, call.getIntExtra("org.appspot.apprtc.VIDEO_WIDTH", 0));
        assertEquals(720, call.getIntExtra("org.appspot.apprtc.VIDEO_HEIGHT", 0));
        assertEquals(30, call.getIntExtra("org.appspot.apprtc.VIDEO_FPS", 0));
        // Manual bitrate takes its number from the value key, 2500; audio bitrate stays 0, and the
        // non-numeric "many" gives -1 retransmits.
        assertEquals(2500, call.getIntExtra("org.appspot.apprtc.VIDEO_BITRATE", 0));
        assertEquals(0, call.getIntExtra("org.appspot.apprtc.AUDIO_BITRATE", -1));
        assertEquals(-1, call.getIntExtra("org.appspot.apprtc.MAX_RETRANSMITS", 0));
    }

    @Test
    public void repliesTapsAndBadSettingsFollowTheScreensRules() throws Exception {
        controller = Robolectric.buildActivity(ConnectActivity.class).setup();
        ConnectActivity connect = controller.get();
        // The first tap starts connecting; a second tap before any reply only shows the wait
        // toast.
        connect.binding.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        connect.binding.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());

        // A register reply's socketid becomes the shared SocketId and resets the button to
        // Connect.
        connect.call(request("Mini_App_register", new JSONObject().put("socketid", "abc")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abc", CommonClass.SocketId);
        assertEquals("Connect", connect.binding.connectButton.getText().toString());

        // An ftp room server URL is refused: a dialog shows and no call screen starts.
        PreferenceManager.getDefaultSharedPreferences(connect).edit()
                .putString(connect.getString(R.string.pref_room_server_url_key), "ftp://127.0.0.1").commit();
        connect.startCall("room", false, false, false, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(connect).getNextStartedActivity());

        // A result finishes the screen only while callInProgress is set, and it clears that flag.
        connect.onActivityResult(1, Activity.RESULT_OK, null);
        assertFalse(connect.isFinishing());
        ConnectActivity.callInProgress = true;
        connect.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(connect.isFinishing());
        assertFalse(ConnectActivity.callInProgress);

        ConnectivityManager manager = (ConnectivityManager) connect.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: a tap shows a toast and the no-internet dialog instead of connecting.
        shadowOf(manager).setActiveNetworkInfo(null);
        connect.binding.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
