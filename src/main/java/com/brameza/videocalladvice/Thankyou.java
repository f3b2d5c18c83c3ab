/*
 * Declares an Activity with only the platform's default behaviour.
 */
package com.brameza.videocalladvice;

import android.app.Activity;

public class Thankyou extends Activity {
}
