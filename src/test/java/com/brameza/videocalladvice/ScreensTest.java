/*
 * Walks the screens after launch with Robolectric: permission-gated buttons on StartActivity, its
 * exit dialog, the main menu's sections, and BeforeExitActivity with and without an ad. The static
 * RoomStore and AdStore lists are changed per test and restored in finally blocks, so other tests
 * see their usual state.
 */
package com.brameza.videocalladvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.LinearLayout;

import com.brameza.videocalladvice.LiveVideoCall.LiveVideoCall.ConnectActivity;
import com.brameza.videocalladvice.advice.MenuActivity;
import com.brameza.videocalladvice.basic.BeforeExitActivity;
import com.brameza.videocalladvice.basic.MainMenuActivity;
import com.brameza.videocalladvice.basic.StartActivity;
import com.brameza.videocalladvice.livecallmodul.ActivityMain2;
import com.brameza.videocalladvice.random.SelectRoomActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.DexterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdStore;
import unnamed.RoomStore;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Dexter must be asked for exactly these eight permissions at once.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE};

    static String opened(Activity activity) {
        // Runs pending main-thread work first, so click handlers have started their screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps a button of the start screen and answers Dexter's permission request. */
    static String tapAndAnswer(StartActivity start, int button, boolean grant) {
        start.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(start).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // Permission requests go through DexterActivity, built here so its request result can be
        // fed in by hand.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        assertEquals(PERMISSIONS.length,
                shadowOf(dexter).getLastRequestedPermission().requestedPermissions.length);
        // Consumes any intent Dexter started, leaving its queue empty.
        shadowOf(dexter).getNextStartedActivity();
        int[] results = new int[PERMISSIONS.length];
        // Granted: the shadow grants all eight and results stays all zeros, which is
        // PERMISSION_GRANTED; denied fills every slot with PERMISSION_DENIED.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The result is fed straight to Dexter, as the system would deliver it.
        dexter.onRequestPermissionsResult(42, PERMISSIONS, results);
        return opened(start);
    }

    @Test
    public void startButtonsOpenRoomsOrMenuOnlyWhenAllPermissionsAreGranted() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Denied: Start opens nothing; granted: it opens SelectRoomActivity, while done opens
        // MainMenuActivity with no permission request.
        assertNull(tapAndAnswer(start, R.id.start, false));
        assertEquals(SelectRoomActivity.class.getName(), tapAndAnswer(start, R.id.start, true));
        start.findViewById(R.id.done).performClick();
        assertEquals(MainMenuActivity.class.getName(), opened(start));
    }

    @Test
    public void startBackShowsTheExitDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Each back press shows a new dialog, so the latest is fetched after each one.
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel only dismisses the dialog.
        assertFalse(dialog.isShowing());

        start.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Rate opens the store page for this package; ok opens BeforeExitActivity and finishes
        // Start.
        dialog.findViewById(R.id.btn_Rate).performClick();
        assertEquals("market://details?id=com.brameza.videocalladvice",
                shadowOf(start).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(BeforeExitActivity.class.getName(), opened(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void menuButtonsOpenTheirSections() {
        // Saved and restored in finally because RoomStore.rooms is static and shared with other
        // tests.
        List<String> rooms = RoomStore.rooms;
        try {
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            RoomStore.rooms = new ArrayList<>();
            // With no rooms, live shows a relaunch toast and opens nothing; one room lets it open
            // SelectRoomActivity.
            menu.findViewById(R.id.btnlive).performClick();
            assertNull(opened(menu));
            assertEquals("No Data Found,Please Relaunch Your Application", ShadowToast.getTextOfLatestToast());
            RoomStore.rooms = List.of("General");
            menu.findViewById(R.id.btnlive).performClick();
            assertEquals(SelectRoomActivity.class.getName(), opened(menu));
            menu.findViewById(R.id.btnchat).performClick();
            assertEquals(MenuActivity.class.getName(), opened(menu));
            // call_Live opens ActivityMain2, which in turn starts ConnectActivity when built.
            menu.findViewById(R.id.call_Live).performClick();
            Intent live = shadowOf(menu).getNextStartedActivity();
            assertEquals(ActivityMain2.class.getName(), live.getComponent().getClassName());
            Activity main2 = Robolectric.buildActivity(ActivityMain2.class, live).setup().get();
            assertEquals(ConnectActivity.class.getName(), opened(main2));
            // Back on the menu finishes it.
            menu.onBackPressed();
            assertTrue(menu.isFinishing());
        } finally {
            RoomStore.rooms = rooms;
        }
    }

    @Test
    public void beforeExitGoesOnToThankyouOrShowsTheAdAndItsSheet() {
        BeforeExitActivity exit = Robolectric.buildActivity(BeforeExitActivity.class).setup().get();
        // With no extra ads, BeforeExit goes straight on to Thankyou and finishes.
        assertEquals(Thankyou.class.getName(), opened(exit));
        assertTrue(exit.isFinishing());

        AdStore.extraAds.add(new Object());
        try {
            exit = Robolectric.buildActivity(BeforeExitActivity.class).setup().get();
        } finally {
            AdStore.extraAds.clear();
        }
        assertNull(opened(exit));
        assertEquals(1, ((LinearLayout) exit.findViewById(R.id.LL_NativeAds)).getChildCount());
        // With the ad shown, nothing opens by itself; back opens a bottom sheet whose no returns
        // to StartActivity and whose yes goes to Thankyou.
        exit.onBackPressed();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_beforeNO).performClick();
        assertEquals(StartActivity.class.getName(), opened(exit));
        sheet.findViewById(R.id.tv_beforeYES).performClick();
        assertEquals(Thankyou.class.getName(), opened(exit));
    }
}
