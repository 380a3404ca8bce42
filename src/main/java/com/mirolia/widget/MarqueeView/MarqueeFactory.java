/*
 * Turns a list of data items into one generated child View each, for a MarqueeView to show.
 * Subclasses implement generateMarqueeItemView. setData rebuilds the view list and asks the
 * attached MarqueeView to refresh. Each item's click reports a ViewHolder holding its view, data
 * and index to the current listener.
 */
package com.mirolia.widget.MarqueeView;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 为 MarqueeView 按数据生成条目View，并分发条目点击
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    /**
     * getMarqueeViews returns this same list, which setData clears and refills in place.
     */
    private final List<T> views = new ArrayList<>();
    private OnItemClickListener<T, E> onItemClickListener;
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        this.mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        // Clearing first means a null list leaves no items, and the refresh still runs.
        views.clear();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // A separate final holder per item lets each click report its own data and index.
                final ViewHolder<T, E> holder = new ViewHolder<>();
                holder.data = datas.get(i);
                holder.position = i;
                holder.view = generateMarqueeItemView(holder.data);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set before or after
                        // setData.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClickListener(holder);
                        }
                    }
                });
                views.add(holder.view);
            }
        }
        // Without an attached MarqueeView, the new views are only stored until one is attached.
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    public List<T> getMarqueeViews() {
        return views;
    }

    /**
     * Package-private, so only classes in this package can attach the view that setData refreshes.
     */
    void attachTo(MarqueeView view) {
        this.marqueeView = view;
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener<V extends View, E> {
        void onItemClickListener(ViewHolder<V, E> holder);
    }

    public static class ViewHolder<V extends View, E> {
        public V view;
        public E data;
        public int position;
    }
}
