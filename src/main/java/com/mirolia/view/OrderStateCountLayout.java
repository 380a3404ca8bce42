/*
 * Inflates layout_order_state_count into this RelativeLayout and holds its two TextViews: a state
 * label with an icon drawn above it, and a count badge. showState sets the icon and label text,
 * and setCount shows the badge only for positive counts.
 */
package com.mirolia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;

public class OrderStateCountLayout extends RelativeLayout {
	
	private TextView stateView;
	private TextView countView;

	public OrderStateCountLayout(Context context) {
		super(context);
		initViews();
	}

	public OrderStateCountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OrderStateCountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}


	
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_state_count, this);
		stateView = (TextView) view.findViewById(R.id.tv_state);
		countView = (TextView) view.findViewById(R.id.tv_count);
	}
	
	/**
	 * setBounds takes right and bottom edges, so width and height are coordinates, not sizes. They
	 * equal the size only when left and top are 0. setCompoundDrawables draws nothing without
	 * explicit bounds.
	 */
	public void showState(int stateTxtId, int iconId, int left, int top, int width, int height) {
		Drawable drawable = getResources().getDrawable(iconId);
		drawable.setBounds(left, top, width, height);
		stateView.setCompoundDrawables(null, drawable, null, null);
		stateView.setText(stateTxtId);
	}
	
	/**
	 * Zero or a negative count hides the badge; e.g. 3 shows "3".
	 */
	public void setCount(int count) {
		if (count > 0) {
			countView.setText("" + count);
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.GONE);
		}
	}
}
