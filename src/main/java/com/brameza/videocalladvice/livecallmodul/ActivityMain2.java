/*
 * Forwards to ConnectActivity as soon as it is created.
 */
package com.brameza.videocalladvice.livecallmodul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brameza.videocalladvice.LiveVideoCall.LiveVideoCall.ConnectActivity;

/** Entry of the live call section: it opens ConnectActivity. */
public class ActivityMain2 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish is never called, so this screen stays under ConnectActivity on the back stack.
        startActivity(new Intent(this, ConnectActivity.class));
    }
}
