/*
 * Adds even horizontal gaps between the recommended-product cells of a grid shown by a
 * HomeAdapter, CartAdapter or HomeRecommendAdapter, and gives every other row no offsets.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private RecyclerView.Adapter adapter;

    public GridSpacingDecoration(RecyclerView.Adapter adapter, int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Only the three recommend view types get offsets; 264 is the recommended-product type of
        // HomeAdapter.
        if (adapter.getItemViewType(position) != 264 && adapter.getItemViewType(position) != CartAdapter.RECOMMEND_ITEM && adapter.getItemViewType(position) != HomeRecommendAdapter.RECOMMEND_ITEM)
            return;
        // The column comes from the item's index among the recommended cells, not its adapter
        // position, since the rows above the grid would otherwise shift it.
        int column = 0;
        if (adapter instanceof HomeAdapter)
            column = ((HomeAdapter) adapter).getRecommendPosition(position) % spanCount;
        else if (adapter instanceof CartAdapter)
            column = ((CartAdapter) adapter).getGridPosition(position) % spanCount;
        else
            column = ((HomeRecommendAdapter) adapter).toRecommendIndex(position) % spanCount;
        if (includeEdge) {
            // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column 1
            // gets left 10 and right 20, so the gap between cells totals 20, matching the outer
            // edges.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if ((adapter instanceof CartAdapter) || (adapter instanceof HomeRecommendAdapter))
                outRect.top = spacing;
        } else {
            // With spanCount 2 and spacing 20, column 0 gets left 0 and right 10, and column 1
            // gets left 10 and right 0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)

            outRect.bottom = spacing; // item bottom
        }
    }
}
