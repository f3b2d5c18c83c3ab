/*
 * Startup screen that gathers server settings, registers the device over a socket and loads the
 * room list before moving on. onCreate prepares the request queue, helpers and interstitial, then,
 * if online, runs AuthTask, whose onPostExecute POSTs the config request to sessionStore's API
 * URL. Success or failure of that request calls startTimeout, which starts a 15-second fallback
 * timer and connects through SocketManager; onConnected sends Mini_App_register and routes "res"
 * events to call. The register reply triggers Mini_App_config while configStatus is 0, and the
 * config reply stores the rooms, sets configStatus to 1 and cancels the timer. Either the config
 * reply or the timer then reaches proceedToNext, which shows the interstitial or opens
 * SkipActivity.
 */
package com.brameza.videocalladvice.basic;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.brameza.videocalladvice.AppController;
import com.brameza.videocalladvice.Exit.MoreAppDownloadService;
import com.brameza.videocalladvice.LiveVideoCall.utils.CommonClass;
import com.brameza.videocalladvice.LiveVideoCall.utils.RxScheduler;
import com.brameza.videocalladvice.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdEventListener;
import unnamed.AdRequestParams;
import unnamed.AdStore;
import unnamed.AdUtils;
import unnamed.AuthStore;
import unnamed.BaseActivity;
import unnamed.ConnectionDialogs;
import io.socket.emitter.Emitter;
import unnamed.FullScreenAd;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.NetworkHelper;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import unnamed.RoomStore;
import unnamed.SessionStore;
import io.socket.client.Socket;
import unnamed.SocketListener;
import unnamed.SocketManager;

public class SplashActivity extends BaseActivity implements SocketListener {

    public String tag=SplashActivity.class.getSimpleName();

    /**
     * Set only in onConnected. sendConfigRequest emits on it, so a register reply must come first.
     */
    public Socket socket;

    public RequestQueue requestQueue;

    public JsonObjectRequest configRequest;

    /**
     * Built in initAdLoader. It is null if the constructor threw, which proceedToNext checks
     * before isLoaded.
     */
    public FullScreenAd adLoader;

    /**
     * Null until startTimeout runs, which happens only after the config request completes. It is
     * cancelled by the config reply or by onDestroy.
     */
    public CountDownTimer countDownTimer;

    public NetworkHelper networkHelper;

    public SessionStore sessionStore;

    /**
     * Built by requestServerConfig and read by getBody. If building it throws, it keeps its
     * previous value, which is null on the first call.
     */
    public String requestBody;

    /**
     * These native methods come from the library loaded in the static block below, and their
     * results fill AuthTask's fields.
     */
    public native String DescMode(String  mode);

    public native int IncValue();

    public native int decCode();

    public native int PlusValue();

    public native int MultiValue();

    static {
        // Loaded once when the class initialises, before any native method is called.
        System.loadLibrary("conference-video");
    }

