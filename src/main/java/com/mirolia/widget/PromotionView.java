/*
 * Lays out promotion images in a horizontal row. The first image takes the left half, and any
 * others share the right half in a vertical stack of equal heights. setPromotion clears and
 * rebuilds the children on each call. createImage makes each image, loads its URL with Glide, and
 * sets a click that passes the promotion's keyWord and clientType to IntentRouter.navigate.
 */
package com.mirolia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mirolia.model.Promotion;

import java.util.List;

import unnamed.IntentRouter;

/**
 * 首页促销区：第一张图占左侧整列，其余图在右侧上下平分；点击按 keyWord/clientType 跳转
 */
public class PromotionView extends LinearLayout {

    public PromotionView(Context context) {
        super(context);
    }

    public PromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPromotion(Activity activity, List<Promotion> promotions) {
        // Calling this again replaces the previous images. A null or empty list leaves the view
        // empty.
        removeAllViews();
        setOrientation(HORIZONTAL);
        if (promotions == null || promotions.isEmpty()) {
            return;
        }
        // One density unit in pixels, e.g. 3 px at a density of 3.0, used as the gap between
        // images.
        int gap = (int) getResources().getDisplayMetrics().density;
        // Width 0 with weight 1 gives the first image half the row when a right column exists, and
        // the whole row when it is the only child.
        addView(createImage(activity, promotions.get(0)), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (promotions.size() > 1) {
            LinearLayout right = new LinearLayout(activity);
            right.setOrientation(VERTICAL);
            LayoutParams rightParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            rightParams.leftMargin = gap;
            addView(right, rightParams);
            for (int i = 1; i < promotions.size(); i++) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                // Only images after the first in the column get a top gap, so there is no gap
                // above the column's top image.
                if (i > 1) {
                    params.topMargin = gap;
                }
                right.addView(createImage(activity, promotions.get(i)), params);
            }
        }
    }

    private ImageView createImage(final Activity activity, final Promotion promotion) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(promotion.imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clientType is unboxed here, so it must be non-null by the time the image is
                // clicked.
                IntentRouter.navigate(activity, promotion.keyWord, promotion.clientType.intValue());
            }
        });
        return imageView;
    }
}
