/*
 * Declares an Activity subclass that adds no members of its own.
 */
package com.brameza.videocalladvice.advice;

import android.app.Activity;

public class MenuActivity extends Activity {
}
