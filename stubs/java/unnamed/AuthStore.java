/* Stand-in (stubs/) for the sign-in service, which is not rebuilt: it authenticates nothing. */
package unnamed;

import android.content.Context;

public class AuthStore {

    public static void authenticate(String response, String name, String mode, Context context, int value, int code) {
    }

    public static void authenticateSecondary(String response, String name, String mode, Context context, int value, int code) {
    }

    public static void authenticateCombined(String response, String name, Context context, int value, int code) {
    }

    public static void authenticateSimple(String response, String name, String mode, Context context) {
    }
}
