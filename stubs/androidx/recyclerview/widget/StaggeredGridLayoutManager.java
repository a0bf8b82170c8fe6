// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: tells the stand-in RecyclerView to put each item under its shortest column.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        spans = spanCount;
        this.orientation = orientation;
    }
}
