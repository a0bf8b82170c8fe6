// Stand-in for androidx.fragment.app.FragmentManager: hands on to android.app.FragmentManager.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final android.app.FragmentManager framework;

    public FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    public Fragment findFragmentById(int id) {
        android.app.Fragment fragment = framework.findFragmentById(id);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = framework.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public List<Fragment> getFragments() {
        List<Fragment> result = new ArrayList<>();
        for (android.app.Fragment fragment : framework.getFragments()) {
            if (fragment instanceof Fragment) {
                result.add((Fragment) fragment);
            }
        }
        return result;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    // The only action used is a back-stack pop.
    public void enqueueAction(PopBackStackState action, boolean allowStateLoss) {
        // allowStateLoss is ignored here: the framework pop runs its own state check, whereas
        // androidx skips that check when allowStateLoss is true.
        if (action.name != null) {
            framework.popBackStack(action.name, action.flags);
        } else if (action.id >= 0) {
            framework.popBackStack(action.id, action.flags);
        } else {
            framework.popBackStack();
        }
    }

    public class PopBackStackState {
        final String name;
        final int id;
        final int flags;

        public PopBackStackState(String name, int id, int flags) {
            this.name = name;
            this.id = id;
            this.flags = flags;
        }
    }
}
