/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

public class AdRequestParams {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequestParams build() {
            return new AdRequestParams();
        }
    }
}