    /**
     * Posts a JSON body holding the package name to url. On a reply, the URL and PORT strings are
     * joined with a colon, so URL x and PORT 3000 give x:3000 as sessionStore's socket URL.
     */
    public final void requestServerConfig(String url) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package", "com.brameza.videocalladvice");
            requestBody = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The request object is null because the body comes from the overridden getBody.
        configRequest = new JsonObjectRequest(
                Request.Method.POST,
                builder.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            sessionStore.setSocketUrl(jsonObject.getString("URL") +":"+ jsonObject.getString("PORT"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Started even when URL or PORT is missing, so the splash still moves on.
                        startTimeout();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path also calls startTimeout, so the socket step and the
                        // fallback timer still run after a failed fetch.
                        startTimeout();
                        error.printStackTrace();

                        NetworkResponse response = error.networkResponse;

                        // A server error's body is decoded with the charset from its headers and
                        // then parsed; decode or parse failures are only printed.
                        if (error instanceof ServerError
                                && response != null) {
                            try {
                                String data = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
                                JSONObject jsonObject = new JSONObject(data);
                                Log.e("", "");
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
                                e2.printStackTrace();
                            }
                        }
                        if (error instanceof NetworkError){
                        } else if (error instanceof ServerError){
                        } else if (error instanceof AuthFailureError){
                        } else if (error instanceof ParseError){
                        } else if (error instanceof NoConnectionError){
                        } else if (error instanceof TimeoutError){
                        }
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // UTF-8 bytes match the content type declared above; a null requestBody sends
                    // no body.
                    return requestBody == null ? null
                            : requestBody.getBytes("utf-8");
                } catch (Exception e) {
                    VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // Allows 30 seconds for the first try, with Volley's default retry count and backoff
        // multiplier.
        configRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        configRequest.setTag("MY_TAG");
        requestQueue.add(configRequest);
    }

    /**
     * Handles each event forwarded from the socket's res channel. The payload's en field picks the
     * case, and unknown names are ignored. Missing keys are printed and the event is dropped.
     */
    @Override
    public void call(Object... args) {
        JSONObject jsonObject = (JSONObject) args[0];
        Log.e(tag, "" + jsonObject);
        try {
            String key = jsonObject.getString("en");
            switch (key) {
                case "Mini_App_register":
                    JSONObject data = jsonObject.getJSONObject("data");
                    CommonClass.SocketId = data.getString("socketid");
                    // onConnected sets configStatus to 0 and the config reply sets it to 1, so a
                    // register reply that arrives after the rooms does not send another config
                    // request.
                    if (AppController.getInstance().configStatus == 0) {
                        sessionStore.setUserId(data.getString("Id"));
                        sendConfigRequest();
                    }
                    break;
                case "Mini_App_config":
                    data = jsonObject.getJSONObject("data");
                    RoomStore.setRooms(data.getJSONArray("rooms"));
                    AppController.getInstance().configStatus = 1;

                    // Cancelling the timer and calling proceedToNext are posted through
                    // RxScheduler.runOnUi rather than run on the thread that delivered the event.
                    RxScheduler.runOnUi(aVoid -> {
                        try {
                            // Stopping the fallback keeps its onFinish from calling proceedToNext
                            // a second time.
                            countDownTimer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        proceedToNext();
                    });
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the socket reports connected. It stores the socket and sends the register
     * event with device id, app name, package, version and device type. It then forwards each res
     * payload to listener.
     */
    @Override
    public void onConnected(Socket socket, SocketListener listener) {
        if (socket.connected()) {
            this.socket = socket;
            Log.e("TAG", socket.id());
            try {
                // Reset on every connect so the next register reply sends the config request
                // again.
                AppController.getInstance().configStatus = 0;
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("DeviceId", android_id);
                jsonObject.put("app_name", getString(R.string.app_name));
                jsonObject.put("package", "com.brameza.videocalladvice");
                jsonObject.put("version", "5");
                jsonObject.put("d_type", "Android");

                JSONObject object = new JSONObject();
                object.put("en", "Mini_App_register");
                object.put("data", jsonObject);
                socket.emit("req", object);
                Log.e(tag, object.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                socket.on("res", new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        listener.call(objects);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AdUtils.init(SplashActivity.this);
        // SkipActivity sets this back to true.
        AppController.getInstance().splashFinished = false;

        startService(new Intent(SplashActivity.this, MoreAppDownloadService.class));

        requestQueue = Volley.newRequestQueue(SplashActivity.this);
        networkHelper = new NetworkHelper(SplashActivity.this);
        sessionStore = new SessionStore(SplashActivity.this);

        AppController.getInstance().sessionStore = sessionStore;

        // backupAds starts as a fresh empty list on each splash launch.
        AdStore.backupAds = new ArrayList<>();

        // The interstitial starts loading before the network check, so it loads while auth and
        // config run.
        initAdLoader();

        try {
            // If reading the display width throws, screenWidth keeps its earlier value.
            AppController.getInstance().screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppController.getInstance().currentActivity = this;

        if (networkHelper.isConnected()) {
            // Only this path leads on. With no connection, a dialog is shown and neither the timer
            // nor any navigation is started here.
            new AuthTask().execute();

        } else {
            try {
                new ConnectionDialogs.Builder(AppController.getInstance().currentActivity)
                        .build()
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onPreExecute fills the fields from the native methods on the UI thread. doInBackground
     * passes them to four AuthStore calls, and onPostExecute starts the config request. AsyncTask
     * runs these in that order.
     */
    public class AuthTask extends AsyncTask<Void, Integer, String> {
        public int multiValue;
        public int plusValue;
        public int firstValue;
        public int secondValue;
        public int firstCode;
        public int secondCode;
        public String firstResponse;
        public String secondResponse;

        @Override
        public String doInBackground(Void... voids) {

            // Each AuthStore call sits in its own try, so if one fails it is printed and the rest
            // still run.
            try {
                AuthStore.authenticate(firstResponse, "authentication" +  multiValue,
                        DescMode("com.brameza.videocalladvice"),
                        getApplicationContext(),firstValue,firstCode);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AuthStore.authenticateSecondary(secondResponse,"authentication"+ plusValue,
                        DescMode("com.brameza.videocalladvice"),
                        getApplicationContext(),secondValue,secondCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AuthStore.authenticateCombined(firstResponse, "authentication" + DescMode("com.brameza.videocalladvice"),
                        getApplicationContext(),firstValue,firstCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AuthStore.authenticateSimple(secondResponse, "authentication" , DescMode(
                        "com.brameza.videocalladvice")
                        +secondValue+secondCode,
                        getApplicationContext());

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs whether or not the AuthStore calls succeeded.
            startServerRequest(SplashActivity.this, sessionStore.getApiUrl());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
             // IncValue and decCode are each called twice; the first and second values and codes
             // take separate results.
             firstValue = IncValue();

             firstCode = decCode();

          int[] firstArray = returnfibo(firstValue,"com.brameza.videocalladvice",firstCode);


            secondValue = (IncValue());

             secondCode = (decCode());
             multiValue = MultiValue();
             plusValue = PlusValue();

            int[] secondArray = returnUser(secondValue, secondCode);

            // Arrays.toString renders, for example, {1, 2, 3} as [1, 2, 3].
            firstResponse = Arrays.toString(firstArray);
            secondResponse = Arrays.toString(secondArray);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fallback must not fire once the splash is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unregisterBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listener removal is repeated in onPause, onStop and onDestroy, so the activity detaches
        // from SocketManager as soon as it leaves the foreground.
        unregisterBus();
    }

    /**
     * Called from startTimeout. It attaches, registers and connects this activity with
     * SocketManager, in that order.
     */
    public void registerBus() {
        SocketManager.getInstance().attach(this);
        SocketManager.getInstance().register(this);
        SocketManager.getInstance().connect(this);
    }

    public void unregisterBus() {
        SocketManager.getInstance().removeListener(this);
    }

    /**
     * Runs for 15 seconds with 1-second ticks; onFinish calls proceedToNext unless the config
     * reply cancelled the timer. The timer is assigned before registerBus, so it already exists
     * when a config reply tries to cancel it.
     */
    public void startTimeout() {
        countDownTimer = new CountDownTimer(1000 * 15, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e(tag, "TYAG");
            }

            @Override
            public void onFinish() {
                proceedToNext();
            }
        }.start();
        registerBus();
    }

    /**
     * Uses the user id that the register reply just saved and the socket stored by onConnected.
     */
    public void sendConfigRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package", "com.brameza.videocalladvice");
            jsonObject.put("Id", sessionStore.getUserId());
            jsonObject.put("app_name", getString(R.string.app_name));
            JSONObject object = new JSONObject();
            object.put("en", "Mini_App_config");
            object.put("data", jsonObject);
            socket.emit("req", object);
            Log.e("TAG", object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 5 seconds on a Handler for the calling thread's looper. It then shows the interstitial
     * if it is loaded, whose onAdClosed opens SkipActivity, or otherwise opens SkipActivity
     * directly. If the config reply never comes, SkipActivity appears about 15 + 5 = 20 seconds
     * after the config request finished.
     */
    public void proceedToNext() {
        new Handler().postDelayed(() -> {
            if (adLoader != null && adLoader.isLoaded()) {
                adLoader.show();
            } else {
                goToSkipScreen();
            }
        }, 5000);
    }

    public void goToSkipScreen() {
        // A failed interstitial load, the config reply and the fallback can each lead here; only
        // the first one, before finish, opens SkipActivity.
        if (isFinishing()) {
            return;
        }
        // Ad loading starts here as well as in SkipActivity, which checks AdStore right after its
        // own loadAds call.
        AdUtils.loadAds(SplashActivity.this);
        startActivity(new Intent(SplashActivity.this, SkipActivity.class));
        finish();

    }


    /**
     * Creates the interstitial with AdUtils.interstitialId and loads it with a request naming
     * AdUtils.testDeviceId. If the constructor throws, adLoader stays null, loadAd then throws
     * into the last catch, and no listener is set.
     */
    public final void initAdLoader() {
        try {
            adLoader = new FullScreenAd(this);
            adLoader.setAdUnitId(AdUtils.interstitialId);
        } catch (NullPointerException npe){
            npe.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }


        AdRequestParams.Builder builder = new AdRequestParams.Builder();
        builder.addTestDevice(AdUtils.testDeviceId);
        AdRequestParams config = builder.build();
        try {
            adLoader.loadAd(config);
            adLoader.setAdListener(new AdEventListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load schedules proceedToNext, which finds no loaded ad and opens
                    // SkipActivity 5 seconds later.
                    super.onAdFailedToLoad(errorCode);
                    Log.e("TAG", "CALL-> 10");
                    proceedToNext();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    // When the interstitial was shown, closing it is the route on to SkipActivity.
                    super.onAdClosed();
                    Log.e("Staps", " -> 3");
                    goToSkipScreen();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.e("Staps", " -> 2");
                }
            });
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Static entry point used by AuthTask.onPostExecute with the outer activity.
     */
    public static void startServerRequest(SplashActivity activity, String url) {
        activity.requestServerConfig(url);
    }

    /**
     * In onPreExecute, returnUser's array becomes secondResponse and returnfibo's array becomes
     * firstResponse.
     */
    public native int[] returnUser(int i,int j);

    public native int [] returnfibo(int num,String questions,int match);


}
