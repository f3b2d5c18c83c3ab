/*
 * Declares an Activity that adds nothing to the platform's default behaviour.
 */
package com.brameza.videocalladvice.LiveVideoCall.LiveVideoCall;

import android.app.Activity;

public class CallActivity extends Activity {
}
