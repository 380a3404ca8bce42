/*
 * Binds one horizontally listed product card from either a flash-sale Product or a HomeRecommend,
 * setting the name, current and struck-through old price, a stock badge, a flag, the picture and
 * click actions. Both bind methods write every view in both branches because the holder is
 * recycled across items, and each sets the left image margin from the position. bindProduct hides
 * the add-to-cart button and opens the detail screen with rush-buy extras. bindRecommend shows the
 * button and reports clicks to the ImageScaleCallback with the total price for the minimum order.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.Product;
import com.mirolia.view.ProductImageLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ProductViewHolder2 extends RecyclerView.ViewHolder {

    private Activity activity;
    private TextView priceText;
    private TextView oldPriceText;
    private TextView nameText;
    private final ImageView addCartButton;
    private final ProductImageLayout productImage;
    /**
     * Kept from the constructor so each bind can change the margin on the same params object
     * without looking it up again.
     */
    private RelativeLayout.LayoutParams imageLayoutParams;
    private ImageScaleCallback callback;

    public ProductViewHolder2(Activity activity, View itemView, ImageScaleCallback callback) {
        super(itemView);

        this.activity = activity;
        this.callback = callback;
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
        oldPriceText = (TextView) itemView.findViewById(R.id.tv_old_price);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        productImage = (ProductImageLayout) itemView.findViewById(R.id.product_image);
        imageLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        addCartButton = (ImageView) itemView.findViewById(R.id.iv_add_cart);
    }


    public void bindProduct(final Product product, int position) {
        // Only the first card gets the px20dp left margin. The 0 in the else branch clears a
        // margin left over from a holder recycled from the first position.
        if (position == 0) {
            imageLayoutParams.leftMargin = (int) activity.getResources().getDimension(R.dimen.px20dp);
        } else {
            imageLayoutParams.leftMargin = 0;
        }
        nameText.setText(product.name + " " + product.weight);

        // The sale price is used only when it is present, positive and below the regular price.
        // For example, price 20 with activityPrice 15 shows 15 and strikes 20, while an
        // activityPrice of null, 0 or 25 falls back to the regular price.
        if (product.activityPrice != null && product.activityPrice < product.price && product.activityPrice > 0) {
            priceText.setText("￥" + NumberFormatter.formatFloat(product.activityPrice));
            oldPriceText.setText("￥" + product.price  );
            // setFlags replaces the paint flags with strike-through plus anti-aliasing rather than
            // adding to the existing ones.
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            oldPriceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setText("￥" + NumberFormatter.formatFloat(product.price));
            // INVISIBLE rather than GONE keeps the space the old price occupies.
            oldPriceText.setVisibility(View.INVISIBLE);
        }
        // saleStatus 3 takes precedence, so the sold-out badge shows even when isQuantity is true.
        // Otherwise a limited quantity shows a count badge, and when neither applies the badge is
        // hidden.
        if (product.saleStatus == 3) {
            productImage.setStateVisible(View.VISIBLE);
            productImage.setStateResources(R.color.search_transparent_bg, R.string.sell_out);
        } else if (product.isQuantity) {
            productImage.setStateVisible(View.VISIBLE);
            productImage.setStateWithText(R.color.state_red_transparent_bg, activity.getResources().getString(R.string.only_num, product.quantity));
        } else {
            productImage.setStateVisible(View.GONE);
        }

        // Flash-sale products never show a flag, so any flag left over from a recommend bind is
        // cleared.
        productImage.setFlag(false);
        if (!TextUtils.isEmpty(product.imageUrl)) {
            Glide.with(activity)
                    .load(product.imageUrl)
                    .placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(productImage.getImageView());
        } else {
            Glide.clear(productImage.getImageView());
            productImage.getImageView().setImageResource(R.drawable.default_img);
        }
        productImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, ProductDetailActivity.class);
                // Unlike the recommend click, this one also passes the rush-buy activity id and a
                // rush-buy source value.
                intent.putExtra("vegid", product.vegId);
                intent.putExtra("rushByID", product.rushBuyActivityID);
                intent.putExtra("from", "rushBuy");
                activity.startActivity(intent);
            }

        });
        // Flash-sale cards have no cart button; it is hidden here because a holder last bound by
        // bindRecommend left it visible.
        addCartButton.setVisibility(View.GONE);
    }

    public void bindRecommend(final HomeRecommend recommend, int position) {
        if (position == 0) {
            imageLayoutParams.leftMargin = (int) activity.getResources().getDimension(R.dimen.px20dp);
        } else {
            imageLayoutParams.leftMargin = 0;
        }
        nameText.setText(recommend.name);
        // price is the total for the minimum order, captured as final for the cart click. For
        // example, promotionPrice 12.5 below price 15 with minOrderCount 2 gives 25.0.
        final float price;
        if (recommend.promotionPrice < recommend.price && recommend.promotionPrice > 0) {
            priceText.setText("￥" + NumberFormatter.formatFloat(recommend.promotionPrice));
            oldPriceText.setText("￥" + recommend.price  );
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            oldPriceText.setVisibility(View.VISIBLE);
            price = recommend.promotionPrice * recommend.minOrderCount;
        } else {
            priceText.setText("￥" + NumberFormatter.formatFloat(recommend.price));
            oldPriceText.setVisibility(View.INVISIBLE);
            price = recommend.price * recommend.minOrderCount;
        }

        // With stock tracking on, a positive inventory shows a count badge and an inventory of 0
        // or less shows sold out; without tracking no badge is shown.
        if (recommend.isInventory) {
            productImage.setStateVisible(View.VISIBLE);
            if (recommend.inventory > 0) {
                productImage.setStateWithText(R.color.state_red_transparent_bg, activity.getResources().getString(R.string.only_num, recommend.inventory));
            } else {
                productImage.setStateResources(R.color.search_transparent_bg, R.string.sell_out);
            }
        } else {
            productImage.setStateVisible(View.GONE);
        }

        // An empty flagName turns the flag off; otherwise the flag's text and both colors come
        // from the recommend.
        if (TextUtils.isEmpty(recommend.flagName)) {
            productImage.setFlag(false);
        } else {
            productImage.setFlag(true, recommend.flagBackgroundColor, recommend.flagName, recommend.flagFontColor);
        }
        if (!TextUtils.isEmpty(recommend.image)) {
            Glide.with(activity)
                    .load(recommend.image)
                    .placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(productImage.getImageView());

        } else {
            Glide.clear(productImage.getImageView());
            productImage.getImageView().setImageResource(R.drawable.default_img);
        }
        productImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("vegid", recommend.vegID);
                activity.startActivity(intent);
            }

        });


        // The cart icon is reloaded through Glide on every bind, from a local drawable with no
        // disk caching.
        Glide.with(activity)
                .load(Integer.valueOf(R.drawable.jiarugouwuche))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(addCartButton);
        addCartButton.setVisibility(View.VISIBLE);
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The product image view is passed along with the id, minimum count and total
                    // price. Nothing happens when no callback was given.
                    callback.addToCart(productImage.getImageView(), recommend.vegID, recommend.minOrderCount, price);
                }

            }
        });
    }

}
