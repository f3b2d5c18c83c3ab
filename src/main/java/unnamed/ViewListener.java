/*
 * Declares callbacks for a start, a view update and a stop.
 */
package unnamed;

import android.view.View;

public interface ViewListener {

    void onStart();

    void onViewUpdated(View view);

    void onStop();
}
