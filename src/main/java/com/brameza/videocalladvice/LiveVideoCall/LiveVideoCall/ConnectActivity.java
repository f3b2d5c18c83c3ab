/*
 * Connects this device to a socket server, registers it, and asks the server to find another user,
 * then opens a call screen based on the server's reply. The socket and listener wiring starts in
 * onCreate through registerEventBus, and onConnected then forwards every "res" event to call().
 * call() handles two server events: the register reply stores the socket id in
 * CommonClass.SocketId, and the find-user reply starts a call. requestUserSearch only sends a
 * search once the live socket's id matches that stored id, so registration has to finish before a
 * search goes out. startCall reads media settings from preferences or from the launching intent
 * and starts CallActivity with them as extras.
 */
package com.brameza.videocalladvice.LiveVideoCall.LiveVideoCall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.brameza.videocalladvice.AppController;
import com.brameza.videocalladvice.LiveVideoCall.utils.CommonClass;
import com.brameza.videocalladvice.LiveVideoCall.utils.RxScheduler;
import com.brameza.videocalladvice.R;
import com.brameza.videocalladvice.random.VideoCallActivity;

import java.util.Random;

import org.json.JSONObject;

import unnamed.ActivityMakecallNewBinding;
import unnamed.BindingUtils;
import unnamed.CallHelper;
import unnamed.NetworkHelper;
import unnamed.ConnectionDialogs;
import io.socket.emitter.Emitter;
import unnamed.LayoutHelper;
import unnamed.SessionStore;
import io.socket.client.Socket;
import unnamed.SocketManager;
import unnamed.SocketListener;

/**
 * Screen that registers this device over the socket, asks the server to find a user, and launches
 * CallActivity with settings taken from preferences or from the launching intent. It receives
 * socket responses through call(), which it implements as a SocketListener.
 */
public class ConnectActivity extends Activity implements SocketListener {
    /**
     * Log tag for the resolution, fps and setting parse errors and for the outgoing request
     * payloads.
     */
    private static final String TAG = "ConnectActivity";

    /**
     * View binding created in onCreate; toggleConnection, call() and the countdown timer all read
     * or write its button text, icon and status label.
     */
    public ActivityMakecallNewBinding binding;
    /**
     * Network checker that toggleConnection queries before it starts a search.
     */
    public NetworkHelper connectivityChecker;
    /**
     * Static, so it is shared by every instance. startCall sets it from commandLineRun and
     * onActivityResult clears it.
     */
    public static boolean callInProgress;
    /**
     * Default shared preferences, loaded in onCreate. startCall and the get*Setting helpers read
     * it whenever values are not taken from the intent.
     */
    public SharedPreferences preferences;
    /**
     * Preference key strings resolved once in onCreate and used only by startCall to look up
     * resolution, fps, bitrates and the room server URL.
     */
    public String keyprefResolution;
    public String keyprefFps;
    public String keyprefMaxVideoBitrateType;
    public String keyprefMaxVideoBitrateValue;
    public String keyprefStartAudioBitrateType;
    public String keyprefStartAudioBitrateValue;
    public String keyprefRoomServerUrl;

    /**
     * Request code for the CallActivity launch; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int CONNECTION_REQUEST = 1;
    /**
     * Five-second auto-connect countdown created in onCreate, started in onResume, and cancelled
     * on click, pause and destroy.
     */
    public CountDownTimer countDownTimer;

    /**
     * Initialise, register this listener, then connect, in that order. onConnected runs once the
     * connection is reported.
     */
    public void registerEventBus() {
        // These three steps must run in this order, because connect may report back through
        // onConnected, which needs the listener already registered.
        SocketManager.getInstance().attach(this);
        SocketManager.getInstance().register(this);
        SocketManager.getInstance().connect(this);
    }

