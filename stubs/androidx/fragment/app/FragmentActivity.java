// Stand-in for androidx.fragment.app.FragmentActivity: the same class as d.n.a.e_2.
package androidx.fragment.app;

public class FragmentActivity extends d.n.a.e_2 {
    public FragmentManager getSupportFragmentManager() {
        return m();
    }
}
