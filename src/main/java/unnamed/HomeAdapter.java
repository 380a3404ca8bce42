/*
 * Builds the home screen as one RecyclerView whose rows follow a fixed order: a banner carousel,
 * quick entrances, a news flash, a rush-buy strip, a brand banner, a promotion block, one row per
 * topic, a title card, one row per recommended product and a loading footer. getItemViewType and
 * getItemCount derive that order from the sizes of the topic and recommend lists, and
 * onBindViewHolder indexes back into those lists with the same offsets. The banner and news-flash
 * holders are created once and kept, so pauseAutoScroll and resumeAutoScroll can reach them. Flags
 * let the owner ask for banners and promotions to be rebuilt, or for the footer to report the end
 * of the list.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalRecyclerView;
import com.mirolia.R;
import com.mirolia.model.Banner;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.HomeTopic;
import com.mirolia.model.Letter;
import com.mirolia.model.Product;
import com.mirolia.model.Promotion;
import com.mirolia.widget.AdvertView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<Promotion> promotions;
    private List<Banner> banners;
    private List<HomeTopic> topics;
    private List<HomeRecommend> recommends;
    private List<String> choicenessTitles;
    private List<Letter> letters;
    private List<Product> products;
    /**
     * Slider views built from banners by buildBannerSliders and handed to the banner holder on
     * each bind.
     */
    private List<BaseSliderView> sliders = new ArrayList<>();
    private BannerViewHolder bannerHolder;
    private NewsFlashViewHolder newsFlashHolder;
    private AdvertView.IPageScrollStateChangeListener pageScrollListener;
    private PullToRefreshHorizontalRecyclerView.IScrollStateChangeListener scrollStateListener;
    private ImageScaleCallback clickListener;
    /**
     * False until sliders have been built from a non-empty banner list; invalidateBanners resets
     * it.
     */
    private boolean bannersLoaded = false;
    private boolean bannersNeedRefresh = false;
    private boolean promotionsNeedRefresh = false;
    /**
     * Read by the footer row to choose between its loading and end-of-list states; setNoMoreData
     * only stores it, so the footer changes on its next bind.
     */
    private boolean noMoreData = false;

    public HomeAdapter(Activity activity, List<Banner> banners, List<Letter> letters,
                       List<Product> products, List<String> choicenessTitles, List<Promotion> promotions,
                       List<HomeTopic> topics, List<HomeRecommend> recommends,
                       AdvertView.IPageScrollStateChangeListener listener, PullToRefreshHorizontalRecyclerView.IScrollStateChangeListener scrollStateListener, ImageScaleCallback callback) {
        this.activity = activity;
        this.banners = banners;
        this.letters = letters;
        this.products = products;
        this.choicenessTitles = choicenessTitles;
        this.promotions = promotions;
        this.topics = topics;
        this.recommends = recommends;
        this.pageScrollListener = listener;
        this.scrollStateListener = scrollStateListener;
        this.clickListener = callback;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean hasNoMoreData() {
        return noMoreData;
    }

    // 257 banner, 258 entrance, 259 news flash, 260 rush buy, 262 choiceness banner, 261 promotion,
    // 263 topic, 265 title card, 264 recommended product, 272 footer
    @Override
    public int getItemViewType(int pos) {
        // With T = topics.size() and R = recommends.size(), positions 0 to 5 are fixed rows, 6 to
        // 5+T are topics, 6+T is the title card, 7+T to 6+T+R are recommends, and anything later
        // is the footer. With T = 2 and R = 3, positions 6 and 7 are topics, 8 is the title card,
        // 9 to 11 are recommends and 12 is the footer.
        int viewType = pos == 0 ? 257 :
                pos == 1 ? 258 :
                        pos == 2 ? 259 :
                                pos == 3 ? 260 :
                                        pos == 4 ? 262 :
                                                pos == 5 ? 261 :
                                                        (pos > 5 && pos < topics.size() + 6) ? 263 :
                                                                pos == topics.size() + 6 ? 265 :
                                                                        (pos > topics.size() + 6 && pos < topics.size() + 7 + recommends.size()) ? 264 :
                                                                                272;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v;
        switch (viewType) {
            case 257:
                // The banner holder is inflated only on the first request and handed back after
                // that, so the adapter keeps one handle for starting and stopping its auto scroll.
                if (bannerHolder == null) {
                    v = inflater.inflate(R.layout.banner_viewholder, parent, false);
                    bannerHolder = new BannerViewHolder(v, pageScrollListener, 256);
                }
                viewHolder = bannerHolder;
                break;
            case 258:
                v = inflater.inflate(R.layout.quick_jump_viewholder, parent, false);
                viewHolder = new EntranceViewHolder(activity, v);
                break;
            case 259:
                // Same single-instance handling as the banner, so pause and resume reach the news
                // flash.
                if (newsFlashHolder == null) {
                    v = inflater.inflate(R.layout.news_flash, parent, false);
                    newsFlashHolder = new NewsFlashViewHolder(activity, v);
                }
                viewHolder = newsFlashHolder;
                break;
            case 261:
                v = inflater.inflate(R.layout.cuxiao_viewholder, parent, false);
                viewHolder = new PromotionViewHolder(activity, v);
                break;
            case 262:
                v = inflater.inflate(R.layout.choiceness_viewholder, parent, false);
                viewHolder = new BrandBannerViewHolder(activity, v);
                break;
            case 260:
                v = inflater.inflate(R.layout.rush_buy, parent, false);
                viewHolder = new RushBuyViewHolder(activity, v, scrollStateListener);
                break;
            case 263:
                v = inflater.inflate(R.layout.topic, parent, false);
                viewHolder = new TopicViewHolder(activity, v, clickListener);
                break;
            case 265:
                v = inflater.inflate(R.layout.layout_home_text, parent, false);
                viewHolder = new EmptyViewHolder(v);
                break;
            case 264:
                v = inflater.inflate(R.layout.home_recommend_item, parent, false);
                viewHolder = new RecommendProductViewHolder(activity, v, clickListener);
                break;
            case 272:
                v = inflater.inflate(R.layout.layout_footer, parent, false);
                viewHolder = new FooterViewHolder(v);
                break;
            // An unknown type gets a blank view, so this method never returns null.
            default:
                v = new View(activity);
                viewHolder = new EmptyViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 257:
                // With no banners the holder keeps whatever it last showed. Sliders are rebuilt
                // only when not yet loaded, and a pending refresh resets the holder before the new
                // sliders are bound, once per invalidateBanners call.
                if (banners != null && banners.size() > 0) {
                    if (!bannersLoaded)
                        buildBannerSliders();
                    if (bannersNeedRefresh) {
                        ((BannerViewHolder) holder).resetAdvertLoaded();
                        bannersNeedRefresh = false;
                    }
                    ((BannerViewHolder) holder).bindBanners(sliders);
                }
                break;
            case 259:
                // This row and the rush-buy row hide themselves when they have no data, rather
                // than staying empty.
                if (letters != null && letters.size() > 0)
                    ((NewsFlashViewHolder) holder).bindLetters(letters);
                else
                    ((NewsFlashViewHolder) holder).hide();
                break;
            case 260:
                if (products != null && products.size() > 0)
                    ((RushBuyViewHolder) holder).bind(products);
                else
                    ((RushBuyViewHolder) holder).hide();
                break;
            case 261:
                if (promotions != null && promotions.size() > 0) {
                    // A pending promotion refresh resets the holder before binding, then clears
                    // the flag so later binds do not reset it again.
                    if (promotionsNeedRefresh) {
                        ((PromotionViewHolder) holder).reset();
                        promotionsNeedRefresh = false;
                    }
                    ((PromotionViewHolder) holder).bindPromotions(promotions);
                }
                break;
            case 262:
                // Only the first title is used; with none, the holder receives "".
                if (choicenessTitles != null && choicenessTitles.size() > 0) {
                    ((BrandBannerViewHolder) holder).bindImage(choicenessTitles.get(0));
                } else {
                    ((BrandBannerViewHolder) holder).bindImage("");
                }
                break;
            case 263:
                if (topics != null && topics.size() > 0) {
                    // Topic rows start at position 6, so position 6 maps to topic 0.
                    int index = position - 6;
                    HomeTopic topic = topics.get(index);
                    ((TopicViewHolder) holder).bindTopic(topic, index);
                }
                break;
            case 264:
                if (recommends != null && recommends.size() > 0) {
                    // Same offset as getRecommendPosition: with 2 topics, position 9 maps to
                    // recommend 0.
                    int index = position - 7 - topics.size();
                    HomeRecommend product = recommends.get(index);
                    ((RecommendProductViewHolder) holder).bind(product);
                }
                break;
            case 272:
                ((FooterViewHolder) holder).bindNoMoreState(noMoreData);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The six fixed rows are always counted. Recommends add their own rows plus the title card
        // and footer, so with no recommends neither of those appears. With T = 2 and R = 3 the
        // count is 6 + 2 + 5 = 13, whose last index, 12, is the footer.
        int rowCount = 6;
        if (topics != null && topics.size() > 0)
            rowCount += topics.size();
        if (recommends != null && recommends.size() > 0)
            rowCount += recommends.size() + 2;
        return rowCount;
    }

    /**
     * Index of a row among the recommended products, used by GridSpacingDecoration to find its
     * grid column; it only has meaning for positions that getItemViewType reports as 264.
     */
    public int getRecommendPosition(int position) {
        return position - 7 - topics.size();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View progressBar;
        private final TextView loadingText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb);
            loadingText = (TextView) itemView.findViewById(R.id.pull_to_refresh_text);
        }

        /**
         * When noMore is set, the progress bar is hidden and the end-of-list text shows; otherwise
         * the bar shows with the loading text.
         */
        public void bindNoMoreState(boolean noMore) {
            if (noMore) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("没有更多了哦");
            } else {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在载入...");
            }
        }
    }

    private void buildBannerSliders() {
        // Clearing first keeps a rebuild from appending a second copy of every slider.
        sliders.clear();
        if (banners.size() > 0) {
            for (Banner banner : banners) {
                // A click on a slider opens its banner's target through IntentRouter, using the
                // banner's keyWord and clientType.
                BannerSliderView textSliderView = new BannerSliderView(activity, banner, -100);
                sliders.add(textSliderView);
                textSliderView.setItemClickListener(new BannerSliderView.ItemClickListener() {
                    @Override
                    public void onItemClick(Object target) {
                        IntentRouter.navigate(activity, ((Banner) target).keyWord, ((Banner) target).clientType.intValue());
                    }
                });
            }
            // Marks the sliders as built, so later binds reuse them until invalidateBanners is
            // called.
            bannersLoaded = true;
        }
    }

    /**
     * Makes the next banner bind rebuild the sliders and reset its holder; promotionsNeedRefresh
     * also makes the next promotion bind reset its holder.
     */
    public void invalidateBanners() {
        bannersLoaded = false;
        bannersNeedRefresh = true;
        promotionsNeedRefresh = true;
    }

    /**
     * Acts only on holders already created; before those rows are first created, it does nothing.
     */
    public void pauseAutoScroll() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoScroll();
        }
        if (newsFlashHolder != null)
            newsFlashHolder.pause();
    }

    /**
     * Counterpart of pauseAutoScroll, restarting the same two holders.
     */
    public void resumeAutoScroll() {
        if (bannerHolder != null) {
            bannerHolder.startAutoScroll();
        }
        if (newsFlashHolder != null)
            newsFlashHolder.resume();
    }
}
