/*
 * Menu screen that asks AdUtils to load and preload ads, fills the banner container, and wires
 * three buttons to room selection, the chat menu and the live call screen. Back presses are handed
 * wholly to AdUtils.handleBackPress.
 */
package com.brameza.videocalladvice.basic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brameza.videocalladvice.AppController;
import com.brameza.videocalladvice.R;
import com.brameza.videocalladvice.advice.MenuActivity;
import com.brameza.videocalladvice.livecallmodul.ActivityMain2;
import com.brameza.videocalladvice.random.SelectRoomActivity;

import unnamed.AdUtils;
import unnamed.BannerAds;
import unnamed.BaseActivity;
import unnamed.RoomStore;

public class MainMenuActivity extends BaseActivity {
    public void openLiveCall() {
        startActivity(new Intent(this, ActivityMain2.class));
    }


    public void openChatMenu(){
        startActivity(new Intent(this, MenuActivity.class));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_menu);
        AdUtils.loadAds(this);
        AdUtils.preloadAds(MainMenuActivity.this);
        BannerAds.showBanner(this, findViewById(R.id.MainContainer), findViewById(R.id.image_sqaure));

        // Button ids differ from their targets: btnlive opens room selection and call_Live opens
        // the live call screen.
        findViewById(R.id.btnlive).setOnClickListener(view -> openRandomRoom());
        findViewById(R.id.btnchat).setOnClickListener(view -> openChatMenu());
        findViewById(R.id.call_Live).setOnClickListener(view -> openLiveCall());
    }

    @Override
    public void onBackPressed() {

       AdUtils.handleBackPress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so AppController points at whichever screen is in front.
        AppController.getInstance().currentActivity= this;

    }

    public void openRandomRoom() {
        // Rooms come from RoomStore.setRooms in SplashActivity's config reply. With an empty list,
        // a toast asks for a relaunch instead.
        if (RoomStore.rooms.size() > 0) {
            startActivity(new Intent(this, SelectRoomActivity.class));
        } else
            Toast.makeText(this,"No Data Found,Please Relaunch Your Application",Toast.LENGTH_SHORT).show();


    }
}
