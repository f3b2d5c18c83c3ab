/* Stand-in (stubs/) for the ad network, which is not rebuilt: it shows no ad. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The loaded ads of each source: none. */
public class AdStore {

    public static List<Object> mainAds = new ArrayList<>();

    public static List<Object> backupAds = new ArrayList<>();

    public static List<Object> extraAds = new ArrayList<>();
}
