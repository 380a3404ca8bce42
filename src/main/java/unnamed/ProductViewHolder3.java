/*
 * Binds either a Product or a StoreProduct into the same product card layout and forwards clicks
 * to a ProductItemListener supplied by the caller. Both bind methods take the same path: name and
 * tags, then a price with an optional struck-through original, then a state overlay and
 * add-to-cart button chosen by a status code, then the image and a corner flag, and finally two
 * click handlers. Each visible or gone choice is made in both branches because the holder is
 * reused for other items.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Product;
import com.mirolia.model.StoreProduct;
import com.mirolia.view.ProductImageLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ProductViewHolder3 extends RecyclerView.ViewHolder {

    private final Activity activity;

    /**
     * Receives add-to-cart clicks (with the image view and adapter position) and item clicks (with
     * the product id). It is used without a null check, so a listener must be passed to the
     * constructor.
     */
    private ProductRecyclerAdapter.ProductItemListener listener;
    private final ProductImageLayout productImage;
    private final TextView priceText;
    private final TextView originalPriceText;
    private final TextView nameText;
    private final ImageView addCartButton;
    private TextView tagsText;
    private View itemLayout;

    public ProductViewHolder3(Activity activity, View view, ProductRecyclerAdapter.ProductItemListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        productImage = (ProductImageLayout) view.findViewById(R.id.iv_product_item_pic);
        nameText = (TextView) view.findViewById(R.id.tv_product_item_name);
        tagsText = (TextView) view.findViewById(R.id.tv_tags);
        priceText = (TextView) view.findViewById(R.id.tv_product_item_price);
        originalPriceText = (TextView) view.findViewById(R.id.tv_product_item_original_price);
        addCartButton = (ImageView) view.findViewById(R.id.iv_add_cart);
        // The item click handler goes on this inner layout, not on itemView.
        itemLayout = view.findViewById(R.id.rl_top);
    }

    /**
     * position is captured when bind runs and is passed back unchanged on add-to-cart clicks, so
     * it reflects the position at the last bind.
     */
    public void bindProduct(final Product product, final int position) {

        nameText.setText(product.name);
        if (!TextUtils.isEmpty(product.tags)){
            tagsText.setText(product.tags);
            tagsText.setVisibility(View.VISIBLE);
        }else {
            tagsText.setVisibility(View.GONE);
        }
        // The promotion price is shown only when it is set, positive and below price. For example,
        // price 12.0 with promotionPrice 9.9 shows 9.9 with 12.0 struck through, while
        // promotionPrice 0 or 12.0 shows 12.0 alone.
        if (product.promotionPrice != null && product.promotionPrice > 0
                && product.promotionPrice < product.price) {
            priceText.setText("￥"+NumberFormatter.formatFloat(product.promotionPrice));
            originalPriceText.setText("￥"+NumberFormatter.formatFloat(product.price));
            // setFlags replaces the paint's flags with strike-through plus anti-aliasing. The else
            // branch hides this view, so the flag left on the paint is never seen there.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setText("￥"+NumberFormatter.formatFloat(product.price));
            originalPriceText.setVisibility(View.GONE);
        }
        // vegStatus 1 is the sellable state: the overlay appears only to show a
        // remaining-inventory count, and the add-to-cart button is shown. Any other status hides
        // the button and shows the overlay.
        if (product.vegStatus == 1){
            //还有库存数量
            if (product.isInventory) {
                // The inventory count is the format argument of the only_num string resource.
                productImage.setStateWithText(R.color.state_red_transparent_bg, activity.getResources().getString(R.string.only_num,product.inventory));
                productImage.setStateVisible(View.VISIBLE);
            }else{
                productImage.setStateVisible(View.GONE);
            }
            //正常状态
            Glide.with(activity).load(Integer.valueOf(R.drawable.jiarugouwuche))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(addCartButton);
            // The cart icon is loaded through Glide with disk caching off. The button is then made
            // visible because a recycled holder may have hidden it.
            addCartButton.setVisibility(View.VISIBLE);

        }else {
            if (product.vegStatus == 2){
                //销售一空
                productImage.setStateResources(R.color.search_transparent_bg, R.string.sell_out);
            }else if (product.vegStatus == 3){
                //下架产品
                productImage.setStateResources(R.color.search_transparent_bg, R.string.pull_off_shelves);
            }
            productImage.setStateVisible(View.VISIBLE);
            addCartButton.setVisibility(View.GONE);
        }

        final String imageUrlOrg = product.image;
        if (!TextUtils.isEmpty(imageUrlOrg)) {
            // The original URL goes through StringUtils.encodeLastSegment with utf-8 before
            // loading. Both the placeholder and the error image fall back to default_img.
            String imageUrlModify = StringUtils.encodeLastSegment(imageUrlOrg, "utf-8");
            Glide.with(activity).load(imageUrlModify)
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(productImage.getImageView());
        } else {
            // Clearing the target cancels any load still running for a previous item before the
            // default image is set.
            Glide.clear(productImage.getImageView());
            productImage.getImageView().setImageResource(R.drawable.default_img);
        }

        //商品状态flag
        if (TextUtils.isEmpty(product.flagName)){
            // An empty flagName turns the corner flag off. Otherwise the flag's background colour,
            // text and font colour come from the product.
            productImage.setFlag(false);
        }else{
            productImage.setFlag(true,product.flagBackgroundColor,product.flagName,product.flagFontColor);
        }


        addCartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The listener gets the inner image view with the position bound earlier.
                listener.onAddCartClick(productImage.getImageView(),position);
            }

        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(product.vegId);
            }
        });

    }

    /**
     * Store variant of bindProduct. store_saleStatus 2 and 3 show the overlay and hide the button;
     * anything else shows the button. Unlike bindProduct, prices are concatenated without
     * NumberFormatter and no inventory count is shown.
     */
    public void bindStoreProduct(final StoreProduct product, final int position) {
        if (product.store_saleStatus == 2) {
            //销售一空
            productImage.setStateResources(R.color.search_transparent_bg, R.string.sell_out);
            productImage.setStateVisible(View.VISIBLE);
            addCartButton.setVisibility(View.GONE);
        } else if (product.store_saleStatus == 3) {
            //下架产品
            productImage.setStateResources(R.color.search_transparent_bg, R.string.pull_off_shelves);
            productImage.setStateVisible(View.VISIBLE);
            addCartButton.setVisibility(View.GONE);
        } else {
            productImage.setStateVisible(View.GONE);
            //正常状态
            Glide.with(activity).load(Integer.valueOf(R.drawable.jiarugouwuche))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(addCartButton);
            addCartButton.setVisibility(View.VISIBLE);
        }

        nameText.setText(product.store_vegName);
        if (!TextUtils.isEmpty(product.tags)){
            tagsText.setText(product.tags);
            tagsText.setVisibility(View.VISIBLE);
        }else {
            tagsText.setVisibility(View.GONE);
        }

        //商品状态flag
        if (TextUtils.isEmpty(product.flagName)){
            productImage.setFlag(false);
        }else{
            productImage.setFlag(true,product.flagBackgroundColor,product.flagName,product.flagFontColor);
        }

        //if labelPrice > 0 and labelPrice < price then apply strike style
        if (product.store_vegLabelPrice != null && product.store_vegLabelPrice > 0
                && product.store_vegLabelPrice < product.store_vegPrice) {

            // Plain concatenation prints the number's own string form. For example, 9.9 prints as
            // ￥9.9 and 10 as ￥10.0.
            priceText.setText("￥"+product.store_vegLabelPrice);
            originalPriceText.setText("￥"+product.store_vegPrice);
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setText("￥"+product.store_vegPrice);
            originalPriceText.setVisibility(View.GONE);
        }
        final String imageUrlOrg = product.store_vegImage;
        if (!TextUtils.isEmpty(imageUrlOrg)) {
            String imageUrlModify = StringUtils.encodeLastSegment(imageUrlOrg, "utf-8");
            Glide.with(activity).load(imageUrlModify)
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(productImage.getImageView());
        } else {
            Glide.clear(productImage.getImageView());
            productImage.getImageView().setImageResource(R.drawable.default_img);
        }


        addCartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                listener.onAddCartClick(productImage.getImageView(),position);
            }

        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item clicks report store_vegId rather than a vegId field.
                listener.onItemClick(product.store_vegId);
            }
        });

    }


}
