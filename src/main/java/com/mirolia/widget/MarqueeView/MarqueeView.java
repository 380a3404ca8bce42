/*
 * Shows the views supplied by a MarqueeFactory one at a time, flipping every 3000 ms, with each
 * view sliding up out of sight while the next slides in from below. setMarqueeFactory stores the
 * factory and passes this view to its attachTo, then refresh rebuilds the children from the
 * factory's view list.
 */
package com.mirolia.widget.MarqueeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * 上下翻动的跑马灯，条目由 MarqueeFactory 提供
 */
public class MarqueeView extends ViewFlipper {

    private MarqueeFactory<? extends View, ?> factory;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // The incoming view starts one view height below (1f) and ends in place. The outgoing view
        // ends one height above (-1f), so both travel upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Builds a 500 ms vertical translate whose offsets are measured in multiples of the view's own
     * height; the x offset stays 0.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        this.factory = factory;
        // attachTo runs before refresh, so the factory already has this view when its list is
        // read.
        factory.attachTo(this);
        refresh();
    }

    void refresh() {
        // Children are removed first so the factory's list replaces the current views instead of
        // adding to them.
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            addView(view);
        }
    }
}
