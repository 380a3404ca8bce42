/*
 * Computes per-item offsets from the item's column in a GridLayoutManager, and treats any other
 * layout manager as a single column.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds horizontalSpace between and beside columns (split so every column keeps the same width)
 * and verticalSpace above every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Column comes from the adapter position; a view being removed reports -1, which is
        // clamped to 0.
        int column = Math.max(0, parent.getChildAdapterPosition(view)) % spanCount;
        // For space 30 and 3 columns: column 0 gets 30 and 10, column 1 gets 20 and 20, column 2
        // gets 10 and 30, so each item loses 40 in total.
        outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
        outRect.right = (column + 1) * horizontalSpace / spanCount;
        outRect.top = verticalSpace;
    }
}
