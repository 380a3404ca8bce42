/*
 * Lays out an array of string tags as rows of inflated TextViews, starting a new horizontal row
 * whenever the next tag would not fit in the width left on the current one. Callers set the tags,
 * optional colors, margins and the item layout resource, then call addTextView after this view has
 * been measured, because the usable width comes from getMeasuredWidth. addTextView measures each
 * tag with a Paint sized like the item text, tracks the width remaining, and passes each tag to
 * addItemView to be inflated, colored and wired to the click listener. resetTextViewMarginsRight
 * drops the trailing gap from the last item of each finished row.
 */
package com.mirolia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义标签的自动换行布局
 */

@SuppressWarnings("WeakerAccess")
public class AutoLinefeedLinearLayout extends LinearLayout {

    private Context mContext;
    private String[] mTags;
    private int[] mColors;
    /**
     * Gap in pixels to the right of each item, also subtracted from the remaining row width.
     */
    private int itemMargins = 30;
    private int lineMargins = 30;
    /**
     * Layout resource inflated for every tag; setTextView must supply it before addTextView runs.
     */
    private int textResourceId = -1;

    private ITextClickListener mTextClickListener; //标签文本点击监听事件

    public AutoLinefeedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setLineMargins(int lineMargins) {
        this.lineMargins = lineMargins;
    }

    public void setItemMargins(int itemMargins) {
        this.itemMargins = itemMargins;
    }

    public void setTags(String[] tags) {
        mTags = tags;
    }

    public void setColor(int[] colors) {
        mColors = colors;
    }

    /**
     * 设置子项文本点击事件
     *
     * @param listener 自定义的点击回调
     */
    public void setTextClickListener(ITextClickListener listener) {
        mTextClickListener = listener;
    }

    /**
     * 启动方法
     * 进行文本框构建
     */
    public void addTextView() {
        //根节点宽度
        int width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        //当前行剩余宽度
        int currentW = width;
        //初始化布局
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        //当前字体画笔
        Paint currentPaint = new Paint();
        // Sample view used only to read padding and text size so measurements match real items; it
        // is never added.
        TextView currentText = (TextView) layoutInflater.inflate(textResourceId, null);
        //当前文本padding值
        int paddingOfText = currentText.getCompoundPaddingLeft() + currentText.getCompoundPaddingRight();
        //当前的item距离右边的margin值
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params instance is shared by every item, so the last item's margin is removed by
        // replacing its params rather than editing this object.
        linearLayoutParams.setMargins(0, 0, itemMargins, 0);
        //当前文本字号，同步画笔
        currentPaint.setTextSize(currentText.getTextSize());

        //当前行容器
        LinearLayout subLine = new LinearLayout(mContext);
        subLine.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        subLine.setOrientation(LinearLayout.HORIZONTAL);
        // The first row is added before the loop and has no top margin, so an empty tag array
        // still leaves one empty row.
        addView(subLine);

        //每行距离上面的margin
        LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Shared by every row after the first, giving each wrapped row the same top gap.
        linearLayoutParams1.setMargins(0, lineMargins, 0, 0);

        for (int i = 0; i < mTags.length; i++) {
            String tag = mTags[i];
            //文本的宽度
            float currentTextWidth = currentPaint.measureText(tag) + paddingOfText;
            //文本背景颜色
            int currentColor = Color.WHITE;
            if (mColors != null) {
                // Colors cycle by index: with three colors, the fourth tag uses mColors[1].
                currentColor = mColors[(i % mColors.length)];
            }
            // Example: width 300, margins 30, tags 100 wide each: 300>100 leaves 170, 170>100
            // leaves 40, then 40 is not greater than 100, so the third tag wraps and leaves 170 on
            // the new row.
            if (currentW > currentTextWidth) {
                addItemView(layoutInflater, subLine, linearLayoutParams, tag, currentColor);
            } else {
                //移除最后一个文本的右边距
                resetTextViewMarginsRight(subLine);

                //换行，1. 重置总宽度 2. 新建一行的线性布局 3.新建当前的文本
                currentW = width;
                subLine = new LinearLayout(mContext);
                subLine.setLayoutParams(linearLayoutParams1);
                subLine.setOrientation(LinearLayout.HORIZONTAL);

                addItemView(layoutInflater, subLine, linearLayoutParams, tag, currentColor);
                addView(subLine);
            }
            // Adding 0.5 before the int cast rounds the remaining width to the nearest pixel.
            currentW = (int) (currentW - currentTextWidth + 0.5f);
            currentW = currentW - itemMargins;
        }
        //最后一行，移除右边距
        resetTextViewMarginsRight(subLine);
    }

    /**
     * 移除某个容器最后一个子布局的右边距
     *
     * @param viewGroup 父布局
     */
    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        //空行没有可处理的子布局
        if (viewGroup.getChildCount() == 0) {
            return;
        }
        // Only called on rows built here, so every child is a TextView.
        TextView lastTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        // Fresh params without margins, so the row's last item gets no trailing gap.
        lastTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 向某个容器添加一个子项
     *
     * @param layoutInflater        资源加载器
     * @param subLine               当前行布局实例
     * @param linearLayoutParams    margin参数
     * @param text                  标签文本
     * @param currentColor          背景颜色
     */
    private void addItemView(LayoutInflater layoutInflater, ViewGroup subLine,
                             LinearLayout.LayoutParams linearLayoutParams,
                             final String text, int currentColor) {
        TextView itemText = (TextView) layoutInflater.inflate(textResourceId, null);
        itemText.setText(text);
        // White means no background is set, so the item keeps its layout's own background, even
        // when white comes from mColors.
        if (currentColor != Color.WHITE) {
            itemText.setBackgroundColor(currentColor);
        }
        itemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the items were built still
                // receives clicks.
                if (mTextClickListener != null) {
                    mTextClickListener.onTextClick(text);
                }
            }
        });
        subLine.addView(itemText, linearLayoutParams);
    }

    /**
     * 设置子项的资源id
     *
     * @param textViewID 子项资源id
     */
    public void setTextView(int textViewID) {
        textResourceId = textViewID;
    }

    /**
     * Callback receiving the text of the tag that was clicked.
     */
    public interface ITextClickListener {
        void onTextClick(String text);
    }
}
