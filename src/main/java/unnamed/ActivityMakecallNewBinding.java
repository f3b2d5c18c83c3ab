/*
 * Looks up and keeps the views of one layout, so callers reach them as final fields instead of
 * through repeated findViewById calls.
 */
package unnamed;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brameza.videocalladvice.R;

/** The views of layout activity_makecall_new. */
public class ActivityMakecallNewBinding {

    public final Button connectButton;
    public final ImageView callButton;
    public final TextView statusText;
    public final FrameLayout headerContainer;
    public final FrameLayout footerContainer;
    public final LottieAnimationView animationView;

    /**
     * Must run after the activity's content is set to that layout; findViewById returns null for
     * an id the current content lacks, and that field then stays null for the binding's lifetime.
     */
    public ActivityMakecallNewBinding(Activity activity) {
        connectButton = activity.findViewById(R.id.connectButton);
        callButton = activity.findViewById(R.id.callButton);
        statusText = activity.findViewById(R.id.statusText);
        headerContainer = activity.findViewById(R.id.headerContainer);
        footerContainer = activity.findViewById(R.id.footerContainer);
        animationView = activity.findViewById(R.id.animationView);
    }
}