    // Listener for UI buttons
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Cancelling stops the countdown's onFinish from calling toggleConnection a second
                // time after the user has already tapped. An exception here is only logged, so the
                // toggle still runs.
                countDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The connect button and the call button share this listener, so either one starts the
            // same search.
            toggleConnection();
        }
    };


    /**
     * Connection callback: keeps the socket for later emits, registers the device when the socket
     * id is new, and routes "res" events to the given listener.
     */
    @Override
    public void onConnected(Socket socket, SocketListener socketListener) {
        if (socket.connected()) {
            this.socket = socket;
            // When the socket id matches CommonClass.SocketId, the device counts as registered and
            // no new register request is sent.
            if (!CommonClass.SocketId.equals(socket.id())) {
                RxScheduler.runOnUi(item ->{
                            registerDevice();  // if New Socket id is generated then it will be registered for call
                        }
                );
            }

            try {
                // Each server response arrives as a "res" event and is handed unchanged to
                // socketListener.call, which is this activity's call() when it registered itself.
                socket.on("res", new Emitter.Listener() {     //  Socket Responses are listened for here
                    @Override
                    public void call(Object... args) {
                        socketListener.call(args);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Builds the CallActivity intent and starts it for a result. commandLineRun goes out as the
     * CMDLINE extra and is also stored in callInProgress, which decides whether onActivityResult
     * finishes this screen.
     */
    public final void startCall(String callId, boolean commandLineRun, boolean loopback, boolean useValuesFromIntent, int runTimeMs) {
        // This assignment is the only place in this class that sets the static flag;
        // onActivityResult reads it to decide whether to pass the result on and finish.
        callInProgress = commandLineRun;
        String roomId = callId;

        // In loopback mode the server-supplied id is replaced by a random room number from 0 to
        // 99,999,999.
        if (loopback)
            roomId = Integer.toString(new Random().nextInt(100000000));

        // The room server URL always comes from preferences, even when useValuesFromIntent is
        // true. validateUrl checks it before anything is launched.
        String roomServerUrl = preferences.getString(keyprefRoomServerUrl, getString(R.string.pref_room_server_url_default));
        boolean videoCallEnabled = getBooleanSetting(R.string.pref_videocall_key, "org.appspot.apprtc.VIDEO_CALL", R.string.pref_videocall_default, useValuesFromIntent);
        boolean screencaptureEnabled = getBooleanSetting(R.string.pref_screencapture_key, "org.appspot.apprtc.SCREENCAPTURE", R.string.pref_screencapture_default, useValuesFromIntent);
        // Check Intent helper is included because Call intent may not have these Extras thus set them to default
        boolean useCamera2 = getBooleanSetting(R.string.pref_camera2_key, "org.appspot.apprtc.CAMERA2", R.string.pref_camera2_default, useValuesFromIntent);

        String videoCodec = getStringSetting(R.string.pref_videocodec_key, "org.appspot.apprtc.VIDEOCODEC", R.string.pref_videocodec_default, useValuesFromIntent);
        String audioCodec = getStringSetting(R.string.pref_audiocodec_key, "org.appspot.apprtc.AUDIOCODEC", R.string.pref_audiocodec_default, useValuesFromIntent);
        boolean hwCodecEnabled = getBooleanSetting(R.string.pref_hwcodec_key, "org.appspot.apprtc.HWCODEC", R.string.pref_hwcodec_default, useValuesFromIntent);
        boolean captureToTextureEnabled = getBooleanSetting(R.string.pref_capturetotexture_key, "org.appspot.apprtc.CAPTURETOTEXTURE", R.string.pref_capturetotexture_default, useValuesFromIntent);
        boolean flexfecEnabled = getBooleanSetting(R.string.pref_flexfec_key, "org.appspot.apprtc.FLEXFEC", R.string.pref_flexfec_default, useValuesFromIntent);
        boolean noAudioProcessing = getBooleanSetting(R.string.pref_noaudioprocessing_key, "org.appspot.apprtc.NOAUDIOPROCESSING", R.string.pref_noaudioprocessing_default, useValuesFromIntent);
        boolean aecDump = getBooleanSetting(R.string.pref_aecdump_key, "org.appspot.apprtc.AECDUMP", R.string.pref_aecdump_default, useValuesFromIntent);
        boolean saveInputAudioToFile = getBooleanSetting(R.string.pref_enable_save_input_audio_to_file_key, "org.appspot.apprtc.SAVE_INPUT_AUDIO_TO_FILE", R.string.pref_enable_save_input_audio_to_file_default, useValuesFromIntent);
        boolean useOpenSLES = getBooleanSetting(R.string.pref_opensles_key, "org.appspot.apprtc.OPENSLES", R.string.pref_opensles_default, useValuesFromIntent);
        boolean disableBuiltInAEC = getBooleanSetting(R.string.pref_disable_built_in_aec_key, "org.appspot.apprtc.DISABLE_BUILT_IN_AEC", R.string.pref_disable_built_in_aec_default, useValuesFromIntent);
        boolean disableBuiltInAGC = getBooleanSetting(R.string.pref_disable_built_in_agc_key, "org.appspot.apprtc.DISABLE_BUILT_IN_AGC", R.string.pref_disable_built_in_agc_default, useValuesFromIntent);
        boolean disableBuiltInNS = getBooleanSetting(R.string.pref_disable_built_in_ns_key, "org.appspot.apprtc.DISABLE_BUILT_IN_NS", R.string.pref_disable_built_in_ns_default, useValuesFromIntent);
        boolean disableWebRtcAGCAndHPF = getBooleanSetting(R.string.pref_disable_webrtc_agc_and_hpf_key, "org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL", R.string.pref_disable_webrtc_agc_and_hpf_default, useValuesFromIntent);
        // A width and height of 0 mean "not set". Intent values are used only when at least one of
        // them is nonzero; otherwise the preference string is parsed.
        int videoWidth = 0;
        int videoHeight = 0;
        if (useValuesFromIntent) {
            videoWidth = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_WIDTH", 0);
            videoHeight = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_HEIGHT", 0);
        }
        if (videoWidth == 0 && videoHeight == 0) {
            String resolution = preferences.getString(keyprefResolution, getString(R.string.pref_resolution_default));
            // The split uses runs of spaces and 'x' as separators, so "1280 x 720" gives ["1280",
            // "720"]. A string that does not yield exactly two parts leaves both dimensions at 0,
            // and a non-numeric part resets both to 0 and logs the bad value.
            String[] dimensions = resolution.split("[ x]+");
            if (dimensions.length == 2) {
                try {
                    videoWidth = Integer.parseInt(dimensions[0]);
                    videoHeight = Integer.parseInt(dimensions[1]);
                } catch (NumberFormatException e) {
                    videoWidth = 0;
                    videoHeight = 0;
                    Log.e(TAG, "Wrong video resolution setting: " + resolution);
                }
            }
        }

        // Get camera fps from settings.
        int cameraFps = 0;
        if (useValuesFromIntent) {
            cameraFps = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_FPS", 0);
        }

        if (cameraFps == 0) {
            String fps = preferences.getString(keyprefFps, getString(R.string.pref_fps_default));
            // This uses the same split as the resolution, but only the first part is used. For
            // example, "30 fps" splits into ["30", "fps"] and gives 30. A single-token value has
            // length 1 and leaves fps at 0.
            String[] fpsValues = fps.split("[ x]+");
            if (fpsValues.length == 2) {
                try {
                    cameraFps = Integer.parseInt(fpsValues[0]);
                } catch (NumberFormatException e) {
                    cameraFps = 0;
                    Log.e(TAG, "Wrong camera fps setting: " + fps);
                }
            }
        }

        boolean captureQualitySlider = getBooleanSetting(R.string.pref_capturequalityslider_key, "org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", R.string.pref_capturequalityslider_default, useValuesFromIntent);

        // Get video and audio start bitrate.
        int videoStartBitrate = 0;
        if (useValuesFromIntent) {
            videoStartBitrate = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_BITRATE", 0);
        }
        if (videoStartBitrate == 0) {
            String bitrateTypeDefault = getString(R.string.pref_maxvideobitrate_default);
            String bitrateType = preferences.getString(keyprefMaxVideoBitrateType, bitrateTypeDefault);
            // The max bitrate is sent only when the chosen type differs from the default type. In
            // that case the separate value preference is parsed directly, with no catch around it.
            if (!bitrateType.equals(bitrateTypeDefault)) {
                String bitrateValue = preferences.getString(keyprefMaxVideoBitrateValue, getString(R.string.pref_maxvideobitratevalue_default));
                videoStartBitrate = Integer.parseInt(bitrateValue);
            }
        }

        int audioStartBitrate = 0;
        if (useValuesFromIntent) {
            audioStartBitrate = getIntent().getIntExtra("org.appspot.apprtc.AUDIO_BITRATE", 0);
        }
        // The audio start bitrate follows the same rule as the video bitrate: 0 from the intent
        // falls back to preferences, and the value is used only for a non-default type.
        if (audioStartBitrate == 0) {
            String bitrateTypeDefault = getString(R.string.pref_startaudiobitrate_default);
            String bitrateType = preferences.getString(keyprefStartAudioBitrateType, bitrateTypeDefault);
            if (!bitrateType.equals(bitrateTypeDefault)) {
                String bitrateValue = preferences.getString(keyprefStartAudioBitrateValue, getString(R.string.pref_startaudiobitratevalue_default));
                audioStartBitrate = Integer.parseInt(bitrateValue);
            }
        }

        boolean displayHud = getBooleanSetting(R.string.pref_displayhud_key, "org.appspot.apprtc.DISPLAY_HUD", R.string.pref_displayhud_default, useValuesFromIntent);
        boolean tracing = getBooleanSetting(R.string.pref_tracing_key, "org.appspot.apprtc.TRACING", R.string.pref_tracing_default, useValuesFromIntent);
        boolean enableRtcEventLog = getBooleanSetting(R.string.pref_enable_rtceventlog_key, "org.appspot.apprtc.ENABLE_RTCEVENTLOG", R.string.pref_enable_rtceventlog_default, useValuesFromIntent);

        boolean useDataChannel = getBooleanSetting(R.string.pref_enable_datachannel_key, "org.appspot.apprtc.DATA_CHANNEL_ENABLED", R.string.pref_enable_datachannel_default, useValuesFromIntent);

        boolean ordered = getBooleanSetting(R.string.pref_ordered_key, "org.appspot.apprtc.ORDERED", R.string.pref_ordered_default, useValuesFromIntent);
        boolean negotiated = getBooleanSetting(R.string.pref_negotiated_key, "org.appspot.apprtc.NEGOTIATED", R.string.pref_negotiated_default, useValuesFromIntent);
        // The three data-channel numbers are read here in every case, but they go into the intent
        // only when the data channel is enabled.
        int maxRetrMs = getIntSetting(R.string.pref_max_retransmit_time_ms_key, "org.appspot.apprtc.MAX_RETRANSMITS_MS", R.string.pref_max_retransmit_time_ms_default, useValuesFromIntent);
        int maxRetr = getIntSetting(R.string.pref_max_retransmits_key, "org.appspot.apprtc.MAX_RETRANSMITS", R.string.pref_max_retransmits_default, useValuesFromIntent);
        int id = getIntSetting(R.string.pref_data_id_key, "org.appspot.apprtc.ID", R.string.pref_data_id_default, useValuesFromIntent);
        String protocol = getStringSetting(R.string.pref_data_protocol_key, "org.appspot.apprtc.PROTOCOL", R.string.pref_data_protocol_default, useValuesFromIntent);

        // Start the call activity.
        if (validateUrl(roomServerUrl)) {
            // The validated server URL becomes the intent's data URI. Every other setting travels
            // as an extra under the same key names that were read from the incoming intent.
            Uri uri = Uri.parse(roomServerUrl);
            Intent intent = new Intent(this, CallActivity.class);
            intent.setData(uri);
            intent.putExtra("org.appspot.apprtc.ROOMID", roomId);
            intent.putExtra("org.appspot.apprtc.LOOPBACK", loopback);
            intent.putExtra("org.appspot.apprtc.VIDEO_CALL", videoCallEnabled);
            intent.putExtra("org.appspot.apprtc.SCREENCAPTURE", screencaptureEnabled);
            intent.putExtra("org.appspot.apprtc.CAMERA2", useCamera2);
            intent.putExtra("org.appspot.apprtc.VIDEO_WIDTH", videoWidth);
            intent.putExtra("org.appspot.apprtc.VIDEO_HEIGHT", videoHeight);
            intent.putExtra("org.appspot.apprtc.VIDEO_FPS", cameraFps);
            intent.putExtra("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", captureQualitySlider);
            intent.putExtra("org.appspot.apprtc.VIDEO_BITRATE", videoStartBitrate);
            intent.putExtra("org.appspot.apprtc.VIDEOCODEC", videoCodec);
            intent.putExtra("org.appspot.apprtc.HWCODEC", hwCodecEnabled);
            intent.putExtra("org.appspot.apprtc.CAPTURETOTEXTURE", captureToTextureEnabled);
            intent.putExtra("org.appspot.apprtc.FLEXFEC", flexfecEnabled);
            intent.putExtra("org.appspot.apprtc.NOAUDIOPROCESSING", noAudioProcessing);
            intent.putExtra("org.appspot.apprtc.AECDUMP", aecDump);
            intent.putExtra("org.appspot.apprtc.SAVE_INPUT_AUDIO_TO_FILE", saveInputAudioToFile);
            intent.putExtra("org.appspot.apprtc.OPENSLES", useOpenSLES);
            intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AEC", disableBuiltInAEC);
            intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AGC", disableBuiltInAGC);
            intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_NS", disableBuiltInNS);
            intent.putExtra("org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL", disableWebRtcAGCAndHPF);
            intent.putExtra("org.appspot.apprtc.AUDIO_BITRATE", audioStartBitrate);
            intent.putExtra("org.appspot.apprtc.AUDIOCODEC", audioCodec);
            intent.putExtra("org.appspot.apprtc.DISPLAY_HUD", displayHud);
            intent.putExtra("org.appspot.apprtc.TRACING", tracing);
            intent.putExtra("org.appspot.apprtc.ENABLE_RTCEVENTLOG", enableRtcEventLog);
            // The CMDLINE extra carries the same value that was stored in callInProgress.
            intent.putExtra("org.appspot.apprtc.CMDLINE", commandLineRun);
            intent.putExtra("org.appspot.apprtc.RUNTIME", runTimeMs);
            intent.putExtra("org.appspot.apprtc.DATA_CHANNEL_ENABLED", useDataChannel);

            // The ordered, retransmit, protocol, negotiated and id extras are left off entirely
            // when the data channel is disabled.
            if (useDataChannel) {
                intent.putExtra("org.appspot.apprtc.ORDERED", ordered);
                intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS_MS", maxRetrMs);
                intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS", maxRetr);
                intent.putExtra("org.appspot.apprtc.PROTOCOL", protocol);
                intent.putExtra("org.appspot.apprtc.NEGOTIATED", negotiated);
                intent.putExtra("org.appspot.apprtc.ID", id);
            }

            // The file-related extras are copied only when they are present on the launching
            // intent. Missing keys are not filled with defaults, so the receiver can tell an
            // absent key from an explicit 0.
            if (useValuesFromIntent) {
                if (getIntent().hasExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA")) {
                    String videoFileAsCamera =
                            getIntent().getStringExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA");
                    intent.putExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA", videoFileAsCamera);
                }

                if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE")) {
                    String saveRemoteVideoToFile =
                            getIntent().getStringExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE");
                    intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE", saveRemoteVideoToFile);
                }

                if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH")) {
                    int videoOutWidth =
                            getIntent().getIntExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH", 0);
                    intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH", videoOutWidth);
                }

                if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT")) {
                    int videoOutHeight =
                            getIntent().getIntExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT", 0);
                    intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT", videoOutHeight);
                }

            }
            // Starting the activity for a result sends its outcome to onActivityResult through
            // CONNECTION_REQUEST.
            startActivityForResult(intent, CONNECTION_REQUEST);
        }
    }

    /**
     * *
     * This Function is used to reset the call button from Connect To Disconnect
     */

    public void toggleConnection() {
        // The button text acts as the search state: "Disconnect" means a request is already
        // pending. call() sets the text back to "Connect" when any response arrives.
        RxScheduler.runOnUi(item ->{
                    // Without connectivity, the no-internet toast and the dialog both show and the
                    // button is left unchanged.
                    if (!connectivityChecker.isConnected()) {      //StopsIf There Is No Internet Connection On Device
                        Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                        showNoInternetDialog();
                    } else {
                        // This is the first tap: the UI switches to the pending state before the
                        // request is sent. Later taps only show a wait message until a reply
                        // resets the button.
                        if (!binding.connectButton.getText().equals("Disconnect")) {
                            binding.connectButton.setText("Disconnect");
                            binding.callButton.setImageResource(R.drawable.diss_call);
                            requestUserSearch();
                        } else {
                            Toast.makeText(this, "Please Wait...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Accepts only http and https URLs. Any other value shows a modal error dialog with just an OK
     * button, and the false return makes startCall skip the launch.
     */
    public final boolean validateUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            return true;
        }

        new AlertDialog.Builder(this)
                .setTitle(getText(R.string.invalid_url_title))
                .setMessage(getString(R.string.invalid_url_text, url))
                .setCancelable(false)
                .setNeutralButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .create()
                .show();
        return false;
    }

    /**
     * Reads a boolean from the intent extra or from preferences, depending on useFromIntent. The
     * resource default is used when the key is absent.
     */
    public final boolean getBooleanSetting(
            int keyId, String intentName, int defaultId, boolean useFromIntent) {
        // Boolean.valueOf is true only for "true", ignoring case; any other default string counts
        // as false.
        boolean defaultValue = Boolean.valueOf(getString(defaultId));
        if (useFromIntent) {
            return getIntent().getBooleanExtra(intentName, defaultValue);
        } else {
            String key = getString(keyId);
            return preferences.getBoolean(key, defaultValue);
        }
    }

    /**
     * Reads an int setting. Preferences store it as a string, so it is parsed, and a non-numeric
     * stored value is logged and replaced by the parsed default.
     */
    public final int getIntSetting(
            int keyId, String intentName, int defaultId, boolean useFromIntent) {
        String defaultString = getString(defaultId);
        // The default string is parsed before either branch, so both paths share the same numeric
        // fallback.
        int defaultValue = Integer.parseInt(defaultString);
        if (useFromIntent) {
            return getIntent().getIntExtra(intentName, defaultValue);
        } else {
            String key = getString(keyId);
            String value = preferences.getString(key, defaultString);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Wrong setting for: " + key + ":" + value);
                return defaultValue;
            }
        }
    }

    /**
     * Reads a string setting from the intent or from preferences, falling back to the resource
     * default.
     */
    public final String getStringSetting(
            int keyId, String intentName, int defaultId, boolean useFromIntent) {
        String defaultString = getString(defaultId);
        if (useFromIntent) {
            // A missing extra gives null here, and the code maps that null to the resource
            // default.
            String value = getIntent().getStringExtra(intentName);
            if (value != null) {
                return value;
            }
            return defaultString;
        } else {
            String key = getString(keyId);
            return preferences.getString(key, defaultString);
        }
    }

    /**
     * Session store created in onCreate; requestUserSearch takes the "from" user id for the
     * find-user request from it.
     */
    public SessionStore sessionManager;

    /**
     * Sends the find-user request, or first does the step that is missing: connecting when there
     * is no live socket, or registering when the socket id is not the stored one.
     */
    public void requestUserSearch() {
        try {
            if (socket != null && socket.connected()) {
                // When the id does not match, only registration is sent on this attempt and no
                // search goes out. The button stays in "Disconnect" until call() receives a reply.
                if (!CommonClass.SocketId.equals(socket.id())) {
                    RxScheduler.runOnUi(item ->
                            registerDevice()
                    );
                } else {
                    try {
                        // The payload has the shape {"en": "mini_app_video_find_user", "data":
                        // {"from": userId, "package": ...}}. call() recognises its reply by the
                        // same "en" value.
                        JSONObject header = new JSONObject();
                        header.put("from", sessionManager.getUserId());
                        header.put("package", "com.brameza.videocalladvice");

                        JSONObject dataObject = new JSONObject();
                        dataObject.put("en", "mini_app_video_find_user");
                        dataObject.put("data", header);
                        // Requests go out on the "req" event, and replies come back on "res"
                        // through the listener added in onConnected.
                        socket.emit("req", dataObject);
                        Log.e(TAG, dataObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no socket or a closed one, this restarts the attach, register and connect
                // sequence. The search itself waits for a later tap or countdown.
                registerEventBus();
            }
        } catch (Exception e) {
            // Any exception in this method, including one from registerEventBus, is shown to the
            // user as a connectivity problem.
            showNoInternetDialog();
            Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Handles each server reply forwarded from the "res" listener: it resets the call button, then
     * branches on the reply's "en" field.
     */
    @Override
    public void call(Object... args) {
        // The first argument is assumed to be a JSONObject. Parse errors inside the try below are
        // only logged.
        JSONObject data = (JSONObject) args[0];
        Log.e("TAG", data.toString());
        // The button returns to its idle state for every reply, including registration replies,
        // which re-enables toggleConnection.
        RxScheduler.runOnUi(item ->{
                    binding.connectButton.setText("Connect");
                    binding.callButton.setImageResource(R.drawable.cam);
                }
        );
        try {
            String en = data.getString("en");
            // Find-user replies act only when their socketid equals the stored
            // CommonClass.SocketId; replies for any other id are ignored.
            if (en.equals("mini_app_video_find_user")) {
                JSONObject dataObj = data.getJSONObject("data");
                if (CommonClass.SocketId.equals(dataObj.getString("socketid"))) {
                    CommonClass.SocketId = dataObj.getString("socketid");
                    String call_status = dataObj.getString("call_status");

                    String callID;
                    // Status "0" and status "1" take the same path: the reply's unique_no becomes
                    // the room id for startCall with intent values off, no loopback and no runtime
                    // limit.
                    if (call_status.equalsIgnoreCase("0")) {
                        callID = dataObj.getString("unique_no");
                        // The shared callStarted flag in AppController lets only the first
                        // qualifying reply start a call. Later replies return here while the flag
                        // stays true.
                        if (!AppController.getInstance().callStarted) {
                            AppController.getInstance().callStarted = true;
                        } else {
                            return;
                        }
                        boolean commandLineRun = false;
                        boolean loopback = false;
                        boolean useValuesFromIntent = false;
                        int runTimeMs = 0;

                        startCall(callID, commandLineRun, loopback, useValuesFromIntent, runTimeMs);
                    } else if (call_status.equalsIgnoreCase("1")) {
                        callID = dataObj.getString("unique_no");
                        if (!AppController.getInstance().callStarted) {
                            AppController.getInstance().callStarted = true;
                        } else {
                            return;
                        }
                        boolean commandLineRun = false;
                        boolean loopback = false;
                        boolean useValuesFromIntent = false;
                        int runTimeMs = 0;

                        startCall(callID, commandLineRun, loopback, useValuesFromIntent, runTimeMs);
                    } else {
                        // Any other status opens VideoCallActivity instead, and it is guarded by
                        // the same callStarted flag.
                        if (!AppController.getInstance().callStarted) {
                            AppController.getInstance().callStarted = true;
                            Intent intent = new Intent(this, VideoCallActivity.class);
                            startActivity(intent);
                        } else {
                            return;
                        }

                        return;
                    }
                }
            } else if (en.equals("Mini_App_register")) {
                // This stores the socket id from the register reply, which lets later
                // requestUserSearch and onConnected checks recognise the current socket as
                // registered.
                JSONObject dataObj = data.getJSONObject("data");
                CommonClass.SocketId = dataObj.getString("socketid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * *
     * This Function is used to register the Device on Server FOr Call Service
     */

    public void registerDevice() {
        try {
            // socketState is set to 1 before the payload is built, so it is set even when building
            // or emitting fails.
            AppController.getInstance().socketState = 1;
            // The device is identified to the server by the platform ANDROID_ID, next to the app
            // name, package, a fixed version string and the device type.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("DeviceId", android_id);
            jsonObject.put("app_name", getString(R.string.app_name));
            jsonObject.put("package", "com.brameza.videocalladvice");
            jsonObject.put("version", "5");
            jsonObject.put("d_type", "Android");

            JSONObject obj = new JSONObject();
            obj.put("en", "Mini_App_register");
            obj.put("data", jsonObject);
            // This uses the socket field set in onConnected. Its reply is handled by the
            // Mini_App_register branch of call().
            socket.emit("req", obj);
            Log.e(TAG, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy so the socket manager stops holding this listener.
     */
    public void unregisterEventBus() {
        SocketManager.getInstance().removeListener(this);
    }

    /**
     * *
     * If Internet is not there it will call this function
     */

    public void showNoInternetDialog() {
        // Builds and shows the connection dialog; both toggleConnection and the error path in
        // requestUserSearch use it.
        ConnectionDialogs.Builder builder = new ConnectionDialogs.Builder(this);
        builder.build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only call results from startCall with commandLineRun true pass through. In that case the
        // result code is passed back to this screen's caller, the flag is cleared, and the screen
        // closes. Calls started from call() pass false.
        if (requestCode == CONNECTION_REQUEST && callInProgress) {
            Log.d(TAG, "Return: " + resultCode);
            setResult(resultCode);
            callInProgress = false;
            finish();
        }
    }

    /**
     * Live socket from onConnected. It is null until the first connection, which requestUserSearch
     * checks before emitting.
     */
    public Socket socket;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, XML preference defaults are written only if they have not been
        // applied before, so values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        keyprefResolution = getString(R.string.pref_resolution_key);
        keyprefFps = getString(R.string.pref_fps_key);
        keyprefMaxVideoBitrateType = getString(R.string.pref_maxvideobitrate_key);
        keyprefMaxVideoBitrateValue = getString(R.string.pref_maxvideobitratevalue_key);
        keyprefStartAudioBitrateType = getString(R.string.pref_startaudiobitrate_key);
        keyprefStartAudioBitrateValue = getString(R.string.pref_startaudiobitratevalue_key);
        keyprefRoomServerUrl = getString(R.string.pref_room_server_url_key);
        getString(R.string.pref_room_key);
        getString(R.string.pref_room_list_key);
        // The session store and CallHelper are set up before registerEventBus, so they exist
        // before any socket callback can arrive.
        sessionManager = new SessionStore(this);
        CallHelper.initialize(this);
        CallHelper.attach(this);
        registerEventBus();
        connectivityChecker = new NetworkHelper(this);
        // The layout is inflated after the socket wiring, and the click listeners are attached
        // only after the binding exists.
        binding = BindingUtils.setContentView(this, R.layout.activity_makecall_new);
        LayoutHelper.setup(this, binding.headerContainer, binding.footerContainer);
        binding.statusText.setText("Click To Make Call");
        binding.connectButton.setOnClickListener(clickListener);
        binding.callButton.setOnClickListener(clickListener);

        binding.animationView.playAnimation();

        // Counts down 5 s with 1 s ticks. Each tick shows the whole seconds left, so 3999 ms gives
        // "Connecting in 3".
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                binding.statusText.setText("Connecting in " + millisUntilFinished / 1000);
            }

            // When the countdown runs out, it starts the same search a tap would.
            public void onFinish() {
                toggleConnection();
            }
        };
    }

    /**
     * Removes the socket listener and stops the countdown, so onFinish cannot run on a destroyed
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        countDownTimer.cancel();
    }

    /**
     * Stopping the timer here keeps a hidden screen from auto-starting a search.
     */
    @Override
    public void onPause() {
        super.onPause();
        countDownTimer.cancel();
    }

    /**
     * Records this screen as the app's current activity and restarts the countdown from the full 5
     * s on every resume.
     */
    @Override
    public void onResume() {
        AppController.getInstance().currentActivity = this;
        countDownTimer.start();
        super.onResume();
    }
}
