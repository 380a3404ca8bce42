/*
 * On every scroll event, reports to a callback how far one adapter item has scrolled up past a
 * header strip, as a fraction of the item's height above that strip.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollProgressListener extends RecyclerView.OnScrollListener {

    private int position;
    private int headerHeight;
    private ScrollProgressCallback listener;

    public ScrollProgressListener(ScrollProgressCallback listener, int position, int headerHeight) {
        this.listener = listener;
        this.position = position;
        this.headerHeight = headerHeight;
    }

    public interface ScrollProgressCallback {
        void onScrollProgress(RecyclerView recyclerView, float scrollPercent);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // When there is only one child, or none, no progress is reported.
        if (recyclerView.getChildCount() > 1) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The view is null once the item has scrolled out or is not laid out; progress is then
            // reported as 1.
            View firstVisibleItem = layoutManager.findViewByPosition(position);
            if (firstVisibleItem != null) {
                int itemHeight = firstVisibleItem.getHeight();
                int subtractedHeight = itemHeight - headerHeight;
                int itemTop = firstVisibleItem.getTop();
                // This is the share of the item's height above the header that has gone off the
                // top. For example, height 600, header 100 and top -250 give 250 / 500 = 0.5. The
                // value is not clamped, so a positive top gives a negative result. When itemHeight
                // equals headerHeight, the float division by zero yields infinity or NaN.
                float scrollPercent = -itemTop / ((float) subtractedHeight);
                listener.onScrollProgress(recyclerView, scrollPercent);
            } else {
                listener.onScrollProgress(recyclerView, 1);
            }
        }
    }

}
