/*
 * Home screen that asks AdUtils to load ads, fills the banner container and shows a popup ad. Its
 * start and done buttons each ask Dexter for the same eight permissions and open
 * SelectRoomActivity or MainMenuActivity only when every one is granted. Back opens a full-screen
 * dialog with a banner and three buttons: OK leads to BeforeExitActivity through
 * AdUtils.showAdAndOpen, cancel closes the dialog, and Rate opens the app's store page.
 */
package com.brameza.videocalladvice.basic;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brameza.videocalladvice.AppController;
import com.brameza.videocalladvice.R;
import com.brameza.videocalladvice.random.SelectRoomActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import unnamed.AdUtils;
import unnamed.BannerAds;
import unnamed.BaseActivity;

public class StartActivity extends BaseActivity {

    @Override
    public void onBackPressed() {

        // A new dialog is built on each back press, and super.onBackPressed is never called, so
        // back alone never finishes this screen.
        Dialog dialog = new Dialog(this, R.style.fulldialog);
        dialog.setContentView(R.layout.custome_dailog_banner);
        FrameLayout frame = dialog.findViewById(R.id.MainContainer);

        ImageView imageView = dialog.findViewById(R.id.img_square);

        // The banner goes into the dialog's frame before the dialog is shown.
        BannerAds.showDialogBanner(this,frame);

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any exception from showAdAndOpen is printed, and the dialog stays open.
                try {
                    AdUtils.showAdAndOpen(StartActivity.this, BeforeExitActivity.class, "true");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the dialog closes; the screen stays.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_Rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: URI carries this app's package name and is opened by whichever
                // installed app handles that scheme.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.brameza.videocalladvice"));
                StartActivity.this.startActivity(i);

            }
        });


        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        AdUtils.loadAds(this);

        BannerAds.showBanner(this, findViewById(R.id.MainContainer), findViewById(R.id.image_sqaure));
        // The popup ad is requested on every creation of this screen.
        BannerAds.showPopupAd(StartActivity.this);
        findViewById(R.id.start).setOnClickListener(view -> {

            requestPermissionsForRoom();
        });
        findViewById(R.id.done).setOnClickListener(view -> requestPermissionsForMenu());

    }



    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so AppController refers to this screen whenever it is in front.
        AppController.getInstance().currentActivity = this;


    }

    /**
     * Asks for camera, storage, phone state, audio and network permissions; onSameThread delivers
     * the callbacks on the calling main thread. A partial or permanent denial leaves the user on
     * this screen with nothing started.
     */
    public final void requestPermissionsForRoom() {

        Dexter.withActivity(this)

                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // areAllPermissionsGranted counts earlier grants too, so once all
                            // eight are held the button opens rooms straight away.
                            startActivity(new Intent(StartActivity.this, SelectRoomActivity.class));
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continues to the system prompt without showing any rationale first.
                        permissionToken.continuePermissionRequest();
                    }
                }).onSameThread().check();


    }

    /**
     * Uses the same permission list and listener as requestPermissionsForRoom; only the target
     * opened on a full grant differs.
     */
    public final void requestPermissionsForMenu() {

        Dexter.withActivity(this)

                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // The menu opens only when all eight permissions are granted.
                            startActivity(new Intent(StartActivity.this, MainMenuActivity.class));
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).onSameThread().check();


    }


}
