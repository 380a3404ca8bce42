/*
 * Binds a StoreProduct into a two-column grid card with a square image, a price that may include a
 * struck-through original, and an add-to-cart button. Add-to-cart clicks go to an
 * ImageScaleCallback with the image view, product id, quantity 1 and the price chosen during bind.
 * Item clicks open ProductDetailActivity directly.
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

import com.mirolia.R;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.StoreProduct;
import com.mirolia.view.ProductImageLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StoreProductViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final ImageScaleCallback listener;
    private final ProductImageLayout productImage;
    private final TextView priceText;
    private final TextView nameText;
    private final ImageView addCartButton;
    /**
     * Kept so that bind can adjust margins in place on the same params object the constructor
     * sized.
     */
    private final RelativeLayout.LayoutParams imageLayoutParams;

    public StoreProductViewHolder(Activity activity, View view, ImageScaleCallback listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        productImage = (ProductImageLayout) view.findViewById(R.id.product_image);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        addCartButton = (ImageView) view.findViewById(R.id.iv_add_cart);
        imageLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        // The width is half the screen width less one 10 dp gap, and the height matches it to make
        // the image square. With a 1080 px screen and dpToPx returning 30, each side is (1080 -
        // 30) / 2 = 525 px.
        imageLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPx(activity, 10))/2;
        imageLayoutParams.height = imageLayoutParams.width;
    }

    public void bind(final StoreProduct product, int position) {
        int px20dp = (int) activity.getResources().getDimension(R.dimen.px20dp);
        // Even positions get a left margin and odd ones none, and every position gets a right
        // margin. Both margins are reassigned on every bind because the params object is kept
        // across reuses.
        if (position % 2 == 0){
            imageLayoutParams.leftMargin = px20dp;
        }else {
            imageLayoutParams.leftMargin = 0;
        }
        imageLayoutParams.rightMargin = px20dp;
        // Sold out (2) and delisted (3) both just hide the button; this card has no overlay text.
        if (product.store_saleStatus == 2){
            //销售一空
            addCartButton.setVisibility(View.GONE);
        }else if (product.store_saleStatus == 3){
            //下架产品
            addCartButton.setVisibility(View.GONE);
        }else{
            //正常状态
            Glide.with(activity).load(Integer.valueOf(R.drawable.jiarugouwuche))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(addCartButton);
            addCartButton.setVisibility(View.VISIBLE);
        }
        nameText.setText(product.store_vegName);
        float price;
        //if labelPrice > 0 and labelPrice < price then apply strike style
        if (product.store_vegLabelPrice != null && product.store_vegLabelPrice > 0
                && product.store_vegLabelPrice < product.store_vegPrice) {

            // Both prices go into one string. For example, label 9.9 and price 12.0 give "￥9.9
            // ￥12.0", and the index of the first space, 4 here, is handed to
            // UiHelper.applyStrikeStyle.
            String content = "￥" + product.store_vegLabelPrice + " ￥" + product.store_vegPrice;
            int start = content.indexOf(" ");

            priceText.setText(UiHelper.applyStrikeStyle(content,start));
            // The price passed to the cart is the label price when it is shown, otherwise
            // store_vegPrice.
            price = product.store_vegLabelPrice;
        } else {
            priceText.setText("￥"+product.store_vegPrice);
            price = product.store_vegPrice;
        }
        if (!TextUtils.isEmpty(product.store_vegImage)) {
            Glide.with(activity).load(product.store_vegImage)
                    .placeholder(R.drawable.default_img).error(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(productImage.getImageView());
        } else {
            // Without a URL, the default image is loaded through Glide so that it replaces any
            // earlier request on the same view.
            Glide.with(activity).load(Integer.valueOf(R.drawable.default_img))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(productImage.getImageView());
        }

        //商品状态flag
        if (TextUtils.isEmpty(product.flagName)){
            productImage.setFlag(false);
        }else{
            productImage.setFlag(true,product.flagBackgroundColor,product.flagName,product.flagFontColor);
        }

        // A final copy is needed because the anonymous listener can only capture final local
        // variables.
        final float finalPrice = price;
        addCartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                listener.addToCart(productImage.getImageView(), product.store_vegId, 1, finalPrice);
            }

        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("vegid",product.store_vegId);
                activity.startActivity(intent);
            }
        });

    }

}
