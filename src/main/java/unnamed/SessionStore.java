/*
 * Wraps a private SharedPreferences file so the socket URL, user id and config URL survive
 * restarts; every instance built over the same application reads the same file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameza.videocalladvice.R;

/** The session values kept across launches: the socket URL, the user id and the config URL. */
public class SessionStore {

    public static final String PREFERENCES = "session";

    public static final String KEY_API_URL = "api_url";

    private final Context context;

    private final SharedPreferences preferences;

    public SessionStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setSocketUrl(String url) {
        // apply updates memory at once and writes to disk in the background, so a new SessionStore
        // sees the value right away.
        preferences.edit().putString("socket_url", url).apply();
    }

    public String getSocketUrl() {
        // Returns null until setSocketUrl has stored a value; getUserId behaves the same way.
        return preferences.getString("socket_url", null);
    }

    public void setUserId(String id) {
        preferences.edit().putString("user_id", id).apply();
    }

    public String getUserId() {
        return preferences.getString("user_id", null);
    }

    /** The config endpoint: the api_url setting, else the string resource api_url_default. */
    public String getApiUrl() {
        return preferences.getString(KEY_API_URL, context.getString(R.string.api_url_default));
    }
}
