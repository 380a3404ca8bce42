/*
 * Binds a Product into a grid card for an integral-priced listing. The constructor finds the child
 * views and sizes the thumbnail from the screen width. bind fills the name, price, sold-out
 * overlay and image, then sets a click handler that opens ProductDetailActivity. bind runs again
 * each time the holder is reused, so each branch resets the views it touches.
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
import com.mirolia.model.Product;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class IntegralProductViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final ImageView thumbnail;
    private final TextView nameText;
    private final TextView priceText;
    private final ImageView soldOutImage;


    public IntegralProductViewHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        thumbnail = (ImageView) view.findViewById(R.id.iv_integral_third);
        nameText = (TextView) view.findViewById(R.id.tv_integral_third_name);
        priceText = (TextView) view.findViewById(R.id.tv_integral_third_price);
        soldOutImage = (ImageView) view.findViewById(R.id.iv_product_item_sell_out);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        // Two cards fit per row with three 10 dp gaps: with a 1080 px wide screen and dpToPx
        // returning 30, the height is (1080 - 90) / 2 = 495 px. The params object is edited in
        // place, with no setLayoutParams call afterwards.
        layoutParams.height = (ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) -
                ScreenUtils.dpToPx(KitchenApp.getAppContext(),10)*3)/2;
    }

    public void bind(final Product product) {

        // saleStatus 3 and 2 pick different overlay images. Any other value hides the overlay,
        // which matters when a recycled holder last showed one.
        if (product.saleStatus == 3){
            soldOutImage.setImageResource(R.drawable.undercarriage);
            soldOutImage.setVisibility(View.VISIBLE);
        } else if (product.saleStatus == 2){
            soldOutImage.setImageResource(R.drawable.sellout);
            soldOutImage.setVisibility(View.VISIBLE);
        }else{
            soldOutImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(product.imageUrl)) {
            Glide.with(activity).load(product.imageUrl)
                    .placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(thumbnail);
        } else {
            // Clearing cancels a pending load for a previous product, so it cannot overwrite the
            // default image set next.
            Glide.clear(thumbnail);
            thumbnail.setImageResource(R.drawable.default_img);
        }
        nameText.setText(product.name);
        priceText.setText(product.integral + " 厨易币");


        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                // The detail screen receives the product id plus a marker naming this listing as
                // the source.
                intent.putExtra("vegid",product.vegId);
                intent.putExtra("from","integralMall");
                activity.startActivity(intent);
            }
        });
    }


}
