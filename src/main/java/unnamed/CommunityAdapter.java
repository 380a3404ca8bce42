/*
 * Renders the community page as one RecyclerView whose positions are split into sections, in this
 * order: an area image header, one row per carousel item, a broadcast title, the broadcasts, a
 * footer with the broadcast total, a news title, and the news items. getItemViewType maps each
 * position to its section using offsets computed from the current list sizes. onBindViewHolder
 * repeats those offsets to index into the matching list, so it, getItemViewType and getItemCount
 * must change together. The broadcast total is supplied separately through setBroadcastCount.
 * startCarousel and stopCarousel act on the last notice holder created.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.community.BroadCastActivity;
import com.mirolia.model.BroadCast;
import com.mirolia.model.News;

import java.util.List;

/**
 * 社区信息适配器
 */
public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COMMUNITY_IMAGE = 257;//社区图片
    private static final int COMMUNITY_NOTICE = 258;//轮播
    private static final int COMMUNITY_BROADCAST = 259;//广播
    private static final int COMMUNITY_NEWS = 260;//新闻
    private static final int COMMUNITY_BROADCAST_TITLE = 261;//广播标题
    private static final int COMMUNITY_NEWS_TITLE = 262;//新闻标题
    private static final int COMMUNITY_BROADCAST_COUNT = 263;//广播总数目

    private List<String> areaImages, carouselItems;//社区图片、轮播
    private List<BroadCast> broadcasts;//广播
    private List<News> newsList;//新闻
    private Activity activity;
    /**
     * Stays 0 until setBroadcastCount is called, and a count of 0 makes the footer show the
     * no-broadcast message.
     */
    private int broadcastCount = 0;
    /**
     * Keeps the most recently created NoticeHolder so the carousel can be started and stopped from
     * outside. It stays null until a notice row has been created.
     */
    private NoticeHolder carouselHolder;

    public CommunityAdapter(Activity activity, List<String> areaImages, List<String> carouselItems, List<BroadCast> broadcasts, List<News> newsList) {
        this.activity = activity;
        this.areaImages = areaImages;
        this.carouselItems = carouselItems;
        this.broadcasts = broadcasts;
        this.newsList = newsList;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Example with 2 carousel items, 3 broadcasts and 2 news items: position 0 is the image, 1
        // to 2 notices, 3 the broadcast title, 4 to 6 broadcasts, 7 the count footer, 8 the news
        // title, and 9 to 10 news. carouselItems and broadcasts must be non-null because they are
        // read without checks.
        if (position == 0) {
            type = COMMUNITY_IMAGE;
        } else if (position > 0 && position < carouselItems.size() + 1) {
            type = COMMUNITY_NOTICE;
        } else if (position == carouselItems.size() + 1) {
            type = COMMUNITY_BROADCAST_TITLE;
        } else if (position > carouselItems.size() + 1 && position < carouselItems.size() + 2 + broadcasts.size()) {
            type = COMMUNITY_BROADCAST;
        } else if (position == carouselItems.size() + 2 + broadcasts.size()) {
            type = COMMUNITY_BROADCAST_COUNT;
        } else if(position == carouselItems.size() + 3 + broadcasts.size()){
            type = COMMUNITY_NEWS_TITLE;
        }else{
            type = COMMUNITY_NEWS;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case COMMUNITY_IMAGE:
                view = inflater.inflate(R.layout.layout_current_community, viewGroup, false);
                holder = new CommunityImageHolder(activity,view);
                break;
            case COMMUNITY_NOTICE:
                view = inflater.inflate(R.layout.layout_carousel_textview, viewGroup, false);
                // Each notice row replaces the stored holder, so when there are several notice
                // rows only the latest one is controlled by startCarousel and stopCarousel.
                carouselHolder = new NoticeHolder(activity,view);
                holder = carouselHolder;
                break;
            case COMMUNITY_BROADCAST_TITLE:
            case COMMUNITY_NEWS_TITLE:
                view = inflater.inflate(R.layout.layout_text, viewGroup, false);
                holder = new TextHolder(view);
                break;
            case COMMUNITY_BROADCAST:
                view = inflater.inflate(R.layout.community_broadcast_list_item, viewGroup, false);
                holder = new BroadcastItemHolder(view);
                break;
            case COMMUNITY_NEWS:
                view = inflater.inflate(R.layout.community_news_list_item, viewGroup, false);
                holder = new NewsHolder(activity,view);
                break;
            case COMMUNITY_BROADCAST_COUNT:
                view = inflater.inflate(R.layout.layout_foot_over, viewGroup, false);
                holder = new FootHolder(view);
                break;
            // getItemViewType never returns a type outside the cases above. The empty View only
            // keeps creation from failing on an unknown type.
            default:
                view = new View(activity);
                holder = new EmptyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case COMMUNITY_IMAGE:
                ((CommunityImageHolder) viewHolder).bindImages(areaImages);
                break;
            case COMMUNITY_NOTICE:
                // Each notice position binds the whole carousel list, not a single item.
                if (carouselItems != null && carouselItems.size() > 0) {
                    ((NoticeHolder) viewHolder).showNotices(carouselItems);
                }
                break;
            case COMMUNITY_BROADCAST:
                if (broadcasts != null && broadcasts.size() > 0) {
                    // The offset 2 skips the image row and the broadcast title. With 2 carousel
                    // items, position 4 gives broadcast index 0.
                    BroadCast broadCast = broadcasts.get(position - 2 - carouselItems.size());
                    ((BroadcastItemHolder) viewHolder).bindBroadcast(broadCast);
                }
                break;
            case COMMUNITY_NEWS:
                if (newsList != null && newsList.size() > 0) {
                    // The offset 4 skips the image, the broadcast title, the count footer and the
                    // news title. With 2 carousel items and 3 broadcasts, position 9 gives news
                    // index 0, and position 10 is the last item.
                    News news = newsList.get(position - 4 - carouselItems.size() - broadcasts.size());
                    boolean isLast = (position - 4 - carouselItems.size() - broadcasts.size()) == newsList.size() - 1;
                    ((NewsHolder)viewHolder).bindNews(news,isLast);
                }
                break;
            case COMMUNITY_BROADCAST_TITLE:
                ((TextHolder) viewHolder).showTitle("广播");
                break;
            case COMMUNITY_NEWS_TITLE:
                ((TextHolder) viewHolder).showTitle("资讯");
                break;
            case COMMUNITY_BROADCAST_COUNT:
                ((FootHolder) viewHolder).showBroadcastCount(broadcastCount);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The 3 fixed rows are the image and the two titles, and the trailing 1 is the count
        // footer, giving 11 for the example above. All three lists must be non-null.
        return 3 + carouselItems.size() + broadcasts.size() + newsList.size() + 1;
    }

    /**
     * Does not notify the adapter, so the new total appears only the next time the footer row is
     * bound.
     */
    public void setBroadcastCount(int count) {
        this.broadcastCount = count;
    }


    public void startCarousel(){
        if(carouselHolder != null){
            carouselHolder.startScrolling();
        }
    }

    public void stopCarousel(){
        if(carouselHolder != null){
            carouselHolder.stopScrolling();
        }
    }

    public class FootHolder extends RecyclerView.ViewHolder {
        public TextView completeView;

        public FootHolder(View view) {
            super(view);
            completeView = (TextView) view.findViewById(R.id.tv_complete);
            int bgColor = Color.parseColor("#ffffff");
            completeView.setBackgroundColor(bgColor);
        }

        /**
         * A zero count shows a fixed message. Any other count is formatted into the have_broadcast
         * string, and the footer then opens BroadCastActivity on tap.
         */
        public void showBroadcastCount(int count) {
            if(count == 0){
                completeView.setText("暂无广播");
            } else {
                String countStr = activity.getResources().getString(R.string.have_broadcast,count);
                SpannableString spanText = new SpannableString(countStr);
                int pressColor = 0xffff0000;
                //颜色高亮
                spanText.setSpan(new ForegroundColorSpan(pressColor), 1, spanText.length() - 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                completeView.setText(spanText);

                completeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity,BroadCastActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
        }


    }

    public class TextHolder extends RecyclerView.ViewHolder{
        public TextView titleView;

        public TextHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text);
        }

        public void showTitle(String title){
            titleView.setText(title);
        }
    }
}
