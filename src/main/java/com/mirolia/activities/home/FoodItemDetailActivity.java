/*
 * Shows an article detail page for an item passed in the intent, loading its content and
 * recommendations through HomeApi. It also lets the user toggle collection and add products to the
 * cart. onCreate reads the article id, the serialized item and a position, then builds a
 * ProductDetailAdapter over contentList and recommendList, which onArticleLoaded later fills in
 * place. A FoodItem extra fills foodItem, and anything else is cast into myFoodItem; the title,
 * the adapter and collection toggling all read myFoodItem whenever foodItem is null. The adapter
 * reports collection clicks through onClick and cart requests through onTry, which forward to
 * HomeApi and CartOrderApi with this activity as the callback.
 */
package com.mirolia.activities.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.FoodItem;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.MyFoodItem;
import com.mirolia.model.result.CommonBoolResult;
import com.mirolia.model.result.FoodItemDetailResult;
import com.mirolia.widget.KitchenActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.CartOrderApi;
import unnamed.HomeApi;
import unnamed.ProductDetailAdapter;

public class FoodItemDetailActivity extends BaseActivity implements
        CartOrderApi.AddToCartCallback, HomeApi.CollectionToggleCallback, HomeApi.ArticleDetailCallback,
        ProductDetailAdapter.OrderListener, ProductDetailAdapter.SelectListener {
    private ProductDetailAdapter detailAdapter;

    private PullToRefreshRecyclerView listView;

    private CommonLoadView loadView;
    private List<String> contentList = new ArrayList<String>();
    private List<HomeRecommend> recommendList;
    private FoodItem foodItem;
    private MyFoodItem myFoodItem;
    /**
     * The raw extra is kept only to decide which of the two item fields to fill.
     */
    private Serializable serializedItem;
    /**
     * Defaults to -1 when the "articleID" extra is absent; the value is passed unchanged to
     * loadArticleDetail.
     */
    private int articleId;
    /**
     * The list position supplied by the caller, defaulting to 0. It is sent along with every
     * collection toggle.
     */
    private int position;

    @Override
    protected int getContentView() {
        return R.layout.activity_fooditem_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        articleId = getIntent().getIntExtra("articleID", -1);
        serializedItem = getIntent().getSerializableExtra("foodItem");
        position = getIntent().getIntExtra("position", 0);

        if (serializedItem instanceof FoodItem) {
            foodItem = (FoodItem) serializedItem;
        } else {
            // Any extra that is not a FoodItem is cast to MyFoodItem, so the caller must send one
            // of these two types.
            myFoodItem = (MyFoodItem) serializedItem;
        }

        initViews();

        loadDetail();
    }

    private void loadDetail() {
        HomeApi.loadArticleDetail(articleId, this);
    }

    private void initViews() {
        KitchenActionBar actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        // The title falls back to a fixed string when the chosen item's title field is null or
        // empty.
        if (foodItem != null) {
            if (!TextUtils.isEmpty(foodItem.title)) {
                actionBar.setTitle(foodItem.title);
            } else {
                actionBar.setTitle("食趣详情");
            }
        } else {
            if (!TextUtils.isEmpty(myFoodItem.articleTitle)) {
                actionBar.setTitle(myFoodItem.articleTitle);
            } else {
                actionBar.setTitle("食趣详情");
            }
        }
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });

        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                loadDetail();
            }
        });

        listView = (PullToRefreshRecyclerView) findViewById(R.id.rv_fooditem_detail);
        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recommendList = new ArrayList<HomeRecommend>();
        // The adapter holds contentList and recommendList by reference. onArticleLoaded appends to
        // them and then notifies, so these lists must not be reassigned.
        detailAdapter = new ProductDetailAdapter(this, foodItem, myFoodItem,
                contentList, recommendList, this, this);
        recyclerView.setAdapter(detailAdapter);
        // Pull gestures are disabled, so the list only scrolls; reloading happens through the load
        // view's retry.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onArticleLoaded(FoodItemDetailResult result) {
        loadView.loadSuccess();
        if (result.data != null) {
            // The article body becomes one entry of contentList and the recommendations are
            // appended, then a single notifyDataSetChanged redraws both.
            contentList.add(result.data.content);
            recommendList.addAll(result.data.discoverArticleVegList);
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (detailAdapter != null) {
            // Releases the adapter's WebView when the screen is destroyed. The null check covers
            // the case where initViews never assigned the adapter.
            detailAdapter.releaseWebView();
        }
    }

    @Override
    public void onArticleError(String errorMsg) {
        loadView.loadFail();
    }

    @Override
    public void onClick(boolean isCollection, int articleId) {
        HomeApi.toggleArticleCollection(position, isCollection, articleId,
                this);
    }

    @Override
    public void onToggleSuccess(CommonBoolResult result, boolean isCollection,
                                int articleId) {
        // Stores the new flag on whichever item object the adapter was built with, then rebinds
        // adapter position 0 so it picks up the change.
        if (foodItem != null) {
            foodItem.isCollection = isCollection;
        } else {
            myFoodItem.isCollection = isCollection;
        }
        detailAdapter.notifyItemChanged(0);
    }

    @Override
    public void onToggleError(String errorMsg) {
    }

    @Override
    public void onAddStart() {
    }

    @Override
    public void onItemAdded(int num, float totalPrice) {
        AppToast.ShowToast("加入购物车成功");
    }

    @Override
    public void onAddFailed(String errorMsg) {
        AppToast.ShowToast(errorMsg);
    }

    /**
     * The adapter calls this with the cart entries already encoded as a JSON array. Success and
     * failure come back through onItemAdded and onAddFailed.
     */
    @Override
    public void onTry(JSONArray jsonArray, int totalCount, float totalPrice) {
        // totalCount and totalPrice are passed through unchanged to the cart request.
        CartOrderApi.addToCart(jsonArray, totalCount, totalPrice, this);
    }
}
