/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import android.app.Activity;
import android.view.View;

public class SkipAdBuilder {

    public interface Listener {
        void onFinished();
    }

    /** An empty view where the skip ad would play. */
    public View build(Activity activity) {
        return new View(activity);
    }

    /** There is nothing to play: the ad ends at once. */
    public void setListener(Listener listener) {
        listener.onFinished();
    }
}
