package unnamed;

import android.widget.ImageView;

/**
 * Lets the implementation size an ImageView to a target width and height at a given scale.
 */
public interface ImageScaleCallback {
    /** 用于处理ImageView的缩放。
     *
     * @param imageView 当前的imageView
     * @param targetImageViewWidth 目标宽度
     * @param targetImageViewHeight 目标高度
     * @param scale 缩放倍数。
     */
    void applyImageScale(ImageView imageView, int targetImageViewWidth, int targetImageViewHeight, float scale);
}
