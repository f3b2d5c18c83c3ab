/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

public class AdEventListener {

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
