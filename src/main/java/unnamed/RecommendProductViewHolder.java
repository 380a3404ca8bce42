/*
 * Binds one recommended product tile: a square image sized from the screen width minus three 10dp
 * gaps, the name, price text, an optional flag and two click targets. The cart icon and the image
 * size are set once in the constructor, and bind sets everything else per item. bind also captures
 * the total for the minimum order, which the cart click passes to the ImageScaleCallback together
 * with the product image view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.HomeRecommend;
import com.mirolia.view.ProductImageLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RecommendProductViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private TextView priceText;
    private TextView nameText;
    private final ImageView addCartButton;
    private final ProductImageLayout productImage;
    private RelativeLayout.LayoutParams imageLayoutParams;
    private ImageScaleCallback callback;

    public RecommendProductViewHolder(Activity activity, View itemView, ImageScaleCallback callback) {
        super(itemView);

        this.activity = activity;
        productImage = (ProductImageLayout) itemView.findViewById(R.id.product_image);
        imageLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        addCartButton = (ImageView) itemView.findViewById(R.id.iv_add_cart);
        // The cart icon is loaded once here rather than per bind, since it is the same local
        // drawable for every item.
        Glide.with(activity)
                .load(Integer.valueOf(R.drawable.jiarugouwuche))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(addCartButton);
        // Width and height share one formula, which makes the image square. With a 1080 px screen
        // and 10dp converted to 30 px, (1080 - 90) / 2 = 495 px.
        imageLayoutParams.height = (ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) - ScreenUtils.dpToPx(KitchenApp.getAppContext(), 10.0F) * 3) / 2;
        imageLayoutParams.width = (ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) - ScreenUtils.dpToPx(KitchenApp.getAppContext(), 10.0F) * 3) / 2;

        this.callback = callback;
    }

    public void bind(final HomeRecommend recommend) {
        nameText.setText(recommend.name);
        final float price;
        if (recommend.promotionPrice < recommend.price && recommend.promotionPrice > 0) {
            // Sale price and regular price are joined by one space as raw float text, so 9.9 and
            // 12.0 give "￥9.9 ￥12.0". The index of that space, 4 here, is passed with the string
            // to UiHelper.applyStrikeStyle.
            String str = "￥" + recommend.promotionPrice + " " + "￥" + recommend.price;
            int index = str.indexOf(" ");
            priceText.setText(UiHelper.applyStrikeStyle(str, index));
            // The cart total uses the sale price only in this branch; for example, 9.9 with
            // minOrderCount 2 gives 19.8.
            price = recommend.promotionPrice * recommend.minOrderCount;
        } else {
            priceText.setText("￥" + NumberFormatter.formatFloat(recommend.price));
            price = recommend.price * recommend.minOrderCount;
        }

        // An empty image url cancels any pending load and shows the default picture.
        if (!TextUtils.isEmpty(recommend.image)) {
            Glide.with(activity)
                    .load(recommend.image)
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(productImage.getImageView());
        } else {
            Glide.clear(productImage.getImageView());
            productImage.getImageView().setImageResource(R.drawable.default_img);
        }

        // The flag is set on every bind, so an empty flagName clears a flag left from a recycled
        // item.
        if (TextUtils.isEmpty(recommend.flagName)) {
            productImage.setFlag(false);
        } else {
            productImage.setFlag(true, recommend.flagBackgroundColor, recommend.flagName, recommend.flagFontColor);
        }

        productImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("vegid", recommend.vegID);
                activity.startActivity(intent);
            }

        });
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cart action happens when the holder was built with a null callback.
                if (callback != null) {
                    callback.addToCart(productImage.getImageView(), recommend.vegID, recommend.minOrderCount, price);
                }
            }
        });
    }
}
