// Stand-in for androidx.fragment.app.BackStackRecord: a transaction on the given manager.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {
    public BackStackRecord(FragmentManager manager) {
        super(manager.framework);
    }
}
