/*
 * Binds one product card from a HomeRecommend: name, price with an optional struck-through
 * original, stock overlay, flag label and image. The cart button builds a one-entry JSON order at
 * the minimum order count and hands it to the OrderListener. Tapping the card opens
 * ProductDetailActivity for the product.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.HomeRecommend;
import com.mirolia.view.ProductImageLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ProductViewHolder extends RecyclerView.ViewHolder{

    private final ProductImageLayout imageLayout;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView originalPriceText;
    private final ImageView cartButton;
    private Activity activity;
    /**
     * May be null; cart taps then do nothing.
     */
    private ProductDetailAdapter.OrderListener cartListener;

    public ProductViewHolder(Activity context, View itemView, ProductDetailAdapter.OrderListener listener) {
        super(itemView);
        activity = context;
        cartListener = listener;
        imageLayout = (ProductImageLayout) itemView.findViewById(R.id.iv_product_item_pic);
        nameText = (TextView) itemView.findViewById(R.id.tv_product_item_name);
        priceText = (TextView) itemView.findViewById(R.id.tv_product_item_price);
        originalPriceText = (TextView) itemView.findViewById(R.id.tv_product_item_original_price);
        cartButton = (ImageView) itemView.findViewById(R.id.iv_add_cart);
    }

    public void bind(final HomeRecommend recommend){
        nameText.setText(recommend.name);
        // The promotion price is used only if it is positive and below the list price. E.g. price
        // 10 with promotion 8 shows 8 and a struck-through 10, while a promotion of 0 or 12 shows
        // 10 alone.
        if (recommend.promotionPrice > 0 && recommend.promotionPrice < recommend.price) {
            priceText.setText("￥" + NumberFormatter.formatFloat(recommend.promotionPrice));
            originalPriceText.setText("￥" + NumberFormatter.formatFloat(recommend.price));
            // setFlags replaces every paint flag with strike-through plus anti-aliasing.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setText("￥" + NumberFormatter.formatFloat(recommend.price));
            // The original price view is hidden rather than cleared, so the struck paint left from
            // an earlier row does not show.
            originalPriceText.setVisibility(View.GONE);
        }
        // With limited stock, a red overlay shows the only_num string formatted with the inventory
        // count. Otherwise the overlay is hidden, which also resets a recycled card.
        if (recommend.isInventory) {
            // 库存数量有限
            imageLayout.setStateWithText(R.color.state_red_transparent_bg,
                    activity.getResources().getString(R.string.only_num, recommend.inventory));
            imageLayout.setStateVisible(View.VISIBLE);
        } else {
            // 无限库存
            imageLayout.setStateVisible(View.GONE);
        }
        Glide.with(activity).load(R.drawable.jiarugouwuche).diskCacheStrategy(DiskCacheStrategy.NONE).into(cartButton);
        cartButton.setVisibility(View.VISIBLE);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartListener != null) {
                    JSONArray array = new JSONArray();
                    float totalPrice = 0;
                    // Uses the same price rule as the label, unit price times minOrderCount; e.g.
                    // promotion 8 with minOrderCount 3 gives 24 and a count of 3.
                    if (recommend.promotionPrice > 0 && recommend.promotionPrice < recommend.price) {
                        totalPrice += (recommend.promotionPrice * recommend.minOrderCount);
                    } else {
                        totalPrice += (recommend.price * recommend.minOrderCount);
                    }
                    int totalCount = 0;
                    totalCount += recommend.minOrderCount;
                    JSONObject object = new JSONObject();
                    // If put throws, the stack trace is printed and the object, possibly
                    // incomplete, is still added to the array.
                    try {
                        object.put("vegID", recommend.vegID);
                        object.put("count", recommend.minOrderCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(object);
                    // The array always holds exactly this one entry, keyed vegID and count.
                    cartListener.onTry(array, totalCount, totalPrice);
                }
            }
        });
        String imgUrl = recommend.image;
        if (!TextUtils.isEmpty(imgUrl)) {
            // Non-empty URLs pass through StringUtils.encodeLastSegment with utf-8 before Glide
            // loads them; empty or null ones load default_img directly.
            String newUrl = StringUtils.encodeLastSegment(imgUrl, "utf-8");
            Glide.with(activity).load(newUrl)
                    .placeholder(R.drawable.default_img).error(R.drawable.default_img)
                    .into(imageLayout.getImageView());
        } else {
            Glide.with(activity).load(R.drawable.default_img).into(imageLayout.getImageView());
        }
        // An empty or null flagName turns the flag off; otherwise the flag shows with its
        // background color, text and font color.
        if (TextUtils.isEmpty(recommend.flagName)) {
            imageLayout.setFlag(false);
        } else {
            imageLayout.setFlag(true, recommend.flagBackgroundColor,
                    recommend.flagName, recommend.flagFontColor);
        }
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                // The product id goes under the lowercase key "vegid", unlike the "vegID" key in
                // the cart JSON.
                intent.putExtra("vegid", recommend.vegID);
                activity.startActivity(intent);
            }
        });
    }
}
