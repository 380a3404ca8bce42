/*
 * Binds a community news item: title, summary and an image whose height follows the screen width
 * at a 400:640 ratio. The summary's layout params are kept in a field so each bind can set its
 * bottom margin by the item's place in the list. Tapping the item opens the news detail screen for
 * its id.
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
import com.mirolia.activities.community.NewsDetailActivity;
import com.mirolia.model.News;
import com.bumptech.glide.Glide;

public class NewsHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    /**
     * The summary's layout params, set here once and changed by bindNews to switch the bottom
     * margin.
     */
    private RelativeLayout.LayoutParams params;
    private final RelativeLayout container;
    private final TextView summary;
    private final ImageView image;
    private final TextView title;
    private final int defaultBottomMargin;

    public NewsHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        container = (RelativeLayout) itemView.findViewById(R.id.rl_community_news);
        summary = (TextView) itemView.findViewById(R.id.tv_news_content);
        image = (ImageView) itemView.findViewById(R.id.iv_news_image);
        title = (TextView) itemView.findViewById(R.id.tv_news_title);
        params = (RelativeLayout.LayoutParams) summary.getLayoutParams();
        // Read before any bind changes the margin, so a last item can get the layout's own value
        // back.
        defaultBottomMargin = params.bottomMargin;
        summary.setLayoutParams(params);
        // This local variable shadows the field, so the field still holds the summary's params,
        // not the image's.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // Example: a 1080px wide screen gives 1080 * 400 / 640 = 675px.
        params.height = ScreenUtils.getScreenWidth(activity) * 400 / 640;
        image.setLayoutParams(params);
    }

    public void bindNews(final News news, boolean isLast) {
        // Only non-last items set the 15dp bottom margin; a last item gets the layout's margin back.
        if (!isLast) {
            params.bottomMargin = ScreenUtils.dip2px(activity, 15);
        } else {
            params.bottomMargin = defaultBottomMargin;
        }
        title.setText(news.news_title);
        summary.setText(news.news_summary);

        // An empty image URL shows the default image. No error drawable is given here, unlike the
        // other holders.
        if (!TextUtils.isEmpty(news.news_image)) {
            Glide.with(
                    activity).load(news.news_image).placeholder(R.drawable.default_img).into(image);
        } else {
            // Loading the default through Glide also replaces any pending request on this view
            // from an earlier bind.
            Glide.with(activity).load(R.drawable.default_img).into(image);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                // The listener captures this bind's news item, so a recycled row opens the item it
                // shows now.
                intent.putExtra("community_news_id", news.communityNews_id);
                activity.startActivity(intent);
            }
        });
    }
}
