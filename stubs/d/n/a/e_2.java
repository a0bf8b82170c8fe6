// Stand-in for androidx.fragment.app.FragmentActivity (obfuscated name): an android.app.Activity whose fragments live in its framework FragmentManager.
package d.n.a;

import android.app.Activity;

public class e_2 extends Activity {
    private j manager;

    // getSupportFragmentManager
    public j m() {
        if (manager == null) {
            manager = new j(getFragmentManager());
        }
        return manager;
    }
}
