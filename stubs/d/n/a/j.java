// Stand-in for androidx.fragment.app.FragmentManagerImpl: the manager that activities and fragments hand out.
package d.n.a;

public class j extends k {
    public j(android.app.FragmentManager framework) {
        super(framework);
    }
}
