/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import android.app.Activity;
import android.view.View;

public class NativeAdBuilder {

    /** An empty view where the native ad would stand. */
    public View build(Activity activity) {
        return new View(activity);
    }
}
