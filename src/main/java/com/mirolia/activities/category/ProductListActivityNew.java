/*
 * Shows a paged product list filled from one of three sources: promotions when promotionMore is
 * set, else a keyword search when keyWord is non-blank, else a category given by level and
 * categoryId. loadProducts asks for the first page at offset 0 with refresh set, and pull-up asks
 * for the next page at offset products.size(), using the same source order. Sort tabs change
 * sortMode and reload, and searching from the action bar moves loads to the keyword path. The
 * showProductList and showPromotionList callbacks replace or extend the shared products list that
 * the adapter draws. Tapping add-to-cart builds a one-item JSON request, sends it through
 * CartOrderApi, and onItemAdded updates the cart total and badge.
 */
package com.mirolia.activities.category;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.model.Product;
import com.mirolia.model.SearchHistory;
import com.mirolia.model.result.ProductListResult;
import com.mirolia.model.result.PromotionListResult;
import com.mirolia.widget.BackToTopView;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import unnamed.CartFragment;
import unnamed.CartOrderApi;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import unnamed.PreferenceHelper;
import unnamed.ProductApi;
import unnamed.ProductRecyclerAdapter;
import unnamed.StringUtils;
import unnamed.UiHelper;

public class ProductListActivityNew extends BaseActivity implements
		View.OnClickListener, ProductApi.ProductListCallback, ProductApi.PromotionListCallback,
		ProductRecyclerAdapter.ProductItemListener, CartOrderApi.AddToCartCallback {
	private CommonLoadView loadView;
	private TextView synthesizeView; // 综合
	private TextView volumeView; // 销量
	private TextView priceView; // 价格
	private String categoryId;// 类ID
	private PullToRefreshRecyclerView refreshView; // 下滑和加载
	/**
	 * Sort codes passed as sortMode to every ProductApi load call.
	 */
	private final int SORT_SYNTHESIZE = 0;
	private final int SORT_VOLUME = 1;
	private final int SORT_PRICE_ASC = 2;
	private final int SORT_PRICE_DESC = 3;
	private List<Product> products = new ArrayList<Product>();
	private ProductRecyclerAdapter adapter; // 适配器
	/**
	 * Remembers the last price direction, so coming back to the price tab from another tab
	 * restores it rather than toggling.
	 */
	private boolean priceAscending = true; // 默认是正序true
	private int sortMode = SORT_SYNTHESIZE;
	/**
	 * Items asked for per page, and also the limit below which a page counts as the last.
	 */
	private int pageSize = 10;// 每页多少个
	private String keyWord;// 搜索关键词
	private ImageView cartIcon;// 购物车
	private TextView cartNumView;// 购物车数量
	/**
	 * Set to -1 when the extra is missing and again on search, and passed only to the category
	 * load.
	 */
	private int level;
	private RelativeLayout topLayout;
	private boolean promotionMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyWord = getIntent().getStringExtra("keyWord");
		categoryId = getIntent().getStringExtra("ID");// 类ID
		level = getIntent().getIntExtra("level", -1);
		promotionMore = getIntent().getBooleanExtra("promotion_more", false);
		initViews();
		loadProducts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品列表");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品列表");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		KitchenActionBar actionbar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionbar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionbar.setSearchPart();
		actionbar.setSearchListener(new KitchenActionBar.ISearchListener() {

			@Override
			public void onSearch(String txt) {
				if (StringUtils.isBlank(txt)) {
					AppToast.ShowToast("请输入搜索关键字");
				} else {
					// Clearing promotionMore, level and categoryId moves later loads to the keyword path.
					keyWord = txt;
					promotionMore = false;
					level = -1;
					categoryId = "";
					saveSearchHistory(keyWord);
					// A previous search may have reached the end, so pull-up is enabled again
					// before the first page of the new keyword loads.
					refreshView.setIsComplete(false);
					loadProducts();
				}
			}
		});
		if (StringUtils.isNotBlank(keyWord))
			actionbar.setPartSearchText(keyWord);
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				// Retry from the failure view reloads the first page from the current source.
				loadProducts();
			}
		});
		synthesizeView = (TextView) findViewById(R.id.tv_product_synthesize);
		volumeView = (TextView) findViewById(R.id.tv_product_volume);
		priceView = (TextView) findViewById(R.id.tv_product_price);
		synthesizeView.setSelected(true);
		synthesizeView.setOnClickListener(this);
		volumeView.setOnClickListener(this);
		priceView.setOnClickListener(this);
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_product_list);
		RecyclerView refreshableView = refreshView.getRefreshableView();
		refreshableView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));

		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						loadProducts();
						MobclickAgent
								.onEvent(ProductListActivityNew.this, "ProductListRefresh");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Passing products.size() as the offset with refresh false makes the
						// result append; with 20 products loaded and a page size of 10, the next
						// call starts at 20.
						if (promotionMore)
							ProductApi.loadMorePromotions(sortMode, products.size(),
									pageSize, false, ProductListActivityNew.this);
						else if (StringUtils.isNotBlank(keyWord))
							ProductApi.loadProductsByKeyword(keyWord, sortMode,
									products.size(), pageSize, false,
									ProductListActivityNew.this);
						else
							ProductApi.loadProductsByCategory(level, categoryId, sortMode,
									products.size(), pageSize, false,
									ProductListActivityNew.this);
					}
				});
		adapter = new ProductRecyclerAdapter<>(this, products, this);
		refreshableView.setAdapter(adapter);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);

		BackToTopView topView = (BackToTopView) findViewById(R.id.iv_top);
		topView.setRecyclerView(refreshableView, 20);
		cartIcon = (ImageView) findViewById(R.id.iv_cart);
		// Loads the local cart image through Glide with disk caching turned off.
		Glide.with(this).load(Integer.valueOf(R.drawable.gouwuche_fu))
				.diskCacheStrategy(DiskCacheStrategy.NONE).into(cartIcon);
		cartNumView = (TextView) findViewById(R.id.tv_cart_num);
		// The badge stays hidden unless the shared cart count is above zero.
		if (MainActivityNew.cartCount > 0) {
			cartNumView.setVisibility(View.VISIBLE);
			cartNumView.setText(MainActivityNew.cartCount + "");
		}
		cartIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductListActivityNew.this,
						MainActivityNew.class);
				intent.putExtra("tab", 3);
				startActivity(intent);
			}
		});
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
	}

	/**
	 * First page only: offset 0 and refresh true, so the callback clears products before adding
	 * the new items.
	 */
	private void loadProducts() {
		if (promotionMore)
			ProductApi.loadMorePromotions(sortMode, 0, pageSize, true, this);
		else if (StringUtils.isNotBlank(keyWord))
			ProductApi.loadProductsByKeyword(keyWord, sortMode, 0, pageSize, true, this);
		else
			ProductApi.loadProductsByCategory(level, categoryId, sortMode, 0, pageSize,
					true, this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_product_list_new;
	}

	@Override
	public void onClick(View view) {
		// type stays empty when the tapped tab is already active, which skips the analytics event
		// below.
		String type = "";
		switch (view.getId()) {
		case R.id.tv_product_synthesize:
			if (sortMode != SORT_SYNTHESIZE) {
				synthesizeView.setSelected(true);
				volumeView.setSelected(false);
				priceView.setSelected(false);
				type = "综合";
				sortMode = SORT_SYNTHESIZE;
				// Leaving the price tab puts back the neutral up-and-down arrow on it.
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.u_and_d);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				priceView.setCompoundDrawables(null, null, rightDrawable, null);
				// With an empty list the new sort is only stored and is used by the next load.
				if (products.size() > 0) {
					refreshView.setIsComplete(false);
					loadProducts();
				}
			}
			break;
		case R.id.tv_product_volume:
			if (sortMode != SORT_VOLUME) {
				synthesizeView.setSelected(false);
				volumeView.setSelected(true);
				priceView.setSelected(false);
				Drawable rightDrawable1 = getResources().getDrawable(
						R.drawable.u_and_d);
				rightDrawable1.setBounds(0, 0,
						rightDrawable1.getMinimumWidth(),
						rightDrawable1.getMinimumHeight());
				priceView.setCompoundDrawables(null, null, rightDrawable1, null);
				type = "销量";
				sortMode = SORT_VOLUME;
				if (products.size() > 0) {
					refreshView.setIsComplete(false);
					loadProducts();
				}
			}
			break;
		case R.id.tv_product_price:
			// Tapping the price tab while it is active flips the direction: descending becomes
			// ascending and ascending becomes descending.
			if (sortMode == SORT_PRICE_DESC || sortMode == SORT_PRICE_ASC) {
				if (sortMode == SORT_PRICE_DESC) {
					synthesizeView.setSelected(false);
					volumeView.setSelected(false);
					priceView.setSelected(true);
					Drawable rightDrawable = getResources().getDrawable(
							R.drawable.price_up);
					rightDrawable.setBounds(0, 0,
							rightDrawable.getMinimumWidth(),
							rightDrawable.getMinimumHeight());
					priceView.setCompoundDrawables(null, null, rightDrawable,
							null);
					sortMode = SORT_PRICE_ASC;
					priceAscending = true;
					type = "价格正序";
					if (products.size() > 0) {
						refreshView.setIsComplete(false);
						loadProducts();
					}

				} else if (sortMode == SORT_PRICE_ASC) {
					synthesizeView.setSelected(false);
					volumeView.setSelected(false);
					priceView.setSelected(true);
					Drawable rightDrawable = getResources().getDrawable(
							R.drawable.price_down);
					rightDrawable.setBounds(0, 0,
							rightDrawable.getMinimumWidth(),
							rightDrawable.getMinimumHeight());
					priceView.setCompoundDrawables(null, null, rightDrawable,
							null);
					sortMode = SORT_PRICE_DESC;
					priceAscending = false;
					type = "价格倒序";
					if (products.size() > 0) {
						refreshView.setIsComplete(false);
						loadProducts();
					}
				}
			} else {
				synthesizeView.setSelected(false);
				volumeView.setSelected(false);
				priceView.setSelected(true);
				if (priceAscending) {
					sortMode = SORT_PRICE_ASC;
					type = "价格正序";
					Drawable rightDrawable = getResources().getDrawable(
							R.drawable.price_up);
					rightDrawable.setBounds(0, 0,
							rightDrawable.getMinimumWidth(),
							rightDrawable.getMinimumHeight());
					priceView.setCompoundDrawables(null, null, rightDrawable,
							null);
				} else {
					sortMode = SORT_PRICE_DESC;
					type = "价格倒序";
					Drawable rightDrawable = getResources().getDrawable(
							R.drawable.price_down);
					rightDrawable.setBounds(0, 0,
							rightDrawable.getMinimumWidth(),
							rightDrawable.getMinimumHeight());
					priceView.setCompoundDrawables(null, null, rightDrawable,
							null);
				}
				if (products.size() > 0) {
					refreshView.setIsComplete(false);
					loadProducts();
				}
			}
			break;
		}
		if (!type.equals("")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", type);
			MobclickAgent.onEvent(ProductListActivityNew.this, "ProductListSort", map);
		}

	}

	@Override
	public void showProductList(ProductListResult productListResult,
			boolean refresh) {
		// Always closes the loading view and ends the refresh first. A non-empty page replaces or
		// extends products, depending on refresh. An empty first page shows the not-found failure,
		// while an empty later page leaves the list as it was.
		loadView.loadSuccess();
		refreshView.onRefreshComplete();
		if (productListResult.data != null
				&& productListResult.data.productList != null
				&& productListResult.data.productList.size() > 0) {
			if (refresh)
				products.clear();
			products.addAll(productListResult.data.productList);
			adapter.notifyDataSetChanged();
			// A short page marks the end; 7 items with a page size of 10 stops further pull-up
			// loads.
			if (productListResult.data.productList.size() < pageSize)
				refreshView.setIsComplete(true);
		} else {
			if (refresh) {
				loadView.loadFail("暂未找到该类商品", -1);
			}
		}
	}

	/**
	 * Handles promotion pages exactly like product pages, except that items come from
	 * promotionList.
	 */
	@Override
	public void showPromotionList(PromotionListResult promotionListResult,
			boolean refresh) {
		loadView.loadSuccess();
		refreshView.onRefreshComplete();
		if (promotionListResult.data != null
				&& promotionListResult.data.promotionList != null
				&& promotionListResult.data.promotionList.size() > 0) {
			if (refresh)
				products.clear();
			products.addAll(promotionListResult.data.promotionList);
			adapter.notifyDataSetChanged();
			if (promotionListResult.data.promotionList.size() < pageSize)
				refreshView.setIsComplete(true);
		} else {
			if (refresh) {
				loadView.loadFail("暂未找到该类商品", -1);
			}
		}
	}

	@Override
	public void showError(String error) {
		// Both the load view and the pull-to-refresh state are reset, so a failed pull-up can be
		// retried.
		loadView.loadFail();
		refreshView.onRefreshComplete();
	}

	@Override
	public void showLoading(boolean start) {
		// Only the start of a load is shown here; the loading view is closed by the result and
		// error callbacks.
		if (start) {
			loadView.startLoad();
		}
	}

	@Override
	public void onItemClick(int vegId) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("vegid", vegId);
		this.startActivity(intent);
	}

	@Override
	public void onItemAdded(int productCount, float totalPrice) {
		// Adds the price to the static cart total, then broadcasts the added count with the change
		// shopping cart action.
		CartFragment.totalPrice += totalPrice;
		Intent intent = new Intent().setAction("change shopping cart");
		intent.putExtra("num", productCount);
		sendBroadcast(intent);
		cartNumView.setVisibility(View.VISIBLE);
		// The int sum runs before the string join, so a cart count of 3 and productCount of 2
		// shows "5", not "32".
		cartNumView.setText(MainActivityNew.cartCount + productCount + "");
	}

	@Override
	public void onAddFailed(String msg) {
		AppToast.ShowToast(msg);
	}

	@Override
	public void onAddStart() {
	}

	/**
	 * Queries LitePal for a row with the same KEYNAME and inserts only when none exists, so
	 * repeated searches keep one history entry.
	 */
	private void saveSearchHistory(String keyword) {
		List<SearchHistory> searchHistories = DataSupport
				.where("KEYNAME = ?", keyword).find(SearchHistory.class);
		if (searchHistories == null || searchHistories.size() <= 0) {
			SearchHistory searchHistory = new SearchHistory();
			searchHistory.setKEYNAME(keyword);
			searchHistory.save();
		}
	}

	@Override
	public void onAddCartClick(ImageView imageView, int position) {
		// Needs a stored userId; without one only the login prompt is shown and nothing is sent.
		String userId = PreferenceHelper.getInstance(this).getString("userId");
		if (StringUtils.isBlank(userId)) {
			AppToast.ShowToast("请先登录");
		} else {
			Product product = products.get(position);
			float totalPrice = 0;
			// The promotion price is used only when it is set, above zero and below the regular
			// price: with a minimum order of 2, a price of 10 and a promotion price of 8 the total
			// is 16, but with a promotion price of 12 it is 20.
			if (product.promotionPrice != null
					&& product.promotionPrice > 0
					&& product.promotionPrice < product.price)
				totalPrice = product.minOrderCount * product.promotionPrice;
			else
				totalPrice = product.minOrderCount * product.price;
			JSONObject jsonObject = new JSONObject();
			// A JSONException is only printed, and the item, possibly without these fields, is
			// still sent.
			try {
				jsonObject.put("vegID", product.vegId);
				jsonObject.put("count", product.minOrderCount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray array = new JSONArray();
			array.put(jsonObject);
			CartOrderApi.addToCart(array, product.minOrderCount, totalPrice, this);
			// The fly-to-cart animation starts right after the request is sent, without waiting
			// for the result callbacks.
			UiHelper.flyToTarget(this, topLayout, imageView, cartIcon, imageView);
		}
	}
}
