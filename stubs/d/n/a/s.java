// Stand-in for androidx.fragment.app.FragmentTransaction: hands on to android.app.FragmentTransaction.
package d.n.a;

import androidx.fragment.app.Fragment;

public class s {
    // enter, exit, popEnter, popExit animations
    public int b_4, c, d_4, e;
    final android.app.FragmentTransaction transaction;

    public s(android.app.FragmentManager manager) {
        this.transaction = manager.beginTransaction();
    }

    // add
    public s b(int containerId, Fragment fragment) {
        f(containerId, fragment, null, 1);
        return this;
    }

    // addToBackStack
    public s d(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // commit
    public int e() {
        return transaction.commit();
    }

    // doAddOp: op 2 replaces, any other op adds
    public void f(int containerId, Fragment fragment, String tag, int op) {
        if (b_4 != 0 || c != 0 || d_4 != 0 || e != 0) {
            transaction.setCustomAnimations(b_4, c, d_4, e);
        }
        if (op == 2) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
    }

    // replace
    public s g(int containerId, Fragment fragment) {
        f(containerId, fragment, null, 2);
        return this;
    }

    public s add(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }
}
