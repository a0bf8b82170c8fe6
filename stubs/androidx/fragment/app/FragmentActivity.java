// Stand-in for androidx.fragment.app.FragmentActivity: an android.app.Activity whose fragments live in its framework FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Unlike androidx, this is not a ComponentActivity, and its fragments use the framework manager.
 */
public class FragmentActivity extends Activity {
    private FragmentManager manager;

    public FragmentManager getSupportFragmentManager() {
        if (manager == null) {
            manager = new FragmentManager(getFragmentManager());
        }
        return manager;
    }
}
