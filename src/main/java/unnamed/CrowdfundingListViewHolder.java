/*
 * Binds one crowdfunding record into a list row. The constructor looks up the row's child views
 * once and fixes the banner image height from the screen width. bind then fills the title,
 * participant count, price, progress and image, and wires a tap that opens the detail screen.
 * Because holders are recycled, each branch in bind sets its view either way, so no text,
 * background or image from an earlier record stays behind.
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
import com.mirolia.activities.community.CrowdfundingDetailActivity;
import com.mirolia.model.Crowdfunding;
import com.mirolia.widget.MySeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CrowdfundingListViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView joinView;
    private final MySeekBar progressBar;
    private final TextView priceView, aimCountView;

    public CrowdfundingListViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        titleView = (TextView) itemView.findViewById(R.id.crowdfunding_title);
        aimCountView = (TextView) itemView.findViewById(R.id.aim_count);
        priceView = (TextView)itemView.findViewById(R.id.tv_price);
        progressBar = (MySeekBar) itemView.findViewById(R.id.crowdfunding_progress);
        joinView = (TextView) itemView.findViewById(R.id.tv_join);

        // 图片高度按屏幕宽度 432:1080 缩放
        RelativeLayout.LayoutParams cropPictureParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 432,
        // and a 720-pixel one gives 311040 / 1080 = 288.
        cropPictureParams.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 432 / 1080;
        imageView.setLayoutParams(cropPictureParams);
    }

    public void bind(final Crowdfunding crowdfunding, boolean lastItem) {
        // 2结束
        String strStatus;
        // Status 2 shows the ended label on a gray background; any other status value shows the
        // join label on dark yellow.
        if (crowdfunding.status == 2) {
            strStatus = "已结束";
            joinView.setText(strStatus);
            joinView.setBackgroundResource(R.drawable.update_gray_bg);
        } else {
            strStatus = "我要参与";
            joinView.setText(strStatus);
            joinView.setBackgroundResource(R.drawable.update_dark_yellow_bg);
        }

        titleView.setText(crowdfunding.crowdfundingName);
        aimCountView.setText(crowdfunding.progressCount + "人");
        priceView.setText(crowdfunding.price);
        // progressRate is read as a fraction, so 0.456 becomes 45.6 and rounds to 46 on the bar.
        progressBar.setProgress(Math.round(crowdfunding.progressRate * 100));

        if (!TextUtils.isEmpty(crowdfunding.crowdfundingImage)) {
            // Disk caching is off for this request, and the same drawable serves as the
            // placeholder while loading and as the fallback on failure.
            Glide.with(activity).load(crowdfunding.crowdfundingImage).placeholder(R.drawable.no_pic_homepage_sale2).error(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        } else {
            // Clearing cancels any load still pending on this recycled view, so an image from a
            // previous record cannot land after the local placeholder is set.
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.no_pic_homepage_sale2);
        }

        // The listener is replaced on every bind, so a tap opens the record now shown and passes
        // its id under the crowdfundingid extra.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CrowdfundingDetailActivity.class);
                intent.putExtra("crowdfundingid", crowdfunding.crowdfundingid);
                activity.startActivity(intent);
            }
        });
    }
}
