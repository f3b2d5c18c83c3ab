/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AdUtils {

    public static String interstitialId = "";

    public static String testDeviceId = "";

    public static void init(Context context) {
    }

    public static void loadAds(Activity activity) {
    }

    public static void preloadAds(Activity activity) {
    }

    /** No exit ad to show: the activity finishes. */
    public static void handleBackPress(Activity activity) {
        activity.finish();
    }

    /** No ad to show: opens the class at once, and finishes the caller when finish reads true. */
    public static void showAdAndOpen(Activity activity, Class<?> target, String finish) {
        activity.startActivity(new Intent(activity, target));
        if (Boolean.parseBoolean(finish)) {
            activity.finish();
        }
    }
}
