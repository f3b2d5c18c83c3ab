/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import android.content.Context;

/** An interstitial that never loads and reports nothing. */
public class FullScreenAd {

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequestParams params) {
    }

    public void setAdListener(AdEventListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
