// Stand-in for androidx.recyclerview.widget.GridLayoutManager: tells the stand-in RecyclerView to lay items in rows of spanCount.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        spans = spanCount;
    }
}
