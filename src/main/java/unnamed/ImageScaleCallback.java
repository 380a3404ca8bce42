package unnamed;

import android.widget.ImageView;

/**
 * Lets the implementation add a product to the cart, flying its image to the cart tab.
 */
public interface ImageScaleCallback {
    /** 加入购物车。
     *
     * @param imageView 当前商品的imageView
     * @param vegId 商品id
     * @param count 加入的数量
     * @param price 单价
     */
    void addToCart(ImageView imageView, int vegId, int count, float price);
}
