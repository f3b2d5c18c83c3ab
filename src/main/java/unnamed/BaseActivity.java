package unnamed;

import android.app.Activity;

/** Base of the app's basic screens. */
public class BaseActivity extends Activity {
}
