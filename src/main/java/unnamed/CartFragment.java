/*
 * Shows the shopping cart tab as a two-column grid of cart rows followed by recommended products,
 * and drives selection, totals, checkout, bulk delete and follow over it. Cart data arrives
 * through the CartOrderApi callbacks and recommendations through onRecommendLoaded; reloads start
 * from onResume, pull-to-refresh, onCartTabEntered and after an item is added. The fragment has
 * two modes held in editMode: "edite" works on each Cart's isCheck flag and payCarts to price a
 * checkout, while "complete" works on isEditCheck and editCarts for delete or follow. The static
 * carts, cartMap and totalPrice, plus AppConfig.cartAllChecked, outlive the fragment's views, and
 * cartMap carries selection flags across reloads by cartId. onAttach must run before addToCart,
 * because it stores the MainActivityNew that addToCart calls.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.cart.CreateOrderActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.model.Cart;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.result.CartListResult;
import com.mirolia.model.result.HomeRecommendResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements ImageScaleCallback,
        CartOrderApi.AddToCartCallback, CartOrderApi.EditCartCallback, CartOrderApi.CartCallback,
        HomeApi.RecommendCallback, View.OnClickListener, MainActivityNew.CartTabListener,
        CartAdapter.CartAdapterListener {
    /**
     * Static, so it survives re-creation of the fragment. The adapter is built over this same list
     * instance, so every clear or addAll here needs an adapter.refresh() before the change shows.
     */
    public static List<Cart> carts = new ArrayList<>(); // 购物车列表
    /**
     * Keyed by cartId. Holds earlier Cart objects whose isCheck and isEditCheck are copied onto
     * freshly loaded carts in onCartLoaded, so selections persist across reloads.
     */
    public static Map<Integer, Cart> cartMap = new HashMap<>();
    /**
     * Rebuilt from carts by calculateTotal and kept in step by updateCheckTotals. Only carts with
     * saleStatus 1 are added, and this list is what gets passed to CreateOrderActivity.
     */
    private List<Cart> payCarts = new ArrayList<>(); // 选中的用来付款的购物车列表
    /**
     * Filled by onCheckClick, select-all and updateEditTotals. The delete and follow confirmations
     * act on its contents.
     */
    private List<Cart> editCarts = new ArrayList<>(); // 选中的用来操作的购物车列表
    /**
     * Holds either "edite" (checkout mode) or "complete" (editing mode), and is always compared
     * case-insensitively.
     */
    private String editMode = "edite"; // 编辑模式
    /**
     * Rounded to two decimals after each recompute, and compared with the stored "money" balance
     * before checkout.
     */
    public static float totalPrice = 0; // 总价
    private CartAdapter adapter;
    private List<HomeRecommend> recommendList = new ArrayList<>();
    /**
     * Sent unchanged with every recommendation request, so each load asks for the page at index 0
     * with 8 items.
     */
    private int pageIndex = 0;
    private int pageSize = 8;
    /**
     * Set in onAttach and used by addToCart to run the fly-to-cart animation.
     */
    private MainActivityNew mainActivity;

    private KitchenActionBar actionBar; // 头部导航栏
    private TextView priceText; // 价格
    private Button payButton; // 去结算
    private TextView deleteText;
    private TextView collectText;
    private ImageView selectAllView;

    private View bottomBar;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shopping_cart, null);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("购物车");
        // The load is asynchronous. Select-all and the mode are restored right away, and
        // onCartLoaded recomputes the totals later.
        loadCart();

        // AppConfig.cartAllChecked is read and written throughout this class as the select-all
        // state. It is restored here because it outlives the fragment's views.
        selectAllView.setSelected(AppConfig.cartAllChecked);

        // Any editing left unfinished is dropped, so the tab always reopens in checkout mode.
        editMode = "edite";
        updateEditState();
    }

    private void initViews(View view) {
        // The adapter receives the same carts and recommendList instances, so it sees later
        // changes to them once refresh() is called.
        adapter = new CartAdapter(getActivity(), carts, recommendList,
                this, this);

        actionBar = (KitchenActionBar) view.findViewById(R.id.actionbar);
        actionBar.setLeftVisible(View.GONE);
        actionBar.setTitle("购物车");

        actionBar.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {

                // Entering "complete" clears every edit selection so editing starts empty. Leaving
                // it resyncs cartMap and recomputes the checkout totals from isCheck.
                if ("edite".equalsIgnoreCase(editMode)) {
                    actionBar.setRightText("完成");
                    editMode = "complete";
                    priceText.setVisibility(View.GONE);

                    editCarts.clear();
                    selectAllView.setSelected(false);
                    clearEditChecks();
                    // With every edit flag cleared, this reports a badge count of 0 and turns
                    // select-all off, except when carts is empty, where it stays on.
                    updateEditTotals();
                } else {
                    // Rebuilt from the current carts. Because the map was just cleared, the
                    // copy-back branch only runs for duplicate cartIds.
                    syncCartMap();

                    actionBar.setRightText("编辑");
                    editMode = "edite";
                    priceText.setVisibility(View.VISIBLE);
                    updateCheckTotals();
                    // Uses the select-all value that updateCheckTotals just computed from isCheck.
                    selectAllView.setSelected(AppConfig.cartAllChecked);
                }

                updateEditState();
            }
        });

        bottomBar = view.findViewById(R.id.rl_cart_bottom);
        priceText = (TextView) view.findViewById(R.id.tv_cart_price);
        payButton = (Button) view.findViewById(R.id.bt_cart_topay);
        deleteText = (TextView) view.findViewById(R.id.tv_cart_delete);
        collectText = (TextView) view.findViewById(R.id.tv_cart_collect);
        selectAllView = (ImageView) view
                .findViewById(R.id.iv_cart_select_all);

        // A starting state only; onResume and onCartTabEntered overwrite it with
        // AppConfig.cartAllChecked.
        selectAllView.setSelected(true);

        payButton.setOnClickListener(this);
        collectText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selectAllView.setOnClickListener(this);

        /**
         * 多列网格
         */
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.lv_shopping_cart);

        // The inner RecyclerView that actually holds the adapter and the grid layout.
        recyclerView = refreshView.getRefreshableView();

        final GridLayoutManager spanLayoutManager = new GridLayoutManager(getActivity(), 2);
        spanLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = -1;

                // The grid has 2 columns. Recommended items take one column, the other rows fill a
                // whole row, and any other type returns -1.
                switch (adapter.getItemType(position)) {
                    case CartAdapter.CART_ITEM:
                    case CartAdapter.CART_EMPTY:
                    case CartAdapter.RECOMMEND_TITLE:
                        spanSize = 2;
                        break;
                    case CartAdapter.RECOMMEND_ITEM:
                        spanSize = 1;
                        break;
                }

                return spanSize;
            }
        });

        recyclerView.setLayoutManager(spanLayoutManager);

        // A pull reloads both the cart and the recommendations, and each of their callbacks ends
        // the refresh animation.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadCart();
            }
        });

        recyclerView.setAdapter(adapter);
        // 10dp is converted to pixels for the spacing between grid cells. The decoration is given
        // the adapter and the column count of 2.
        int spacingPx = ScreenUtils.dpToPx(KitchenApp.getAppContext(), 10f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(adapter, 2,
                spacingPx, true));

        // Registers this fragment as the listener of the shared CartEditor, which deleteCart and
        // onCountChange use to schedule updates.
        CartEditor.getInstance().setListener(this);
    }

    /**
     * Clears isEditCheck both on the listed carts and on the cartMap values. The map may hold
     * objects from an earlier load, and onCartLoaded would otherwise copy their stale flags back.
     */
    private void clearEditChecks() {
        Iterator<Cart> iterator = carts.iterator();

        while (iterator.hasNext()) {
            iterator.next().isEditCheck = false;
        }

        Iterator<Map.Entry<Integer, Cart>> iterator2 = cartMap.entrySet().iterator();

        while (iterator2.hasNext()) {
            iterator2.next().getValue().isEditCheck = false;
        }
    }

    /**
     * Pushes the mode into the adapter and swaps the bottom bar: checkout mode shows only the pay
     * button, editing mode shows only delete and follow.
     */
    private void updateEditState() {
        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.refresh();
        }

        if ("edite".equalsIgnoreCase(editMode)) {
            payButton.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.GONE);
            collectText.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.GONE);
            deleteText.setVisibility(View.VISIBLE);
            collectText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((MainActivityNew) activity).setCartTabListener(this);
        // The host must be a MainActivityNew; any other activity fails the cast on the line above.
        mainActivity = (MainActivityNew) activity;
    }

    /**
     * There are three cases. Offline, both lists are emptied and the cart view is reset. Online
     * without a userId, the cart is emptied locally and the actions are hidden. Logged in, the
     * cart is fetched from the server.
     */
    private void loadCart() {
        if (NetworkStatus.isAnyNetworkConnected(getActivity())) {
            if (StringUtils.isBlank(PreferenceHelper.getInstance(
                    getActivity()).getString("userId"))) {
                carts.clear();

                if (adapter != null) {
                    adapter.refresh();
                }

                bottomBar.setVisibility(View.GONE);
                actionBar.setRightText("");
            } else {
                CartOrderApi.loadCart(this);
            }

            // Recommendations are requested whether or not a user is logged in.
            HomeApi.loadRecommendVegs(pageIndex, pageSize, this);
        } else {
            carts.clear();
            recommendList.clear();
            adapter.refresh();

            clearCartView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turning select-all off empties both selection lists. Turning it on puts every cart
            // into editCarts but only carts with saleStatus 1 into payCarts, skipping any already
            // there.
            case R.id.iv_cart_select_all:
                if (AppConfig.cartAllChecked) {
                    selectAllView.setSelected(false);
                    AppConfig.cartAllChecked = false;

                    editCarts.clear();
                    payCarts.clear();
                } else {
                    selectAllView.setSelected(true);
                    AppConfig.cartAllChecked = true;

                    editCarts.clear();
                    editCarts.addAll(carts);

                    for (Cart cart : carts) {
                        if (cart.saleStatus == 1) {
                            if (!payCarts.contains(cart)) {
                                payCarts.add(cart);
                            }
                        }
                    }
                }

                if ("edite".equalsIgnoreCase(editMode)) {
                    // Applies the new flag to each cart through the helper for the current mode.
                    // In checkout mode, updateCheckTotals then trims payCarts to match isCheck.
                    checkAllForPay();
                } else {
                    checkAllForEdit();
                }

                break;
            case R.id.bt_cart_topay:
                // The check uses payCarts, the carts selected for payment, not the whole cart.
                if (payCarts.size() <= 0) {
                    AppToast.ShowToast("请先添加商品到购物车再结算");

                    return;
                }

                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(
                        getActivity()).getString("userId"))) {
                    // The balance is stored as a string. totalPrice goes through String.valueOf so
                    // BigDecimal sees the float's short decimal form, for example 12.3 rather than
                    // its long binary expansion.
                    String money = PreferenceHelper.getInstance(getActivity())
                            .getString("money");
                    // Only a balance strictly below the total opens the recharge dialog; an equal
                    // balance proceeds to the order screen.
                    if (new BigDecimal(money).compareTo(new BigDecimal(
                            String.valueOf(totalPrice))) < 0) {
                        showRechargeDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
                        intent.putExtra("carts", (Serializable) payCarts);
                        intent.putExtra("from", "normal");
                        intent.putExtra("totalPrice", totalPrice);
                        startActivity(intent);
                    }

                } else {
                    AppToast.ShowToast("请先登录");
                }
                break;
            case R.id.tv_cart_delete:
                if (editCarts.size() == 0) {
                    AppToast.ShowToast("请选择需要删除的商品");
                    return;
                }

                showConfirmDialog("您确定删除所选中的商品？一旦删除将无法恢复！", 1);
                break;
            case R.id.tv_cart_collect:
                if (editCarts.size() == 0) {
                    AppToast.ShowToast("请选择需要关注的商品");
                    return;
                }

                showConfirmDialog("您确定关注所选中的商品？", 2);
                break;
            // These two ids belong to the buttons in the recharge dialog, which showRechargeDialog
            // routes to this listener.
            case R.id.bt_cancel:
                DialogHelper.dismiss();
                break;
            case R.id.bt_confirm:
                DialogHelper.dismiss();
                Intent intent = new Intent(getActivity(), UserRechargeActivity.class);
                intent.putExtra("tab", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * type 1 deletes editCarts and type 2 follows them. Any other type only dismisses the dialog.
     */
    private void showConfirmDialog(String message, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    // Checked again because editCarts can change while the dialog is open.
                    if (editCarts.size() <= 0) {
                        AppToast.ShowToast("请选择需要删除的商品");

                        return;
                    }

                    int deletedCount = 0;
                    // Each selected cart is removed from editCarts, carts and payCarts, and one
                    // edit request per cart is sent to the server. The local lists are trimmed
                    // here, without waiting for the reply.
                    Iterator<Cart> iterator = editCarts.iterator();

                    while (iterator.hasNext()) {
                        Cart cart = iterator.next();

                        if (editCarts.contains(cart)) {
                            iterator.remove();
                        }

                        if (carts.contains(cart)) {
                            carts.remove(cart);
                            payCarts.remove(cart);

                            // Sums units, not rows. For example, carts with counts 2 and 3 give 5,
                            // which is broadcast below as num -5.
                            deletedCount += cart.count;
                        }

                        CartOrderApi.editCart(-1, 0, cart.cartId + "", cart.vegId + "",
                                cart.count + "", cart.price + "", CartFragment.this);
                    }

                    // The total and the labels are reset directly instead of being re-summed over
                    // the remaining carts.
                    totalPrice = 0;

                    // The "change shopping cart" broadcast carries a count change in "num";
                    // clearCartView sends the same action with 0.
                    Intent intentChange = new Intent().setAction("change shopping cart");
                    intentChange.putExtra("num", -deletedCount);
                    getActivity().sendBroadcast(intentChange);

                    payButton.setText("去结算");
                    priceText.setText("");
                    adapter.refresh();

                    MobclickAgent.onEvent(getActivity(), "DeleteCart");
                } else if (type == 2) {
                    // One favorite request is sent per selected cart. Each success shows its own
                    // toast, and failures are not reported.
                    for (Cart cart : editCarts) {
                        ShopApi2.addFavorite(cart.vegId, new ShopApi2.AddFavoriteCallback() {
                            @Override
                            public void onAdded() {
                                Toast.makeText(getActivity(), "关注成功!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAddFavoriteFailed(String msg) {

                            }

                            @Override
                            public void onAddFavoriteStart() {

                            }
                        });
                    }

                    MobclickAgent.onEvent(getActivity(), "CartToCollect");
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Every cart's isCheck gets the select-all flag, including carts not for sale;
     * updateCheckTotals then prices only those with saleStatus 1.
     */
    private void checkAllForPay() {
        Iterator<Cart> iterator = carts.iterator();

        while (iterator.hasNext()) {
            iterator.next().isCheck = AppConfig.cartAllChecked;
        }

        adapter.refresh();

        updateCheckTotals();
    }

    /**
     * The edit-mode counterpart sets isEditCheck on every cart, and updateEditTotals then rebuilds
     * editCarts and the badge.
     */
    private void checkAllForEdit() {
        Iterator<Cart> iterator = carts.iterator();

        while (iterator.hasNext()) {
            iterator.next().isEditCheck = AppConfig.cartAllChecked;
        }

        adapter.refresh();

        updateEditTotals();
    }

    /**
     * The custom dialog's buttons use the ids bt_cancel and bt_confirm, which onClick handles by
     * dismissing through DialogHelper.
     */
    private void showRechargeDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_confirm_order, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_dialog_title);
        textView.setText("对不起，您账号的余额不足！");
        Button cancelButton = (Button) view
                .findViewById(R.id.bt_cancel);
        Button confirmButton = (Button) view
                .findViewById(R.id.bt_confirm);
        cancelButton.setText("再去逛逛");
        confirmButton.setText("去充值");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        DialogHelper.show(getActivity(), view, R.style.PopupAnimaFade);
    }

    @Override
    public void onCartLoaded(CartListResult result) {
        // Cleared before the result is checked, so an empty or missing list leaves the cart empty.
        carts.clear();

        refreshView.onRefreshComplete();

        if (result.data != null && result.data.cartList != null
                && result.data.cartList.size() > 0) {
            carts.addAll(result.data.cartList);

            // While select-all is on, the stored flags are discarded, so every loaded cart keeps
            // the flags it arrived with.
            if (AppConfig.cartAllChecked) {
                cartMap.clear();
            }

            // Example: cart 7 was checked and then reloaded as a new object. The map still holds
            // the old object with isCheck true, so that flag is copied onto the new one. Ids not
            // yet in the map are stored as they are.
            for (Cart cart : carts) {
                if (cartMap.containsKey(cart.cartId)) {
                    cart.isCheck = cartMap.get(cart.cartId).isCheck;
                    cart.isEditCheck = cartMap.get(cart.cartId).isEditCheck;
                } else {
                    cartMap.put(cart.cartId, cart);
                }
            }

            // In checkout mode, calculateTotal rebuilds payCarts and the price. In editing mode,
            // updateEditTotals rebuilds editCarts and select-all.
            if ("edite".equalsIgnoreCase(editMode)) {
                actionBar.setRightText("编辑");
                calculateTotal();
            } else {
                actionBar.setRightText("完成");
                updateEditTotals();
            }

            bottomBar.setVisibility(View.VISIBLE);
        } else {
            clearCartView();
        }

        adapter.refresh();
    }

    @Override
    public void onCartLoadStart() {

    }

    private void syncCartMap() {
        cartMap.clear();

        for (Cart cart : carts) {
            if (cartMap.containsKey(cart.cartId)) {
                cart.isCheck = cartMap.get(cart.cartId).isCheck;
            } else {
                cartMap.put(cart.cartId, cart);
            }
        }
    }

    /**
     * Resets the total and the shared MainActivityNew.cartCount, broadcasts a count of 0 and hides
     * the cart actions. The lists themselves are not touched here.
     */
    private void clearCartView() {
        totalPrice = 0.0f;
        MainActivityNew.cartCount = 0;

        Intent intentChange = new Intent().setAction("change shopping cart");
        intentChange.putExtra("num", 0);
        getActivity().sendBroadcast(intentChange);

        actionBar.setRightText("");
        bottomBar.setVisibility(View.GONE); // 编辑等按钮不显示
    }

    /**
     * 计算购物车所有选中商品总价格并更新UI
     *
     * @return 始终返回true
     */
    private synchronized boolean calculateTotal() {
        // Counts units, not rows: two checked carts with counts 2 and 3 make the button read
        // "去结算(5)".
        int count = 0;
        totalPrice = 0;
        List<Cart> list = new ArrayList<>();
        float total = 0;

        for (Cart cart : carts) {
            if (cart.saleStatus == 1 && cart.isCheck) { // 购物车里商品处于可销售状态才加入总价
                list.add(cart);
                count += cart.count;

                // 判断是否有促销价，有促销价就以促销价算，没有就以原价算
                if (cart.promotionPrice != null && cart.promotionPrice > 0
                        && cart.promotionPrice < cart.price) {
                    total += cart.promotionPrice * cart.count;
                } else {
                    total += cart.price * cart.count;
                }
            }
        }

        payCarts.clear();
        // payCarts is replaced as a whole, so its order always follows carts.
        payCarts.addAll(list);

        totalPrice = total;
        // new BigDecimal(float) takes the float's exact binary value, then rounds it half-up to 2
        // places; a sum of 23.456 becomes 23.46.
        totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        // 显示按钮和总价
        if (count > 0) {
            payButton.setText("去结算(" + count + ")");
        } else {
            payButton.setText("去结算");
        }

        priceText.setText(buildPriceText());

        // The badge shows checked units, not rows.
        if (getActivity() instanceof MainActivityNew) {
            ((MainActivityNew) getActivity()).setCartCount(count);
        }

        return true;
    }

    private SpannableString buildPriceText() {
        String priceStr = "总计：￥" + NumberFormatter.formatFloat(totalPrice);
        SpannableString spannableString = new SpannableString(priceStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#dd000b"));
        // The span starts at index 3, just past "总计：", so the currency sign and the digits are
        // colored.
        spannableString.setSpan(colorSpan, 3, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onCartFailed(String errorMsg) {
        refreshView.onRefreshComplete();

        clearCartView();
    }

    @Override
    public boolean onCountChange(int position, int count) {
        // Any count that is not positive, zero included, is logged as a decrease.
        String type = count > 0 ? "加" : "减";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        MobclickAgent.onEvent(getActivity(), "CartProductCountModified", map);

        boolean allChecked = calculateTotal();

        CartEditor.getInstance().scheduleCartUpdate(carts.get(position),
                1, position);

        return allChecked;
    }

    /**
     * Schedules an update of type 0 for the row. When it succeeds, onEditSuccess with type 0
     * removes that position from carts.
     */
    private void deleteCart(int position) {
        CartEditor.getInstance()
                .scheduleCartUpdate(carts.get(position),
                        0, position);
    }

    @Override
    public void onCheckClick(View view, int position) {
        // In checkout mode, unchecking also turns select-all off, and only carts with saleStatus 1
        // can be checked. In editing mode any cart can be toggled, and editCarts follows the
        // change. Both branches mirror the flag into cartMap so a reload keeps it.
        Cart currentCart = carts.get(position);

        if ("edite".equalsIgnoreCase(editMode)) {
            if (currentCart.isCheck) {
                if (cartMap.containsKey(currentCart.cartId)) {
                    cartMap.get(currentCart.cartId).isCheck = false;
                }

                currentCart.isCheck = false;
                view.setSelected(false);

                AppConfig.cartAllChecked = false;
                selectAllView.setSelected(false);
            } else {
                // A cart that is not for sale cannot be checked for payment, so its box stays
                // unselected.
                if (currentCart.saleStatus == 1) {
                    currentCart.isCheck = true;
                    view.setSelected(true);

                    if (cartMap.containsKey(currentCart.cartId)) {
                        cartMap.get(currentCart.cartId).isCheck = true;
                    }
                } else {
                    currentCart.isCheck = false;
                    view.setSelected(false);
                }
            }

            // Recomputes select-all from scratch: checking the last unchecked for-sale cart turns
            // it back on.
            updateCheckTotals();
        } else {
            if (currentCart.isEditCheck) {
                if (editCarts.contains(currentCart)) {
                    editCarts.remove(currentCart);
                }

                if (cartMap.containsKey(currentCart.cartId)) {
                    cartMap.get(currentCart.cartId).isEditCheck = false;
                }

                view.setSelected(false);
                currentCart.isEditCheck = false;
            } else {
                if (!editCarts.contains(currentCart)) {
                    editCarts.add(currentCart);
                }

                if (cartMap.containsKey(currentCart.cartId)) {
                    cartMap.get(currentCart.cartId).isEditCheck = true;
                }

                view.setSelected(true);
                currentCart.isEditCheck = true;
            }

            updateEditTotals();
        }
    }

    @Override
    public void onPicClick(int position) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("vegid", carts.get(position).vegId);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(final int position) {
        new AlertDialog.Builder(getActivity())
                .setMessage("您将删除该商品，一旦删除将无法恢复！")
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteCart(position);

                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Rebuilds editCarts from each cart's isEditCheck and recomputes select-all. In "edite" mode
     * only unchecked carts with saleStatus 1 clear it; in editing mode any unchecked cart does.
     * With no carts, select-all ends up on.
     */
    private synchronized void updateEditTotals() {
        // The count of each edit-checked cart with saleStatus 1 is added up and sent as the cart
        // badge count.
        int checkedCount = 0;
        boolean isChecked = true;

        for (Cart cart : carts) {
            if (cart.isEditCheck) {
                if (!editCarts.contains(cart)) {
                    editCarts.add(cart);
                }

                if (cart.saleStatus == 1) {
                    checkedCount += cart.count;
                }
            } else {
                if ("edite".equalsIgnoreCase(editMode)) { // 编辑模式下，商品只有可售状态才需要判断是否选中
                    if (cart.saleStatus == 1) {
                        isChecked = false;
                    }
                } else {
                    isChecked = false;
                }

                if (editCarts.contains(cart)) {
                    editCarts.remove(cart);
                }
            }
        }

        AppConfig.cartAllChecked = isChecked;
        selectAllView.setSelected(AppConfig.cartAllChecked);

        if (getActivity() instanceof MainActivityNew) {
            ((MainActivityNew) getActivity()).setCartCount(checkedCount);
        }
    }

    /**
     * The checkout counterpart edits payCarts in place to match isCheck, adding only saleStatus 1
     * carts. It sums units and price with the same promotion rule as calculateTotal, rounds the
     * total, and updates the labels, select-all and badge.
     */
    private synchronized void updateCheckTotals() {
        float total = 0;
        int count = 0;
        boolean isChecked = true;

        for (Cart cart : carts) {
            if (!cart.isCheck) {
                if ("edite".equalsIgnoreCase(editMode)) {
                    if (cart.saleStatus == 1) {
                        isChecked = false;
                    }
                } else {
                    isChecked = false;
                }

                if (payCarts.contains(cart)) {
                    payCarts.remove(cart);
                }
            } else {
                if (cart.saleStatus == 1) {
                    if (!payCarts.contains(cart)) {
                        payCarts.add(cart);
                    }

                    count += cart.count;

                    if (cart.promotionPrice != null && cart.promotionPrice > 0
                            && cart.promotionPrice < cart.price) {
                        total += cart.promotionPrice * cart.count;
                    } else {
                        total += cart.price * cart.count;
                    }
                }
            }
        }

        totalPrice = total;
        totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        if (count > 0) {
            payButton.setText("去结算(" + count + ")");
        } else {
            payButton.setText("去结算");
        }

        priceText.setText(buildPriceText());

        AppConfig.cartAllChecked = isChecked;
        selectAllView.setSelected(AppConfig.cartAllChecked);

        if (getActivity() instanceof MainActivityNew) {
            ((MainActivityNew) getActivity()).setCartCount(count);
        }
    }

    @Override
    public void onEditSuccess(int type, int position) {
        if (type == 0) {
            if (position != -1) {
                carts.remove(position);
            }

            // After the last row goes, the adapter is returned to checkout mode and the bottom bar
            // and action text are hidden.
            if (carts.size() <= 0) {
                adapter.setEditMode("edite");
                bottomBar.setVisibility(View.GONE); // 编辑等按钮不显示
                actionBar.setRightText("");
            }

            adapter.refresh();

            calculateTotal();
        }
    }

    @Override
    public void onEditFailed(int type, String errorMsg) {

    }

    @Override
    public void onEditStart(int type) {

    }

    /**
     * RecommendCallback接口定义的方法
     */
    @Override
    public void onRecommendLoaded(HomeRecommendResult result) {
        refreshView.onRefreshComplete();

        // An empty or missing result keeps the earlier recommendations instead of clearing them.
        if (result.data != null && result.data.recommendVegList != null
                && result.data.recommendVegList.size() > 0) {
            recommendList.clear();
            recommendList.addAll(result.data.recommendVegList);
            adapter.refresh();
        }
    }

    @Override
    public void onRecommendError(String errorMsg) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onCartTabClicked() {
        // Guarded because the tab can be clicked before the views have been created.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Entering the tab from another one resets the same state as onResume: it reloads, restores
     * select-all and returns to "edite" mode.
     */
    @Override
    public void onCartTabEntered() {
        loadCart();

        selectAllView.setSelected(AppConfig.cartAllChecked);

        editMode = "edite";
        updateEditState();
    }

    @Override
    public void addToCart(final ImageView imageView, int vegId, int count, float price) {
        // Builds a one-element array of the form [{"vegID":…,"count":…}]; a JSONException is only
        // printed, and the array is sent anyway.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("vegID", vegId);
            jsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);

        CartOrderApi.addToCart(jsonArray, count, price, this);

        // The animation runs at once, without waiting for the server's reply.
        mainActivity.animateToCart(imageView);
    }

    @Override
    public void onItemAdded(int count, float totalPrice) {
        // Success triggers a full cart reload instead of patching the lists locally; the count and
        // total passed in are not used.
        CartOrderApi.loadCart(this);
    }

    @Override
    public void onAddFailed(String msg) {
        // The failure message is shown to the user as received.
        AppToast.ShowToast(msg);
    }

    @Override
    public void onAddStart() {

    }
}
