/*
 * Feeds a recycler list whose first row is a banner slideshow and whose other rows are recommended
 * products, with row n showing recommends[n - 1]. Banner slides are built once from bannerUrls and
 * kept in sliders. resetBanners marks them stale, so the next bind of row 0 rebuilds them and
 * makes the holder take the new slides. A single banner holder is created and kept, so the scroll
 * start and stop calls reach the same advert view the list shows.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.mirolia.R;
import com.mirolia.model.HomeRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * <<推荐商品列表adapter>>
 **/
public class HomeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int BANNERS = 1;
    public static final int RECOMMEND_ITEM = 2;

    private Activity activity;
    private List<String> bannerUrls;
    private List<HomeRecommend> recommends;

    /**
     * True once sliders has been built from a non-empty URL list. With no URLs it stays false and
     * the banner row is left unbound.
     */
    private boolean bannersLoaded = false;
    private List<BaseSliderView> sliders;
    private ImageScaleCallback listener;
    private BannerViewHolder bannerHolder;
    /**
     * Set by resetBanners and consumed by the next banner bind, which clears the holder's loaded
     * flag before binding.
     */
    private boolean bannerNeedsReset = false;

    public HomeRecommendAdapter(Activity activity,List<String> bannerUrls, List<HomeRecommend> recommends,
                                ImageScaleCallback listener){
        this.activity = activity;
        this.sliders = new ArrayList<>();
        this.bannerUrls = bannerUrls;
        this.recommends = recommends;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0?BANNERS:RECOMMEND_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        switch (viewType){
            case BANNERS:
                // The banner holder is created once and then returned again for every later banner
                // view request.
                if(bannerHolder == null) {
                    View banner = inflater.inflate(R.layout.banner_viewholder, parent, false);
                    // 258: 首页推荐的轮换图高度
                    bannerHolder = new BannerViewHolder(banner, null, 258);
                }

                viewHolder = bannerHolder;
                break;
            case RECOMMEND_ITEM:
                View recommend = inflater.inflate(R.layout.home_recommend_item,parent,false);
                viewHolder = new RecommendProductViewHolder(activity,recommend,listener);
                break;
            default:
                View empty = new View(activity);
                viewHolder = new EmptyViewHolder(empty);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case BANNERS:
                if (bannerUrls != null && bannerUrls.size() > 0) {
                    if(!bannersLoaded)
                        loadBanners();

                    // This must run before bindBanners; otherwise the holder would keep its
                    // earlier slides, because its own loaded flag is still set.
                    if (bannerNeedsReset) {
                        ((BannerViewHolder) holder).resetAdvertLoaded();
                        bannerNeedsReset = false;
                    }
                    ((BannerViewHolder) holder).bindBanners(sliders);
                }
                break;
            case RECOMMEND_ITEM:
                if(recommends != null && recommends.size() > 0) {
                    // Row 0 is the banner, so row 1 shows the first recommendation.
                    HomeRecommend recommend = recommends.get(position - 1);
                    ((RecommendProductViewHolder) holder).bind(recommend);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One banner row plus one row per recommendation, so 4 recommendations give 5 rows.
        return 1 + recommends.size();
    }

    /**
     * 加载Banner图片
     * */
    private void loadBanners() {
        // Old slides are dropped before new ones are built from the current URL list.
        sliders.clear();
        if (bannerUrls.size() > 0) {
            for (String banner:bannerUrls) {
                BannerSliderView sliderView = new BannerSliderView(activity, banner, -100);
                sliders.add(sliderView);
            }

            bannersLoaded = true;
        }
    }

    /**
     * This does not rebind anything by itself; the new slides appear when row 0 is next bound, for
     * example after the owner notifies the adapter.
     */
    public void resetBanners(){
        bannersLoaded = false;
        bannerNeedsReset = true;
    }

    public void stopBannerScroll(){
        if (bannerHolder != null)
            bannerHolder.stopAutoScroll();
    }

    public void startBannerScroll(){
        if (bannerHolder != null)
            bannerHolder.startAutoScroll();
    }

    /**
     * Converts a list position into an index in recommends by undoing the banner row offset, so
     * position 0 gives -1.
     */
    public int toRecommendIndex(int position){
        return position - 1;
    }
}
