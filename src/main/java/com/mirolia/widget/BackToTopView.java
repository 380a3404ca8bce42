/*
 * Keeps an image button hidden until the attached RecyclerView's first visible item is at or
 * beyond threshold, and on click stops any scroll and jumps to position 0. setRecyclerView must be
 * called once to attach the list. Before that the view never hides itself and has no click action.
 */
package com.mirolia.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 回到顶部按钮：列表滚过 threshold 个条目后显示，点击回到顶部
 */
public class BackToTopView extends ImageView {

    private RecyclerView recyclerView;
    private int threshold;

    public BackToTopView(Context context) {
        super(context);
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView view, int threshold) {
        this.recyclerView = view;
        this.threshold = threshold;
        setVisibility(GONE);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Adapter position of the top child. An empty list counts as 0 and keeps the
                // button hidden.
                int first = rv.getChildCount() > 0 ? rv.getChildAdapterPosition(rv.getChildAt(0)) : 0;
                // With threshold 10, the button shows once item 10 or a later item is at the top.
                setVisibility(first >= BackToTopView.this.threshold ? VISIBLE : GONE);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any fling first, so the jump to 0 is not followed by further scrolling.
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
                setVisibility(GONE);
            }
        });
    }
}
