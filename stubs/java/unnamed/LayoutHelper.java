/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

/** Would put banners in the header and footer. */
public class LayoutHelper {

    public static void setup(Activity activity, FrameLayout header, FrameLayout footer) {
    }
}
