/*
 * Shows one full-width brand banner image whose height is derived from the screen width, and opens
 * the brand zone screen when tapped. The constructor fixes the size, margins and click target
 * once. bindImage then only swaps the picture, so a recycled holder keeps the same layout and
 * click behavior whatever url it is given.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.BrandZone.BrandZoneActivityNew;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BrandBannerViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private final ImageView imageView;

    public BrandBannerViewHolder(Activity activity, View itemView) {
        super(itemView);

        this.activity = activity;
        this.imageView = (ImageView) itemView.findViewById(R.id.iv_choiceness);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // Height keeps a 750:328 ratio to the screen width, and multiplying before dividing keeps
        // integer precision. For example, a width of 1080 gives 1080 * 328 / 750 = 472 px.
        lp.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 328 / 750;
        lp.topMargin = (int) activity.getResources().getDimension(R.dimen.px20dp);
        lp.bottomMargin = (int) activity.getResources().getDimension(R.dimen.px20dp);
        imageView.setLayoutParams(lp);


        // The click does not depend on the bound url, so every banner leads to the same screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, BrandZoneActivityNew.class);
                activity.startActivity(intent);
            }
        });
    }


    public void bindImage(String url) {
        // An empty url clears a recycled view back to the placeholder.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(activity)
                    .load(url)
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.brands_pic)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.default_img);
        }

    }

}
