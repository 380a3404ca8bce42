/*
 * Displays one favorited product in a selectable list row. bind fills the name and price and works
 * out the order total for the minimum quantity. It then switches the sold-out or off-shelf overlay
 * and the add-to-cart icon by sale status, loads the image, and sets three tap handlers. An image
 * tap opens the product detail screen, and a check-icon tap reports the bound position to the
 * IndexCallback. A cart-icon tap hands the image view, product id, minimum count and precomputed
 * total to the ImageScaleCallback, when one was given.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.Product;
import com.mirolia.view.ProductImageLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FavoriteProductViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;

    private final ProductImageLayout imageLayout;

    private TextView nameView;
    private TextView priceView;
    private ImageView checkView;
    private ImageView addCartView;

    private ImageScaleCallback addCartListener;
    private IndexCallback checkListener;

    public FavoriteProductViewHolder(Activity activity, View itemView, IndexCallback checkListener, ImageScaleCallback addCartListener) {
        super(itemView);
        this.activity = activity;
        this.checkListener = checkListener;
        this.addCartListener = addCartListener;

        imageLayout = (ProductImageLayout) itemView.findViewById(R.id.product_image);
        // The state overlay starts hidden, and bind shows it only for sale statuses 2 and 3.
        imageLayout.setStateVisible(View.GONE);

        checkView = (ImageView)itemView.findViewById(R.id.iv_check);
        nameView = (TextView)itemView.findViewById(R.id.tv_favorite_item_name);
        priceView = (TextView)itemView.findViewById(R.id.tv_favorite_item_price);
        addCartView = (ImageView)itemView.findViewById(R.id.iv_add_cart);
    }

    public void bind(final Product product, final int position) {
        nameView.setText(product.name);
        float totalPrice;
        // The promotion price is used only when it is non-null, above zero and below the regular
        // price. For example, a promotion of 8.5 against 10.0 gives the text ￥8.5 ￥10.0 and a
        // total of 8.5 × minOrderCnt.
        if (product.promotionPrice != null && (product.promotionPrice < product.price && product.promotionPrice > 0)) {
            String priceText = "￥" + product.promotionPrice + " ￥" + product.price;
            // The index of the first space splits the promotional price from the regular one and
            // is passed to UiHelper.applyStrikeStyle.
            int space = priceText.indexOf(" ");
            priceView.setText(UiHelper.applyStrikeStyle(priceText, space));
            totalPrice = product.promotionPrice * product.minOrderCnt;
        } else {
            // Otherwise the regular price is formatted alone by NumberFormatter and multiplied by
            // the minimum order count, so 10.0 × 3 gives 30.0.
            priceView.setText("￥" + NumberFormatter.formatFloat(product.price));
            totalPrice = product.price * product.minOrderCnt;
        }

        // Only status 1 keeps the add-to-cart icon visible; every other status hides it.
        if (product.saleStatus == 1) {
            imageLayout.setStateVisible(View.GONE);
            Glide.with(activity).load(R.drawable.jiarugouwuche).diskCacheStrategy(DiskCacheStrategy.NONE).into(addCartView);
            addCartView.setVisibility(View.VISIBLE);
        } else {
            // Statuses 3 and 2 each show the overlay over the same translucent color, with their
            // own label.
            if (product.saleStatus == 3) { // 下架
                imageLayout.setStateVisible(View.VISIBLE);
                imageLayout.setStateResources(R.color.search_transparent_bg, R.string.pull_off_shelves);
            }
            if (product.saleStatus == 2) { // 售罄
                imageLayout.setStateVisible(View.VISIBLE);
                imageLayout.setStateResources(R.color.search_transparent_bg, R.string.sell_out);
            }
            addCartView.setVisibility(View.GONE);
        }

        // The URL goes through StringUtils.encodeLastSegment with utf-8 before the empty check,
        // and Glide loads the encoded value.
        final String imageUrl = StringUtils.encodeLastSegment(product.imageUrl, "utf-8");
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity).load(imageUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageLayout.getImageView());
        } else {
            // Clearing cancels a load still pending from a previous bind, so it cannot replace the
            // default image on this recycled view.
            Glide.clear(imageLayout.getImageView());
            imageLayout.getImageView().setImageResource(R.drawable.default_img);
        }

        // The tap opens the product detail screen, with vegId under the vegid extra.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("vegid", product.vegId);
                activity.startActivity(intent);
            }
        });

        // 设置选中和未选中时的图片
        if (product.isCheck) {
            // The check icon reflects product.isCheck at bind time: checked shows cart_choose,
            // unchecked shows cart_no_choose.
            Glide.with(activity).load(R.drawable.cart_choose).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(checkView);
        } else {
            Glide.with(activity).load(R.drawable.cart_no_choose).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(checkView);
        }
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon flips at once to the opposite of product.isCheck, but the flag itself
                // is not changed here. The position captured at bind time is what gets reported to
                // checkListener.
                if (product.isCheck) {
                    Glide.with(activity).load(R.drawable.cart_no_choose).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(checkView);
                } else {
                    Glide.with(activity).load(R.drawable.cart_choose).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(checkView);
                }
                if (checkListener != null) {
                    checkListener.onIndexSelected(position);
                }
            }
        });

        // Anonymous listeners capture only final or effectively final locals; this copy carries
        // the total computed above, such as 8.5 × 2 = 17.0.
        final float finalTotalPrice = totalPrice;
        addCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCartListener != null) {
                    // Passes the product image view together with the id, minimum count and total;
                    // nothing happens if no callback was supplied.
                    addCartListener.addToCart(imageLayout.getImageView(), product.vegId, product.minOrderCnt, finalTotalPrice);
                }
            }
        });
    }
}
