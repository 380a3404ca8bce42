/*
 * Shows one crowdfunding record in a row, in the same way as the list-row holder, but it appends 元
 * to the price and leaves Glide's disk cache setting at its default. The constructor caches the
 * child views and computes the image height from the screen width. bind refills every field for
 * each record and rebinds the tap handler.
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

public class CrowdfundingViewHolder extends RecyclerView.ViewHolder {
    private final Activity activity;
    private final ImageView imageView;
    private final TextView titleView, joinView;
    private final MySeekBar progressBar;
    private final TextView priceView, aimCountView;

    public CrowdfundingViewHolder(Activity activity, View itemView) {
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
        // Uses the same 432:1080 ratio, written into the image's current layout params object; on
        // a 1080-pixel-wide screen the height becomes 432.
        cropPictureParams.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 432 / 1080;
    }

    public void bind(final Crowdfunding crowdfunding) {
        // Status 2 shows the ended label on gray; every other value shows the join label on dark
        // yellow.
        String srcContent;
       // 2结束
       if (crowdfunding.status == 2) {
            srcContent = "已结束";
            joinView.setText(srcContent);
            joinView.setBackgroundResource(R.drawable.update_gray_bg);
        } else {
            srcContent = "我要参与";
            joinView.setText(srcContent);
            joinView.setBackgroundResource(R.drawable.update_dark_yellow_bg);
        }

        titleView.setText(crowdfunding.crowdfundingName);
        aimCountView.setText(crowdfunding.progressCount + "人");
        // Unlike the list holder, the price here gets the 元 suffix, so 99 shows as 99元.
        priceView.setText(crowdfunding.price + "元");
        // The fraction is scaled and rounded, so a progressRate of 0.456 becomes 46.
        progressBar.setProgress(Math.round(crowdfunding.progressRate * 100));

        if (!TextUtils.isEmpty(crowdfunding.crowdfundingImage)) {
            // No disk cache strategy is set here, so Glide's default applies.
            Glide.with(activity).load(crowdfunding.crowdfundingImage).placeholder(R.drawable.no_pic_homepage_sale2).error(R.drawable.no_pic_homepage_sale2).into(imageView);
        } else {
            // Clearing stops a pending request from an earlier bind from overwriting the
            // placeholder on this reused view.
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.no_pic_homepage_sale2);
        }

        // The listener is set again on each bind so that it captures the current record and sends
        // its id as crowdfundingid.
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
