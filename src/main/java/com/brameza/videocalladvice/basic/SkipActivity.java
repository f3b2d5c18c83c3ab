/*
 * Screen shown after the splash. It sets AppController.splashFinished, asks AdUtils to load ads,
 * and goes straight to StartActivity when AdStore's three ad lists are all empty. Otherwise it
 * shows a SkipAdBuilder view and opens StartActivity through AdUtils.showAdAndOpen once that
 * builder reports onFinished.
 */
package com.brameza.videocalladvice.basic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.brameza.videocalladvice.AppController;
import com.brameza.videocalladvice.R;

import unnamed.AdStore;
import unnamed.AdUtils;
import unnamed.BaseActivity;
import unnamed.SkipAdBuilder;

public class SkipActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity below it in the task, so back
        // leaves the app.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);
        AppController.getInstance().splashFinished = true;
        try {
            LinearLayout banner_container = findViewById(R.id.LL_NativeAds);
            AdUtils.loadAds(this);
            if (AdStore.mainAds.size() == 0 && AdStore.backupAds.size() == 0 && AdStore.extraAds.size() == 0) {
                Log.e("TAG", "onCreate: ");
                Intent intent = new Intent(this, StartActivity.class);
                startActivity(intent);
                finish();
            } else {
                SkipAdBuilder skipAdBuilder = new SkipAdBuilder();
                View view = skipAdBuilder.build(SkipActivity.this);
                banner_container.addView(view);
                // With ads present, this listener is the only route onward to StartActivity.
                skipAdBuilder.setListener(new SkipAdBuilder.Listener() {
                    @Override
                    public void onFinished() {
                        AdUtils.showAdAndOpen(SkipActivity.this, StartActivity.class, "True");

                    }
                });
            }
        } catch (Exception e) {
            Log.e("skip", "onCreate:error " + e.getMessage());
            // Without the ad step StartActivity opens directly, as when there are no ads.
            startActivity(new Intent(this, StartActivity.class));
            finish();

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume as well as in onCreate, so the flag is true whenever this screen is in
        // front.
        AppController.getInstance().splashFinished = true;
        AppController.getInstance().currentActivity= this;


    }
}
