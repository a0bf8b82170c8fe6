// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity.
package d.b.k;

import androidx.fragment.app.FragmentActivity;

public class h extends FragmentActivity {
}
