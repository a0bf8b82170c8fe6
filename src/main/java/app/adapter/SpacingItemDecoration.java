/*
 * Adds a fixed gap below every RecyclerView item and none on the other sides. For example, a
 * spacing of 16 puts 16 px under each row, including the last.
 */
package app.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        outRect.top = 0;
        outRect.left = 0;
        outRect.right = 0;
    }
}
