/*
 * Queues work onto the Android main thread.
 */
package com.brameza.videocalladvice.LiveVideoCall.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class RxScheduler {

    /** Runs the action on the main thread; it is given null. */
    public static void runOnUi(Consumer<Object> action) {
        // post only queues the lambda, so runOnUi returns before the action runs.
        new Handler(Looper.getMainLooper()).post(() -> action.accept(null));
    }
}
