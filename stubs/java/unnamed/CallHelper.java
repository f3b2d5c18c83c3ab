/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import android.app.Activity;
import android.content.Context;

/** Would start the ads of the call screen. */
public class CallHelper {

    public static void initialize(Context context) {
    }

    public static void attach(Activity activity) {
    }
}
