/*
 * Builds the home screen as one two-column RecyclerView. Each section (banners, letters, rush
 * buys, brand image, promotions, topics, recommends) is backed by a list that HomeAdapter shares.
 * initHttpRequests sends seven home requests, plus a cart request when a userId is stored. Each
 * success callback refills its list and notifies that section's fixed adapter position. Error
 * callbacks share failCount, which decides when the failure view shows. Recommends are paged:
 * scrolling to the last item requests the next page, and pull-to-refresh starts over at offset 0.
 * Scroll position also drives the action bar's transparency and whether pull-to-refresh is
 * enabled.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalRecyclerView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.category.SearchActivity;
import com.mirolia.model.Banner;
import com.mirolia.model.Cart;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.HomeTopic;
import com.mirolia.model.Letter;
import com.mirolia.model.Product;
import com.mirolia.model.Promotion;
import com.mirolia.model.result.BannerResult;
import com.mirolia.model.result.BrandResult;
import com.mirolia.model.result.CartListResult;
import com.mirolia.model.result.HomeRecommendResult;
import com.mirolia.model.result.HomeTopicListResult;
import com.mirolia.model.result.LetterResult;
import com.mirolia.model.result.PromotionResult;
import com.mirolia.model.result.RushBuyResult;
import com.mirolia.widget.AdvertView;
import com.mirolia.widget.BackToTopView;
import com.mirolia.widget.KitchenActionBar;
import com.mirolia.widget.MyRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class HomeFragment extends LazyLoadFragment implements ImageScaleCallback, CartOrderApi.AddToCartCallback,
        CartOrderApi.CartCallback, HomeApi.BannerCallback, HomeApi.BrandCallback, HomeApi.RecommendCallback,
        HomeApi.RushBuyCallback, HomeApi.TopicListCallback, HomeApi.LetterCallback, HomeApi.PromotionCallback, PullToRefreshHorizontalRecyclerView.IScrollStateChangeListener, MainActivityNew.HomeTabListener, AdvertView.IPageScrollStateChangeListener {

    /**
     * Created in initViews; the layout manager, adapter, scroll listener and back-to-top view are
     * all attached there.
     */
    private MyRecyclerView recyclerView;

    private CommonLoadView loadView;

    private SwipeRefreshLayout refreshLayout;
    private HomeAdapter adapter;
    // RecyclerView的纵向偏移量
    private int scrollOffset;

    // Banners
    private List<Banner> banners;
    // 活动
    private List<Promotion> promotions;
    // 品牌宣传图
    private List<String> brandImages;
    // 站内信列表
    private List<Letter> letters;
    // 抢购更多列表
    private List<Product> rushBuyItems;
    // 专题列表
    private List<HomeTopic> topics;
    // 为您推荐
    private List<HomeRecommend> recommends;
    /**
     * Stops a second recommend page from being requested while one is still pending.
     * onRecommendLoaded clears it on both empty and non-empty results, and onRecommendError
     * clears it and steps pageStart back after a failed load-more.
     */
    private boolean loadingMore = false;
    /**
     * Offset of the last requested recommend page. It advances by pageSize per load-more, steps
     * back on a failed load-more, and goes back to 0 on refresh.
     */
    private int pageStart = 0;
    /**
     * A recommend page shorter than this tells the adapter no more data remains.
     */
    private int pageSize = 8;
    /**
     * Set in onAttach; addToCart uses it for the fly-to-cart animation.
     */
    private MainActivityNew activity;
    /**
     * Counts error callbacks in the current round of requests. Only the seven home error callbacks
     * increment it; cart failures do not.
     */
    private int failCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_home, null);
        initViews(root);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("首页");
        // The adapter is null until onCreateView has run, so the auto-scroll calls are guarded.
        if(adapter != null) {
            adapter.pauseAutoScroll();
        }

    }




    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("首页");
        if(adapter != null) {
            adapter.resumeAutoScroll();
        }
    }

    /**
     * Visibility inside a pager is reported here, not through onPause and onResume, so the banner
     * auto-scroll is paused and resumed here as well.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(adapter != null) {
                adapter.resumeAutoScroll();
            }
        }else {
            if(adapter != null) {
                adapter.pauseAutoScroll();
            }
        }
    }

    /**
     * 初始化各个页面的网络请求
     */
    private void initHttpRequests() {
        // Each round of requests starts a fresh failure count, so the threshold of 7 applies per
        // round.
        failCount = 0;
        HomeApi.loadBanners(this);
        HomeApi.loadPromotions(this);
        HomeApi.loadBrandList(this);
        HomeApi.loadHomeLetters(this);
        HomeApi.loadRushBuys(this);
        HomeApi.loadTopicList(this);
        // Uses the current pageStart, which is 0 on first load and on refresh. A retry from the
        // failure view reuses whatever offset is current.
        HomeApi.loadRecommendVegs(pageStart, pageSize, this);

        // The cart count is fetched only when a non-blank userId is stored.
        if(!StringUtils.isBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
            CartOrderApi.loadCart(this);
        }
    }


    /**
     * 初始化UI
     */
    private void initViews(View view) {
        // 先初始化空数据的List
        banners = new ArrayList<>();
        promotions = new ArrayList<>();
        brandImages = new ArrayList<>();
        letters = new ArrayList<>();
        rushBuyItems = new ArrayList<>();
        topics = new ArrayList<>();
        recommends = new ArrayList<>();

        // Final because the scroll listener below changes its background and search field as the
        // list moves.
        final KitchenActionBar actionBar = (KitchenActionBar) view.findViewById(R.id.actionbar);
        actionBar.setBgColor(Color.TRANSPARENT);
        actionBar.setSearchFull(R.drawable.actionbar_search_transparent_bg, R.drawable.search);
        actionBar.setSearchFullClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("source", "首页");
                MobclickAgent.onEvent(getActivity(), "EnterSearch", map);
            }
        });
        actionBar.line(View.GONE);

        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerview_home);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Listed view types span both columns, so they take a full row; type 264 spans one column,
        // so two of those items share a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(adapter.getItemViewType(position)) {
                    case 272:
                    case 263:
                    case 261:
                    case 262:
                    case 260:
                    case 257:
                    case 258:
                    case 259:
                    case 265:
                        return 2;

                    case 264:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        loadView = (CommonLoadView) view.findViewById(R.id.common_loading);

        adapter = new HomeAdapter(getActivity(), banners, letters, rushBuyItems, brandImages, promotions, topics, recommends, this, this, this);
        recyclerView.setAdapter(adapter);
        // 10 dp spacing between grid items. It is converted to pixels once, using the application
        // context.
        int decorationWidth = ScreenUtils.dpToPx(KitchenApp.getAppContext(), 10.0F);
        recyclerView.addItemDecoration(new GridSpacingDecoration(adapter, 2, decorationWidth, true));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 判断是否拉到顶部
                int firstVisibleItemTop = 0;
                if(recyclerView != null) {
                    if(recyclerView.getChildCount() == 0) {
                        firstVisibleItemTop = 0;
                    }else {
                        View firstVisibleItemView = recyclerView.getChildAt(0);
                        firstVisibleItemTop = firstVisibleItemView.getTop();
                    }
                }
                // Pull-to-refresh is allowed only while the first attached child's top is not
                // above the list's top edge.
                refreshLayout.setEnabled(firstVisibleItemTop >= 0);

                // 顶部滑块移动
                scrollOffset += dy;
                // An offset of exactly 0 means the list is back at its starting position: the
                // gradient background is used and the divider line is hidden.
                if (scrollOffset == 0) {
                    actionBar.setBgResource(R.drawable.actionbar_bg_gradient);
                    actionBar.line(View.GONE);
                } else {
                    actionBar.setBgColor(Color.TRANSPARENT);
                    actionBar.line(View.VISIBLE);
                }
                // 首页随界面滑动的ActionBar
                int headerHeight = recyclerView.getChildAt(0).getHeight();
                if (scrollOffset <= headerHeight) {
                    float x = scrollOffset;
                    float y = headerHeight;
                    // For example, with a child height of 400 and an offset of 200, percent is 0.5
                    // and alpha is (int) 127.5 = 127.
                    float percent = x/y;
                    // （0-1）* 255
                    float val = percent * 255;
                    actionBar.setBackgroundColor(Color.argb((int)val, 255, 255, 255));
                    actionBar.setSearchFull(R.drawable.actionbar_search_transparent_black_bg, Color.WHITE);

                } else {
                    actionBar.setBackgroundResource(R.color.white);
                    actionBar.setSearchFull(R.drawable.actionbar_search_transparent_black_bg, Color.WHITE);
                }
            }

            /**
             * 判断是否已滑动到底部，即是否SCROLL_STATE_IDLE
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This cast relies on GridLayoutManager being a LinearLayoutManager. Any other
                // manager throws here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 最后可见的item的position、adapter的item总数、recyclerView中展示的item数量
                int lastVisibleItemPosition, totalItemCount, visibleItemCount;
                // The pre-decrement in the condition below turns this count into the last index;
                // with 20 items the last visible position must be 19.
                totalItemCount = recyclerView.getAdapter().getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                visibleItemCount = recyclerView.getChildCount();

                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == --totalItemCount && visibleItemCount > 0) {
                    // 滑动到底部
                    if(loadingMore || HomeFragment.this.adapter == null || HomeFragment.this.adapter.hasNoMoreData()) {
                        return;
                    }
                    loadingMore = true;
                    // For example, the second page is requested at offset 8 and the third at
                    // offset 16.
                    pageStart += pageSize;
                    HomeApi.loadRecommendVegs(pageStart, pageSize, HomeFragment.this);
                }
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tab_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset is reset and the list cleared before the requests go out, so the
                // first page lands in an empty list at offset 0. setNoMoreData(false) turns
                // paging back on.
                pageStart = 0;
                recommends.clear();
                initHttpRequests();
                if(HomeFragment.this.adapter != null) {
                    HomeFragment.this.adapter.invalidateBanners();
                    HomeFragment.this.adapter.setNoMoreData(false);
                }
                //友盟
                MobclickAgent.onEvent(getActivity(), "HomeRefresh");
            }
        });

        // The retry control sends the whole round of requests again, with failCount reset.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                initHttpRequests();
            }
        });

        BackToTopView backToTopView = (BackToTopView) view.findViewById(R.id.iv_top);
        // Hands the RecyclerView to BackToTopView with the value 5.
        backToTopView.setRecyclerView(recyclerView, 5);
    }


    @Override
    public void onBannersLoaded(BannerResult result) {
        // Any single successful section hides the loading view, even while other requests are
        // still pending or have failed.
        loadView.loadSuccess();
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // The list is cleared before the empty check, so an empty response leaves no banners but
        // sends no adapter notification.
        banners.clear();
        if(result.data == null || result.data.bannerList == null || result.data.bannerList.size() <=  0) {
            return;
        }
        banners.addAll(result.data.bannerList);
        // Banners occupy adapter position 0.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onBannersError(String message) {
        failCount++;
        // The failure view appears only at exactly 7. initHttpRequests resets the count for each
        // round, so a retry that fails completely shows it again.
        if(failCount == 7) {
            loadView.loadFail();
        }
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBannersStart() {

    }

    @Override
    public void onPromotionsLoaded(PromotionResult result) {
        loadView.loadSuccess();
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        this.promotions.clear();
        if(result.data == null || result.data.promotionList == null || result.data.promotionList.size() <=  0) {
            return;
        }
        this.promotions.addAll(result.data.promotionList);
        // Promotions sit at adapter position 5.
        adapter.notifyItemChanged(5);

    }

    @Override
    public void onPromotionsError(String message) {
        failCount++;
        if(failCount == 7) {
            loadView.loadFail();
        }
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPromotionsStart() {

    }

    @Override
    public void onBrandsLoaded(BrandResult result) {
        loadView.loadSuccess();
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if(result.data == null || result.data.storeHomeImage == null) {
            return;
        }
        // A response holds one image, and it replaces the list's contents. A null image leaves the
        // section unchanged.
        this.brandImages.clear();
        this.brandImages.add(result.data.storeHomeImage);
        // The brand image sits at adapter position 4.
        adapter.notifyItemChanged(4);
    }

    @Override
    public void onBrandsError(String message) {
        failCount++;
        if(failCount == 7) {
            loadView.loadFail();
        }
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBrandsStart() {

    }

    /**
     * PullToRefreshHorizontalRecyclerView滑动回调
     * 当页面正在滑动，不允许下拉刷新
     */

    @Override
    public void onScrollStateChanged(int newState) {
        // Disables pull-to-refresh while the horizontal recycler scrolls, and enables it again
        // once that recycler is idle.
        refreshLayout.setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public void onHomeTabReselected() {
        // Reselecting the home tab scrolls back to the top.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void addToCart(ImageView view, int shopVegID, int count, float defaultCount) {
        // Builds a one-element array such as [{"vegID":12,"count":1}] for the add-to-cart request.
        JSONObject json = new JSONObject();
        try {
            json.put("vegID", shopVegID);
            json.put("count", count);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(json);
        CartOrderApi.addToCart(array, count, defaultCount, this);
        // The animation starts right after the request is sent; it does not wait for the reply.
        activity.animateToCart(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivityNew, or this cast throws ClassCastException. The fragment
        // also registers itself for home-tab reselection events.
        this.activity = (MainActivityNew) activity;
        ((MainActivityNew) activity).setHomeTabListener(this);
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Network requests start from this first-visible hook, not from onCreateView.
        initHttpRequests();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Same rule as for the horizontal recycler, applied to the advert pager: refresh only
        // while it is idle.
        refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    //------------------------------------回调-------------------------------------//


    @Override
    public void onLettersLoaded(LetterResult result) {
        loadView.loadSuccess();
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        this.letters.clear();
        if(result.data == null || result.data.homeLettersList == null || result.data.homeLettersList.size() <=  0) {
            return;
        }
        this.letters.addAll(result.data.homeLettersList);
        // Letters sit at adapter position 2.
        adapter.notifyItemChanged(2);
    }

    @Override
    public void onLettersError(String message) {
        failCount++;
        if(failCount == 7) {
            loadView.loadFail();
        }
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRushBuysLoaded(RushBuyResult result) {
        loadView.loadSuccess();
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        rushBuyItems.clear();
        if(result.data == null || result.data.RushBuyList == null || result.data.RushBuyList.size() <=  0) {
            return;
        }
        this.rushBuyItems.addAll(result.data.RushBuyList);
        // Rush-buy items sit at adapter position 3.
        adapter.notifyItemChanged(3);
    }

    @Override
    public void onRushBuysError(String message) {
        // Unlike the other error callbacks, this one empties its section and redraws position 3,
        // so stale rush-buy items are removed after a failure.
        rushBuyItems.clear();
        adapter.notifyItemChanged(3);

        failCount++;
        if(failCount == 7) {
            loadView.loadFail();
        }
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRecommendLoaded(HomeRecommendResult result) {
        loadView.loadSuccess();
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if(result.data == null || result.data.recommendVegList == null || result.data.recommendVegList.size() <=  0) {
            // An empty page leaves paging enabled and releases the load-more guard.
            loadingMore = false;
            return;
        }
        this.recommends.addAll(result.data.recommendVegList);
        // Recommends start after the 7 fixed positions and the topics. With 3 topics, 8 recommends
        // already shown and 8 new ones, insertion starts at 3 + 7 + 16 - 8 = 18 and covers 8
        // items.
        adapter.notifyItemRangeInserted(topics.size() + 7 + recommends.size() - result.data.recommendVegList.size(), result.data.recommendVegList.size());
        // 如果最后一次加载数据数量小于每页数据总量，则将noMoreData设为true
        if(result.data.recommendVegList.size() < pageSize) {
            adapter.setNoMoreData(true);
            // The footer is not in the inserted range, so it is rebound here to say so.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
        loadingMore = false;
    }

    @Override
    public void onRecommendError(String message) {
        if(loadingMore) {
            // Undoes the offset advance of a failed load-more, for example from 16 back to 8; it
            // never goes below 0.
            pageStart = Math.max(0, pageStart - pageSize);
            loadingMore = false;
        }
        failCount++;
        if(failCount == 7) {
            loadView.loadFail();
        }else if(failCount > 7) {
            AppToast.ShowToast(message);
            adapter.setNoMoreData(true);
        }
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onTopicsLoaded(HomeTopicListResult result) {
        loadView.loadSuccess();
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        this.topics.clear();
        if(result.data == null || result.data.subjectInfomationList == null || result.data.subjectInfomationList.size() <=  0) {
            return;
        }

        // Topics with a null or empty product list are dropped before counting, so topics.size()
        // can be smaller than the response.
        for(HomeTopic topic : result.data.subjectInfomationList) {
            if(topic.subjectVegList != null && topic.subjectVegList.size() > 0) {
                this.topics.add(topic);
            }
        }
        // Topics start at adapter position 6.
        adapter.notifyItemRangeChanged(6, topics.size());
    }

    @Override
    public void onTopicsError(String message) {
        failCount++;
        if(failCount == 7) {
            loadView.loadFail();
        }
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemAdded(int count, float defaultCount) {
        Intent i;
        // Tells listeners for this action string the new cart count through the "num" extra.
        i = new Intent().setAction("change shopping cart");
        i.putExtra("num", count);
        getActivity().sendBroadcast(i);
    }

    @Override
    public void onAddFailed(String message) {
        AppToast.ShowToast(message);
    }

    @Override
    public void onAddStart() {

    }

    @Override
    public void onCartLoaded(CartListResult result) {
        if(result.data != null && result.data.cartList != null && result.data.cartList.size() > 0) {
            // 首先更新总数量
            int total = 0;
            for(Cart cart : result.data.cartList) {
                // Only items with saleStatus 1 that are checked count. For example, a checked item
                // with count 2 and an unchecked item with count 3 give a total of 2.
                total = (cart.saleStatus == 1 && cart.isCheck) ? total + cart.count : total;
            }
            // An empty or missing cart list leaves the displayed count as it was.
            if( getActivity() instanceof MainActivityNew) {
                ((MainActivityNew) getActivity()).setCartCount(total);
            }
        }
    }

    @Override
    public void onCartFailed(String message) {

    }

    @Override
    public void onCartLoadStart() {

    }
}
