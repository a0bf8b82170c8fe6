// Stand-in for androidx.fragment.app.FragmentManager: hands on to android.app.FragmentManager.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final android.app.FragmentManager framework;

    public FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    // findFragmentById
    public Fragment b(int id) {
        android.app.Fragment fragment = framework.findFragmentById(id);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    // findFragmentByTag
    public Fragment c(String tag) {
        android.app.Fragment fragment = framework.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    // getFragments
    public List<Fragment> d() {
        List<Fragment> result = new ArrayList<>();
        for (android.app.Fragment fragment : framework.getFragments()) {
            if (fragment instanceof Fragment) {
                result.add((Fragment) fragment);
            }
        }
        return result;
    }

    public d.n.a.s beginTransaction() {
        return new d.n.a.a(this);
    }
}
