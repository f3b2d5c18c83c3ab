/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BannerAds {

    public static void showBanner(Activity activity, FrameLayout container, ImageView placeholder) {
    }

    public static void showPopupAd(Activity activity) {
    }

    public static void showDialogBanner(Activity activity, FrameLayout container) {
    }
}
