// Stand-in for offline.OfflineMode, a separate module not in this tree: a plain Activity.
package offline;

import android.app.Activity;

public class OfflineMode extends Activity {
}
