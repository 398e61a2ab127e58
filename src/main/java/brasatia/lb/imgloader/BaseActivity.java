package brasatia.lb.imgloader;

import android.app.Activity;

/**
 * Base of the account screens; each screen keeps its own image loader.
 */
public class BaseActivity extends Activity {
}
