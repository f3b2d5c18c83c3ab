/*
 * Declares an Activity subclass whose body is empty.
 */
package com.brameza.videocalladvice.random;

import android.app.Activity;

public class SelectRoomActivity extends Activity {
}
