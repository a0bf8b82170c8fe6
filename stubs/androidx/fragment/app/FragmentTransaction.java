// Stand-in for androidx.fragment.app.FragmentTransaction: hands on to android.app.FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {
    // enter, exit, popEnter, popExit animations
    public int mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim;
    final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentManager manager) {
        this.transaction = manager.beginTransaction();
    }

    public FragmentTransaction add(int containerId, Fragment fragment) {
        doAddOp(containerId, fragment, null, 1);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    // op 2 replaces, any other op adds
    public void doAddOp(int containerId, Fragment fragment, String tag, int op) {
        // add(fragment, tag) skips this step, whereas androidx gives every op the current
        // animation fields.
        if (mEnterAnim != 0 || mExitAnim != 0 || mPopEnterAnim != 0 || mPopExitAnim != 0) {
            transaction.setCustomAnimations(mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim);
        }
        if (op == 2) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        doAddOp(containerId, fragment, null, 2);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }
}
