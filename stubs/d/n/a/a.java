// Stand-in for androidx.fragment.app.BackStackRecord: a transaction on the given manager.
package d.n.a;

public class a extends s {
    public a(androidx.fragment.app.FragmentManager manager) {
        super(manager.framework);
    }
}
