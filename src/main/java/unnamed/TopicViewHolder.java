/*
 * Shows one home topic: a wide banner image, a horizontal product strip and, on the first topic
 * only, a heading and divider. Tapping the banner or pulling the strip past its end opens the
 * topic list screen with the topic id, title and banner url. Each bindTopic replaces the click and
 * refresh listeners. It also builds a new ProductAdapter from the topic's product list, passing
 * the ImageScaleCallback through.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalRecyclerView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.home.TopicListActivity;
import com.mirolia.model.HomeTopic;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class TopicViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private PullToRefreshHorizontalRecyclerView topicList;
    private RecyclerView recyclerView;
    private ImageView topicImage;
    private View textView;
    private View lineView;
    private ImageScaleCallback callback;

    public TopicViewHolder(Activity activity, View itemView, ImageScaleCallback callback) {
        super(itemView);

        this.activity = activity;
        this.callback = callback;
        topicImage = (ImageView) itemView.findViewById(R.id.topic_image);
        textView = itemView.findViewById(R.id.text);
        lineView = itemView.findViewById(R.id.line);
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) topicImage.getLayoutParams();
        // Banner height keeps a 750:380 ratio to the screen width; for example, 1080 * 380 / 750 =
        // 547 px.
        imageLayoutParams.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 380 / 750;
        topicList = (PullToRefreshHorizontalRecyclerView) itemView.findViewById(R.id.topic_list);
        recyclerView = topicList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        // Only a pull from the end is allowed, so the refresh fires when the strip is dragged past
        // its last product.
        topicList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

    }

    public void bindTopic(final HomeTopic topic, int position) {
        // Both branches set visibility because a recycled holder may come from another position.
        if (position == 0) {
            textView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(topic.image)) {
            Glide.with(activity)
                    .load(topic.image)
                    .placeholder(R.drawable.no_pic_homepage_sale2)
                    .error(R.drawable.no_pic_homepage_sale2)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(topicImage);
        } else {
            // An empty image url cancels any pending load, so a recycled view does not keep
            // another topic's banner.
            Glide.clear(topicImage);
            topicImage.setImageResource(R.drawable.no_pic_homepage_sale2);
        }

        topicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TopicListActivity.class);
                intent.putExtra("subjectID", topic.ID);
                intent.putExtra("subjectName", topic.title);
                intent.putExtra("TopBanner", topic.image);
                activity.startActivity(intent);
            }
        });


        topicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The new screen opens after 100 ms through a Handler on the calling thread's
                // looper, while onRefreshComplete runs right away to end the pull state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, TopicListActivity.class);
                        intent.putExtra("subjectID", topic.ID);
                        intent.putExtra("subjectName", topic.title);
                        intent.putExtra("TopBanner", topic.image);
                        activity.startActivity(intent);
                    }
                }, 100);
                topicList.onRefreshComplete();
            }
        });

        // A new adapter on each bind ties the strip to this topic's subjectVegList and forwards
        // cart actions to the same callback.
        ProductAdapter adapter = new ProductAdapter(activity, topic.subjectVegList, callback);
        recyclerView.setAdapter(adapter);
    }

}
