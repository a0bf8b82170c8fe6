// Stand-in for androidx.fragment.app.FragmentManager under its obfuscated package: hands on to android.app.FragmentManager.
package d.n.a;

public class FragmentManager extends androidx.fragment.app.FragmentManager {
    public FragmentManager(android.app.FragmentManager framework) {
        super(framework);
    }
}
