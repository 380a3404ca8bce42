/*
 * Builds a supplier home page in one recycler list: a banner row at position 0, then one row per
 * crowdfunding item, then, for each section, a header row followed by that section's products.
 * Section rows are not stored as a flat list. Instead, getSectionViewType, onBindViewHolder and
 * getItemCount each walk the sections in the same order, counting a header and then its products,
 * so all three must stay in step if the layout changes. Banner slides are built once, cached in
 * sliders, and rebuilt after resetBanners. The single banner holder is kept so that scroll start
 * and stop can reach it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.mirolia.R;
import com.mirolia.activities.category.VideoActivity;
import com.mirolia.model.Crowdfunding;
import com.mirolia.model.StoreBanner;
import com.mirolia.model.StoreProduct;
import com.mirolia.model.StoreSection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <<供应商首页适配器>>
 **/
public class StoreHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int BANNERS = 0x0101;
    public static final int CROWDFUNDING_ITEM = 0x0102;
    public static final int PRODUCT_ITEM = 0x0103;
    public static final int CATEGORY_HEADER = 0x0104;

    private Activity activity;
    private List<StoreBanner> banners;
    private List<Crowdfunding> crowdfundings;
    private List<StoreSection> sections;
    /**
     * Passed to section headers and to banner navigation.
     */
    private int storeId;

    private BannerViewHolder bannerHolder;
    /**
     * True once sliders has been built from a non-empty banner list.
     */
    private boolean bannersInitialized = false;
    private boolean bannerNeedsReset = false; // 控制轮换图更新
    private List<BaseSliderView> sliders;

    private ImageScaleCallback productClickListener;

    public StoreHomeAdapter(Activity activity,List<StoreBanner> banners, List<Crowdfunding> crowdfundings,
                            List<StoreSection> sections,int storeId,ImageScaleCallback productClickListener){
        this.activity = activity;
        this.sliders = new ArrayList<>();
        this.banners = banners;
        this.crowdfundings = crowdfundings;
        this.sections = sections;
        this.storeId = storeId;
        this.productClickListener = productClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 1 to crowdfundings.size() are crowdfunding rows; later positions go through
        // the section walk.
        return position == 0?BANNERS:
                (position > 0 && position < crowdfundings.size() + 1 ? CROWDFUNDING_ITEM : // 众筹列表
                        getSectionViewType(position));}

    /**
     * 根据position get viewType
     * 兼容多分类样式
     * */
    private int getSectionViewType(int position) {

        // cur counts rows from the first section row, where offset = position - 1 -
        // crowdfundings.size(). With 2 crowdfundings and sections A (2 products) and B (1
        // product), positions 3, 4, 5, 6 and 7 give header A, product, product, header B, product.
        int cur = 0;
        for (int i = 0;i < sections.size();i++){
            StoreSection section = sections.get(i);
            List<StoreProduct> products = section.store_veg_List;
            if (position - 1 - crowdfundings.size() == cur)
                return CATEGORY_HEADER;

            cur++;
            for (int j = 0;j < products.size();j++){
                if (position - 1 - crowdfundings.size() == cur)
                    return PRODUCT_ITEM;
                cur++;
            }
        }

        // A position beyond the last product returns 0, which onCreateViewHolder turns into an
        // empty view.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        switch (viewType){
            case BANNERS:
                if(bannerHolder == null) {
                    View banner = inflater.inflate(R.layout.banner_viewholder, parent, false);
                    // BANNERS matches neither special source in BannerViewHolder, so the advert
                    // height uses the 300 / 640 ratio.
                    bannerHolder = new BannerViewHolder(banner,null,BANNERS);
                }
                viewHolder = bannerHolder;
                break;
            case CROWDFUNDING_ITEM:
                View crowdfundingItem = inflater.inflate(R.layout.crowdfunding_list_item,parent,false);
                viewHolder = new CrowdfundingListViewHolder(activity,crowdfundingItem);
                break;
            case PRODUCT_ITEM:
                View productItem = inflater.inflate(R.layout.home_recommend_item,parent,false);
                viewHolder = new StoreProductViewHolder(activity,productItem,productClickListener);
                break;
            case CATEGORY_HEADER:
                View header = inflater.inflate(R.layout.layout_shopdetail_category_title,parent,false);
                viewHolder = new CategoryHeaderViewHolder(header,activity);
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

        // The banner row is bound by position rather than by view type. With no banners, it shows
        // the opening-soon image instead of slides.
        if (position == 0) {
            if (banners != null && banners.size() > 0) {

                if (!bannersInitialized)
                    loadBanners();

                if (bannerNeedsReset) {
                    ((BannerViewHolder) holder).resetAdvertLoaded();
                    bannerNeedsReset = false;
                }

                ((BannerViewHolder) holder).bindBanners(sliders);
            } else
                ((BannerViewHolder) holder).showOpeningSoon();
        }
        else if (position > 0 && position < crowdfundings.size() + 1){

            if (crowdfundings != null && crowdfundings.size() > 0) {
                Crowdfunding crowdfunding = crowdfundings.get(position - 1);
                // True only for the final crowdfunding row; with 3 items, that is position 3.
                boolean lastItem = position - 1 == crowdfundings.size() - 1;

                ((CrowdfundingListViewHolder)holder).bind(crowdfunding, lastItem);
            }
        }
        else{
            // This repeats the walk in getSectionViewType. The row whose offset equals cur gets
            // either a header bind or a product bind, the product bind passing the product's index
            // j within its section.
            int cur = 0;
            for (int i = 0;i < sections.size();i++){
                StoreSection section = sections.get(i);
                List<StoreProduct> products = section.store_veg_List;

                if (position - 1 - crowdfundings.size() == cur){
                    ((CategoryHeaderViewHolder)holder).bind(section.store_sectionName,section.store_sectionId,storeId);
                }
                cur ++;

                for (int j = 0;j < products.size();j++){

                    if (position - 1 - crowdfundings.size() == cur){
                        StoreProduct product = products.get(j);

                        ((StoreProductViewHolder)holder).bind(product,j);
                    }
                    cur ++;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Starting at sections.size() counts one header row per section before each section's
        // products are added.
        int productsNum = sections.size(); // 为什么要再加上sections.size()?加上二级列表head

        for (int i = 0;i < sections.size();i++){
            StoreSection section = sections.get(i);
            List<StoreProduct> products = section.store_veg_List;
            productsNum += products.size();
        }

        // For example, 2 crowdfundings and sections with 2 and 1 products give 1 + 2 + 2 + 3 = 8
        // rows, positions 0 to 7.
        return 1 + crowdfundings.size() + productsNum;
    }

    /**
     * Position of the first section row, right after the banner and the crowdfunding rows.
     */
    public int getProductStartPosition() {
        return 1 + crowdfundings.size();
    }

    /**
     * The next bind of row 0 rebuilds the slides from the current banners and makes the holder
     * take them.
     */
    public void resetBanners(){
        bannersInitialized = false;
        bannerNeedsReset = true;
    }

    /**
     * 加载Banner图片
     * */
    private void loadBanners() {
        sliders.clear();
        if (banners.size() > 0) {

            for (int i = 0;i < banners.size();i++) {
                // Each slide is given its banner and its index in the list.
                BannerSliderView sliderView = new BannerSliderView(activity, banners.get(i), i);
                sliders.add(sliderView);

                sliderView.setItemClickListener(new BannerSliderView.ItemClickListener() {
                    @Override
                    public void onItemClick(Object model) {
                        // The clicked model is cast to StoreBanner, and the navigation carries the
                        // adapter's storeId.
                        IntentRouter.navigateWithStoreId(activity,((StoreBanner)model).store_bannerKeyWord,
                                ((StoreBanner)model).store_bannerType,storeId);
                    }
                });

                sliderView.setPlayClickListener(new BannerSliderView.PlayClickListener() {
                    @Override
                    public void onPlayClick() {
                        Intent intent = new Intent(activity, VideoActivity.class);
                        // The video address is always taken from the first banner, whichever
                        // slide's play control was tapped.
                        intent.putExtra("VIDEOURL",banners.get(0).store_bannerKeyWord);
                        activity.startActivity(intent);

                        // Each play also logs a PlayVideo event with a source attribute through
                        // Umeng's MobclickAgent.
                        HashMap<String, String> umengMap = new HashMap<String,String>();
                        umengMap.put("source" , "供应商专区");
                        MobclickAgent.onEvent(activity, "PlayVideo", umengMap);
                    }
                });
            }

            // Stays false when banners is empty, so the list is checked again on each bind.
            bannersInitialized = true;
        }
    }

    public void stopBannerScroll(){
        if (bannerHolder != null)
            bannerHolder.stopAutoScroll();
    }

    public void startBannerScroll(){
        if (bannerHolder != null)
            bannerHolder.startAutoScroll();
    }
}
