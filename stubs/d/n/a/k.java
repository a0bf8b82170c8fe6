// Stand-in for androidx.fragment.app.FragmentManager (obfuscated name): back-stack pops go to android.app.FragmentManager.
package d.n.a;

public class k extends FragmentManager {
    public k(android.app.FragmentManager framework) {
        super(framework);
    }

    // enqueueAction: the only action used is a back-stack pop
    public void R(i action, boolean allowStateLoss) {
        if (action.name != null) {
            framework.popBackStack(action.name, action.flags);
        } else if (action.id >= 0) {
            framework.popBackStack(action.id, action.flags);
        } else {
            framework.popBackStack();
        }
    }

    // PopBackStackState
    public class i {
        final String name;
        final int id;
        final int flags;

        public i(String name, int id, int flags) {
            this.name = name;
            this.id = id;
            this.flags = flags;
        }
    }
}
