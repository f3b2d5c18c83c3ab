/*
 * Sets an activity's layout and wraps its views in a binding.
 */
package unnamed;

import android.app.Activity;

public class BindingUtils {

    /** Sets activity_makecall_new as the activity's content and returns its views. */
    public static ActivityMakecallNewBinding setContentView(Activity activity, int layoutId) {
        // Content must be set first, because the binding's constructor finds its views in it.
        activity.setContentView(layoutId);
        return new ActivityMakecallNewBinding(activity);
    }
}
