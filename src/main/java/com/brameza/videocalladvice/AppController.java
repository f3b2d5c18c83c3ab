/*
 * Keeps process-wide screen state in public fields of the Application object, which screens read
 * and write through the static instance.
 */
package com.brameza.videocalladvice;

import android.app.Activity;
import android.app.Application;

import unnamed.SessionStore;

/**
 * The application. Screens share their state through the instance that getInstance returns.
 */
public class AppController extends Application {

    private static AppController instance;

    public boolean callStarted;

    public boolean splashFinished;

    public int socketState;

    public int configStatus;

    public int screenWidth;

    public Activity currentActivity;

    public SessionStore sessionStore;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the application has been created.
        instance = this;
    }
}
