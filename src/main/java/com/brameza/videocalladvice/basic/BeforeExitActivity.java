/*
 * Exit-confirmation screen. On creation it calls AdUtils.loadAds and, if AdStore's main, backup
 * and extra ad lists are all empty, opens Thankyou and finishes; otherwise it adds a
 * NativeAdBuilder view to the LL_NativeAds container. Pressing back shows a bottom sheet whose YES
 * choice leads to Thankyou and whose NO choice leads to StartActivity, both through
 * AdUtils.showAdAndOpen. onResume records this screen as AppController's current activity.
 */
package com.brameza.videocalladvice.basic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brameza.videocalladvice.AppController;
import com.brameza.videocalladvice.R;
import com.brameza.videocalladvice.Thankyou;

import unnamed.AdStore;
import unnamed.AdUtils;
import unnamed.BaseActivity;
import unnamed.NativeAdBuilder;

public class BeforeExitActivity extends BaseActivity {


    @Override
    public void onBackPressed() {


        // A new dialog is built on each back press, and super.onBackPressed is never called, so
        // back alone never closes this screen.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(BeforeExitActivity.this);

        final View sheetView = View.inflate(BeforeExitActivity.this, R.layout.bottom_dialog, null);
        TextView tv_beforeNO = sheetView.findViewById(R.id.tv_beforeNO);
        TextView tv_beforeYES = sheetView.findViewById(R.id.tv_beforeYES);
        tv_beforeYES.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdUtils.showAdAndOpen(BeforeExitActivity.this, Thankyou.class, "true");

            }
        });

        tv_beforeNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.showAdAndOpen(BeforeExitActivity.this, StartActivity.class, "True");
            }
        });


        mBottomSheetDialog.setContentView(sheetView);

        // The sheet's parent is the dialog's container, which exists only after setContentView.
        // The peek height is 1000 pixels.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

        mBehavior.setPeekHeight(1000);
        mBottomSheetDialog.show();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_exit);
        // Any exception in the ad setup is only logged, and the screen stays with whatever was
        // already added.
        try {
            LinearLayout banner_container = findViewById(R.id.LL_NativeAds);
            AdUtils.loadAds(BeforeExitActivity.this);
            if (AdStore.mainAds.size() == 0 && AdStore.backupAds.size() == 0 && AdStore.extraAds.size() == 0) {
                Log.e("TAG", "onCreate: ");
                Intent intent = new Intent(this, Thankyou.class);
                startActivity(intent);
                // Finishing keeps this screen out of the back stack when there are no ads to show.
                finish();
            } else {
                NativeAdBuilder nativeAdBuilder = new NativeAdBuilder();
                View view = nativeAdBuilder.build(BeforeExitActivity.this);
                banner_container.addView(view);
            }
        } catch (Exception e) {
            Log.e("skip", "onCreate:error " + e.getMessage());

        }


    }


    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().currentActivity = this;
    }

}
