/*
 * Lists the member's favourite products, lets the user tick them one by one or all at once, remove
 * the ticked ones, and add a product to the cart. A single ShopApi2 load fills the products list
 * shown by FavoritesAdapter, and this activity is handed to that adapter as its callback.
 * checkedCount is shared by the selection logic and the removal callbacks: after a delete it
 * counts the removal answers still due, and the screen refreshes when it reaches zero. Whenever
 * products is empty, CommonLoadView covers the list with an empty state whose retry reloads the
 * data.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mirolia.model.result.ProductListResult;
import com.mirolia.widget.BackToTopView;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CartOrderApi;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.FavoritesAdapter;
import com.bumptech.glide.Glide;
import unnamed.ImageScaleCallback;
import unnamed.IndexCallback;
import unnamed.PreferenceHelper;
import unnamed.ShopApi2;
import unnamed.StringUtils;
import unnamed.UiHelper;

/**
 * 用户收藏夹页面
 */
public class UserFavoritesActivityNew extends BaseActivity implements
		ImageScaleCallback, IndexCallback, CartOrderApi.AddToCartCallback,
		ShopApi2.RemoveFavoriteCallback, ShopApi2.FavoritesCallback, OnClickListener {

	private KitchenActionBar actionBar;
	// 加载view
	private CommonLoadView loadView;
	// 列表
	private FavoritesAdapter adapter;
	private PullToRefreshRecyclerView refreshView;

	// 购物车图标
	private ImageView cartIcon;
	// 全选按钮
	private ImageView selectAllIcon;
	// 购物车商品数
	private TextView cartCountText;
	// 已选商品数
	private TextView selectCountText;
	// 删除收藏
	private TextView deleteText;

	private RelativeLayout topLayout;

	// 一次加载的收藏数量
	private int pageSize = 100000;
	/**
	 * Filled, cleared and trimmed in place; the field is never reassigned.
	 */
	private List<Product> products = new ArrayList<Product>();
	/**
	 * Holds the number of products with isCheck set. After a delete it instead counts the removal
	 * requests not yet answered, falling to zero as onRemoved and onRemoveFavoriteFailed arrive.
	 */
	private int checkedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadFavorites();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收藏列表"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收藏列表");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		// 初始化ActionBar
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("我的关注");
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// The retry in the failed or empty state reloads from the first page.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				loadFavorites();
			}
		});
		// 初始化列表
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.lv_favorite_list);
		RecyclerView recyclerView = refreshView.getRefreshableView();
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// Pull-to-refresh is turned off, so the only reload paths are onCreate and the load view's
		// retry.
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

		// 全选
		selectAllIcon = (ImageView) findViewById(R.id.iv_cart_all);
		selectAllIcon.setOnClickListener(this);
		// 购物车
		cartIcon = (ImageView) findViewById(R.id.iv_cart);
		Glide.with(this)
				.load(R.drawable.gouwuche_fu)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(cartIcon);
		cartCountText = (TextView) findViewById(R.id.tv_cart_num);
		// The badge reads the static count kept on MainActivityNew and stays hidden when that
		// count is zero or less.
		if (MainActivityNew.cartCount > 0) {
			cartCountText.setVisibility(View.VISIBLE);
			cartCountText.setText("" + MainActivityNew.cartCount);
		}
		cartIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserFavoritesActivityNew.this,
						MainActivityNew.class);
				// Passes 3 in the tab extra for MainActivityNew to read.
				intent.putExtra("tab", 3);
				startActivity(intent);
			}
		});
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		// 列表
		adapter = new FavoritesAdapter(this, products, this, this);
		recyclerView.setAdapter(adapter);

		// 回到顶部按钮
		BackToTopView topView = (BackToTopView) findViewById(R.id.iv_top);
		topView.setRecyclerView(recyclerView, 10);

		// 底部
		selectCountText = (TextView) findViewById(R.id.tv_select_count);
		// Built here with checkedCount at 0, then rebuilt after each tick, each select-all and
		// each finished delete batch.
		selectCountText.setText(buildSelectCountText());
		deleteText = (TextView) findViewById(R.id.tv_delete_collect);
		deleteText.setOnClickListener(this);

	}

	/**
	 * 加载收藏夹
	 */
	private void loadFavorites() {
		// Always requests page 0 with refresh set to true, so onLoaded clears the old list before
		// adding the new one.
		ShopApi2.loadFavorites(0, pageSize, true, this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_favorites_new;
	}

	@Override
	public void onLoaded(ProductListResult result, boolean refresh) {
		loadView.loadSuccess();
		// Only a non-empty product list replaces the current items; otherwise the shown list is
		// left as it is.
		if (result.data != null
				&& result.data.productList != null
				&& result.data.productList.size() > 0) {
			if (refresh) {
				products.clear();
			}
			products.addAll(result.data.productList);
			adapter.notifyDataSetChanged();
		}
		// The empty state is decided from products rather than from the result, so it also covers
		// a load that returned nothing.
		if (products.size() <= 0) {
			loadView.loadFail("暂时还没有关注", R.drawable.guanzhu_g);
		}
	}

	@Override
	public void onFailure(String msg) {
		// A failure shows the empty state only when nothing is on screen; a list that is already
		// shown stays visible.
		if (products.size() <= 0) {
			loadView.loadFail("暂时还没有关注", R.drawable.guanzhu_g);
		}
	}

	@Override
	public void onFavoritesStart() {
		loadView.startLoad();
	}

	@Override
	public void onRemoved(int vegId) {
		// Each answered removal counts down. The adapter, the footer text and the loading dialog
		// are refreshed once, when the last request of the batch answers. For example, three
		// ticked items send three requests, and only the third callback brings the count to zero.
		--checkedCount;
		if (checkedCount == 0) {
			adapter.notifyDataSetChanged();
			// 刷新底部界面
			selectCountText.setText(buildSelectCountText());
			dismissLoadingDialog();
		}
		// This check runs on every answer, because the ticked items were taken out of products
		// before their requests went out.
		if (products.size() <= 0) {
			loadView.loadFail("暂时还没有关注", R.drawable.guanzhu_g);
		}
	}

	@Override
	public void onRemoveFavoriteFailed(String msg) {
		// Failures count down the same way as successes. Only the message of the answer that
		// brings the count to zero is shown.
		--checkedCount;
		if (checkedCount == 0) {
			adapter.notifyDataSetChanged();
			// 刷新底部界面
			selectCountText.setText(buildSelectCountText());
			dismissLoadingDialog();
			AppToast.ShowToast(msg);
		}
	}

	@Override
	public void onRemoveFavoriteStart() {
		showLoadingDialog();
	}

	@Override
	public void onIndexSelected(int position) {
		// 商品选中状态更改
		products.get(position).isCheck = !products.get(position).isCheck;
		if (products.get(position).isCheck) {
			checkedCount++;
		} else {
			checkedCount--;
		}
		// The select-all icon shows as ticked exactly when every product is ticked.
		if (checkedCount == products.size()) {
			selectAllIcon.setImageResource(R.drawable.cart_choose);
		} else {
			selectAllIcon.setImageResource(R.drawable.cart_no_choose);
		}
		// 刷新底部界面
		selectCountText.setText(buildSelectCountText());
	}

	/**
	 * 构造底部已选商品String
	 */
	private SpannableString buildSelectCountText() {
		// The string is formatted with the current count, and the red span covers index 3 up to
		// length minus 3. This assumes three fixed characters on each side of the number, and a
		// result shorter than six characters makes setSpan throw. For example, a 7-character
		// result colours only index 3, a one-digit count; a two-digit count gives 8 characters and
		// colours indices 3 and 4.
		String countStr = getString(R.string.select_count, checkedCount);
		SpannableString spannableString = new SpannableString(countStr);
		ForegroundColorSpan styleSpan = new ForegroundColorSpan(
				Color.parseColor("#dd000b"));
		spannableString.setSpan(styleSpan, 3, countStr.length() - 3,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选
		case R.id.iv_cart_all:
			// When every product is ticked, the button unticks all of them; this includes an empty
			// list, where 0 equals 0. Otherwise it ticks every product and sets the count to the
			// list size.
			if (checkedCount == products.size()) {
				// Glide loads the local drawable with no disk cache, and dontAnimate swaps the
				// icon without a fade.
				Glide.with(this)
						.load(R.drawable.cart_no_choose)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.dontAnimate()
						.into(selectAllIcon);
				for (Product product : products) {
					product.isCheck = false;
				}
				checkedCount = 0;
			} else {
				Glide.with(this)
						.load(R.drawable.cart_choose)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.dontAnimate()
						.into(selectAllIcon);
				for (Product product : products) {
					if (!product.isCheck) {
						product.isCheck = true;
					}
				}
				checkedCount = products.size();
			}
			adapter.notifyDataSetChanged();
			// 刷新底部界面
			selectCountText.setText(buildSelectCountText());
			break;

		// 删除关注
		case R.id.tv_delete_collect:
			// With nothing ticked, the user gets a toast and no request is sent.
			if (checkedCount <= 0) {
				AppToast.ShowToast("请选择您要移除的商品");
			} else {
				if (products != null && products.size() > 0) {
					// The iterator's own remove lets products shrink during the loop without a
					// ConcurrentModificationException. Each ticked product is dropped locally and
					// then gets its own removeFavorite request, so checkedCount, left unchanged
					// here, equals the number of requests sent.
					for (Iterator<Product> i = products.listIterator(); i
							.hasNext();) {
						Product product = i.next();
						if (product.isCheck) {
							i.remove();
							ShopApi2.removeFavorite(product.vegId, -1, this);
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 加入购物车
	 */
	@Override
	public void addToCart(ImageView imageView, int vegId, int count,
			float price) {
		// 检查是否登录
		String userId = PreferenceHelper.getInstance(this)
				.getString("userId");
		// No stored userId means the user is not logged in, and nothing is sent.
		if (StringUtils.isBlank(userId)) {
			AppToast.ShowToast("请先登录");
		} else {
			// The request body is a one-element JSON array holding the product id and the count.
			JSONObject data = new JSONObject();
			try {
				data.put("vegID", vegId);
				data.put("count", count);
			} catch (JSONException e) {
				// put with a constant key and an int value is not expected to throw, so the catch
				// only logs.
				e.printStackTrace();
			}
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(data);
			// 发送加入购物车请求
			CartOrderApi.addToCart(jsonArray, count, price, this);
			// The fly-to-cart animation from the tapped image to the cart icon starts right away,
			// before the add request has answered.
			UiHelper.flyToTarget(this, topLayout, imageView, cartIcon, imageView);
		}
	}

	@Override
	public void onItemAdded(int num, float price) {
		// 发送添加商品广播
		Intent intent = new Intent().setAction("change shopping cart");
		// Receivers of this action get the number of items just added.
		intent.putExtra("num", num);
		this.sendBroadcast(intent);
		cartCountText.setVisibility(View.VISIBLE);
		// The badge shows the static count plus num; MainActivityNew.cartCount itself is not
		// changed here.
		cartCountText.setText("" + (MainActivityNew.cartCount + num));
	}

	@Override
	public void onAddFailed(String error) {
		AppToast.ShowToast(error);
	}
	
	@Override
	public void onAddStart() {
	}

}
