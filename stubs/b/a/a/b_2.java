// Stand-in for the multi-select list library's R class: the id of its two-list view.
package b.a.a;

import android.view.View;

public final class b_2 {
    public static final int yal_ms_multiselect = View.generateViewId();
}
