/*
 * Creates the alert shown when the device has no network.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.brameza.videocalladvice.R;

public class ConnectionDialogs {

    /** Builds the no-internet dialog; its OK button dismisses it. */
    public static class Builder {

        /**
         * Used only when build runs, to create the AlertDialog.
         */
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog and does not show it; the caller must call show.
         */
        public Dialog build() {
            return new AlertDialog.Builder(context)
                    .setTitle("No Internet Connection")
                    .setMessage("Check your Internet Connection and try again.")
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .create();
        }
    }
}
