/*
 * A quantity stepper built in code from three text cells: minus, number and plus. A tap on plus or
 * minus never changes the shown number. It reports either the proposed value or that a limit was
 * reached to the callback, and the caller must call setQuantity to update the display. index is
 * passed back with each result so one callback can tell several steppers apart.
 */
package com.mirolia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择：减 / 数量 / 加。点击只回调结果，数量由调用方 setQuantity 确定
 */
public class SelectNumberView extends LinearLayout implements View.OnClickListener {

    private final TextView minusView;
    private final TextView numberView;
    private final TextView plusView;
    /**
     * Passed back unchanged in onResult, for example a row position in a list.
     */
    private int index;
    /**
     * Starts at 1, which is the value shown before the first setQuantity.
     */
    private int quantity = 1;
    private int minLimit = 1;
    private int maxLimit = Integer.MAX_VALUE;
    private ISelectCallback selectCallback;

    public SelectNumberView(Context context) {
        this(context, null);
    }

    public SelectNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        minusView = addCell("-", (int) (30 * density));
        // The cells are 30, 40 and 30 dp wide; at a density of 2.0 that is 60, 80 and 60 px.
        numberView = addCell(String.valueOf(quantity), (int) (40 * density));
        plusView = addCell("+", (int) (30 * density));
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
    }

    private TextView addCell(String text, int width) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        // Leaves a 1 px gap after each cell.
        params.rightMargin = 1;
        addView(view, params);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a callback a tap does nothing, because the view never changes the quantity
        // itself.
        if (selectCallback == null) {
            return;
        }
        if (v == plusView) {
            // At or above maxLimit, plus reports the limit. Otherwise it proposes quantity + 1;
            // for example, quantity 3 with a max of 5 gives onResult(index, 4).
            if (quantity >= maxLimit) {
                selectCallback.onMaxQuantity();
            } else {
                selectCallback.onResult(index, quantity + 1);
            }
        } else if (v == minusView) {
            // At or below minLimit, minus reports the limit. Otherwise it proposes quantity - 1;
            // with the default min of 1, quantity 1 calls onMinQuantity.
            if (quantity <= minLimit) {
                selectCallback.onMinQuantity();
            } else {
                selectCallback.onResult(index, quantity - 1);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Limits are checked only on the next tap. Setting one leaves the current quantity and its
     * text as they are.
     */
    public void setMinLimit(int minLimit) {
        this.minLimit = minLimit;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    /**
     * The only place the shown number changes; no limit check is made here.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        numberView.setText(String.valueOf(quantity));
    }

    public int getQuantity() {
        return quantity;
    }

    public void setSelectCallback(ISelectCallback callback) {
        this.selectCallback = callback;
    }

    public interface ISelectCallback {
        void onResult(int index, int quantity);

        void onMaxQuantity();

        void onMinQuantity();
    }
}
