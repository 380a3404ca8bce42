/*
 * Drives the user-center screen: with a user id stored in preferences it shows account details,
 * balance, points, coupons and order counts, and otherwise a login and register prompt.
 * onCreateView binds every view and wires clicks once. Each onResume then checks the stored user
 * id and either asks ShopApi2 for member info and order status, passing itself as callback, or
 * resets the screen to the logged-out look. A member-info success caches the user and switches to
 * the logged-in look, while a failure clears the cache, zeroes the shared cart state and
 * broadcasts that change. Clicks pass through one switch, most of them gated on the same stored
 * id.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.community.CommunityHelpActivity;
import com.mirolia.activities.community.CommunityNewsActivityNew;
import com.mirolia.activities.community.FeedbackListActivity;
import com.mirolia.activities.community.ValueAddServiceActivity;
import com.mirolia.activities.usercenter.AboutUserActivity;
import com.mirolia.activities.usercenter.RegisterActivity;
import com.mirolia.activities.usercenter.SettingActivity;
import com.mirolia.activities.usercenter.UserCollectionActivity;
import com.mirolia.activities.usercenter.UserCouponsActivity;
import com.mirolia.activities.usercenter.UserFavoritesActivityNew;
import com.mirolia.activities.usercenter.UserInfoActivity;
import com.mirolia.activities.usercenter.UserLoginActivity;
import com.mirolia.activities.usercenter.UserOrdersActivityNew;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.mirolia.model.OrderState;
import com.mirolia.model.User;
import com.mirolia.model.result.UserOrderStateResult;
import com.mirolia.model.result.UserResult;
import com.mirolia.view.OrderStateCountLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 用户登陆中心
 */
public class UserCenterFragment extends LazyLoadFragment implements ShopApi2.UserInfoCallback, ShopApi2.OrderStatusCallback, View.OnClickListener {

    /**
     * Profile picture; with accountText, nameText and manageAccountText it is visible only after
     * showLoggedIn and hidden again by showLoggedOut.
     */
    private View photoView;
    private TextView manageAccountText;

    private TextView accountText;
    private TextView nameText;
    private TextView balanceRechargeText;
    private TextView balanceText;
    /**
     * Shows integral as a whole number when logged in and "-" when logged out.
     */
    private TextView coinText;
    private TextView couponsText;

    private TextView allOrdersText;
    /**
     * Five order-state counters; showLoggedOut and onFailure reset all of them to 0, and
     * onLoaded(UserOrderStateResult) fills them from the server list.
     */
    private OrderStateCountLayout preparingLayout;
    private OrderStateCountLayout dispatchingLayout;
    private OrderStateCountLayout deliveredLayout;
    private OrderStateCountLayout completeLayout;
    private OrderStateCountLayout cancledLayout;

    private TextView myCollectionText;
    private TextView myConcernText;

    private TextView communityNewsText;
    private TextView communityHelpText;
    private TextView addServiceText;
    private TextView serviceCenterText;

    private TextView userSettingText;
    private TextView aboutUsText;

    /**
     * Login and register entries, visible only in the logged-out look.
     */
    private View loginView;
    private View registerView;

    /**
     * The whole coupons row takes the click, not just couponsText.
     */
    private View couponsRowView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container. bindViews must run here, because onResume, the callbacks and every click
        // handler dereference the fields it sets.
        View rootView = inflater.inflate(R.layout.activity_user_center_new, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume so that the start and end calls pair up.
        MobclickAgent.onPageEnd("用户中心");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户中心");

        // A non-blank stored userId is the only login test here. Both requests report back to this
        // fragment's callbacks, and showLoggedIn is reached only through onLoaded(UserResult).
        if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
            ShopApi2.loadMemberInfo(UserCenterFragment.this);
            ShopApi2.loadOrderStatus(UserCenterFragment.this);
        } else {
            showLoggedOut();
        }
    }

    /**
     * Puts balance and coupons back to black and replaces the balance, points and coupon values
     * with "-". Counters go to 0, so no counts from an earlier session stay visible.
     */
    private void showLoggedOut() {
        photoView.setVisibility(View.GONE);
        accountText.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        manageAccountText.setVisibility(View.GONE);

        loginView.setVisibility(View.VISIBLE);
        registerView.setVisibility(View.VISIBLE);

        balanceText.setTextColor(getResources().getColor(R.color.text_black));
        couponsText.setTextColor(getResources().getColor(R.color.text_black));

        balanceText.setText("-");
        coinText.setText("-");
        couponsText.setText("-");

        preparingLayout.setCount(0);
        dispatchingLayout.setCount(0);
        deliveredLayout.setCount(0);
        completeLayout.setCount(0);
        cancledLayout.setCount(0);
    }

    /**
     * Reverses showLoggedOut's visibility and colors but writes no values, because
     * onLoaded(UserResult) sets the texts just before calling it. The cast requires
     * tv_manage_account's background to be a GradientDrawable; otherwise a ClassCastException is
     * thrown.
     */
    private void showLoggedIn() {
        photoView.setVisibility(View.VISIBLE);
        accountText.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        ((GradientDrawable) manageAccountText.getBackground()).setColor(getResources().getColor(R.color.white));
        manageAccountText.setVisibility(View.VISIBLE);

        loginView.setVisibility(View.GONE);
        registerView.setVisibility(View.GONE);

        balanceText.setTextColor(getResources().getColor(R.color.red_text));
        couponsText.setTextColor(getResources().getColor(R.color.blue_text));
    }

    /**
     * Looks up every view once. setClickListeners is called last because it dereferences each
     * field set above.
     */
    private void bindViews(View rootView) {
        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        manageAccountText = (TextView) rootView.findViewById(R.id.tv_manage_account);
        balanceRechargeText = (TextView) rootView.findViewById(R.id.tv_balance_recharge);
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        coinText = (TextView) rootView.findViewById(R.id.tv_coin);
        couponsText = (TextView) rootView.findViewById(R.id.tv_coupons);
        couponsRowView = rootView.findViewById(R.id.rl_coupons);

        loginView = rootView.findViewById(R.id.tv_login);
        registerView = rootView.findViewById(R.id.tv_register);
        photoView = rootView.findViewById(R.id.iv_photo);

        // Passes 30 and 24 through DensityUtil.dpToPx to get one icon width and height shared by
        // all five counters.
        int imageIconWidth = DensityUtil.dpToPx(getActivity(), 30);
        int imageIconHeight = DensityUtil.dpToPx(getActivity(), 24);

        allOrdersText = (TextView) rootView.findViewById(R.id.all_orders);
        preparingLayout = (OrderStateCountLayout) rootView.findViewById(R.id.preparing);
        // Each counter gets its label, its icon, two zero arguments and the shared icon size.
        // Counts arrive later through setCount.
        preparingLayout.showState(R.string.preparing, R.drawable.zhunbeizhong, 0, 0, imageIconWidth, imageIconHeight);

        dispatchingLayout = (OrderStateCountLayout) rootView.findViewById(R.id.dispatching);
        dispatchingLayout.showState(R.string.dispatching, R.drawable.peisongzhong, 0, 0, imageIconWidth, imageIconHeight);

        // R.id.service holds the delivered counter, and onClick matches the same id for it.
        deliveredLayout = (OrderStateCountLayout) rootView.findViewById(R.id.service);
        deliveredLayout.showState(R.string.delivered, R.drawable.yisongda, 0, 0, imageIconWidth, imageIconHeight);

        completeLayout = (OrderStateCountLayout) rootView.findViewById(R.id.complete);
        completeLayout.showState(R.string.deal_with, R.drawable.yiwancheng, 0, 0, imageIconWidth, imageIconHeight);

        cancledLayout = (OrderStateCountLayout) rootView.findViewById(R.id.cancled);
        cancledLayout.showState(R.string.cancled, R.drawable.yiquxiao, 0, 0, imageIconWidth, imageIconHeight);

        myCollectionText = (TextView) rootView.findViewById(R.id.tv_my_collection);
        myConcernText = (TextView) rootView.findViewById(R.id.tv_my_concern);

        communityNewsText = (TextView) rootView.findViewById(R.id.tv_community_news);
        communityHelpText = (TextView) rootView.findViewById(R.id.tv_community_help);
        addServiceText = (TextView) rootView.findViewById(R.id.tv_add_service);
        serviceCenterText = (TextView) rootView.findViewById(R.id.tv_service_center);

        userSettingText = (TextView) rootView.findViewById(R.id.tv_user_setting);
        aboutUsText = (TextView) rootView.findViewById(R.id.tv_about_us);

        // The recharge link responds through its span rather than through setClickListeners, so
        // balanceRechargeText gets no OnClickListener.
        setupBalanceRechargeLink();

        setClickListeners();
    }

    /**
     * Sends every clickable view to onClick. A view added here needs a matching case there, or its
     * click does nothing.
     */
    private void setClickListeners() {
        manageAccountText.setOnClickListener(this);
        allOrdersText.setOnClickListener(this);

        preparingLayout.setOnClickListener(this);
        dispatchingLayout.setOnClickListener(this);
        deliveredLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        cancledLayout.setOnClickListener(this);

        myCollectionText.setOnClickListener(this);
        myConcernText.setOnClickListener(this);

        communityNewsText.setOnClickListener(this);
        communityHelpText.setOnClickListener(this);
        addServiceText.setOnClickListener(this);
        serviceCenterText.setOnClickListener(this);

        userSettingText.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);

        loginView.setOnClickListener(this);
        registerView.setOnClickListener(this);

        couponsRowView.setOnClickListener(this);
    }

    /**
     * Turns part of the balance_recharge string into a tappable link colored with orange_button.
     */
    private void setupBalanceRechargeLink() {
        // A transparent highlight hides the tint that would otherwise be drawn over the span while
        // it is pressed.
        balanceRechargeText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String rechargeText = getString(R.string.balance_recharge);
        SpannableString ss = new SpannableString(rechargeText);
        // The span covers offsets 3 and 4 (end exclusive) of the string. The string must therefore
        // have at least 5 characters, or setSpan throws IndexOutOfBoundsException, and rewording
        // it means moving these offsets.
        ss.setSpan(new ColorClickableSpan(getActivity(), R.color.orange_button,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same stored-userId check as onClick. The analytics event is
                        // logged only after the recharge screen has been started.
                        if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                            Intent intent = new Intent(getActivity(), UserRechargeActivity.class);
                            intent.putExtra("tab", 4);
                            startActivity(intent);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("source", "个人中心");
                            MobclickAgent.onEvent(getActivity(), "EnterRecharge", map);
                        } else {
                            showLoginDialog();
                        }
                    }
                }), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceRechargeText.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
        // the link would not react.
        balanceRechargeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A fresh map is made on each click. Each case that logs analytics clears it first, so it
     * holds only the source key. Ids with no case do nothing.
     */
    @Override
    public void onClick(View view) {
        HashMap<String, String> map = new HashMap<String, String>();
        switch (view.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), UserLoginActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            // showLoggedOut hides this button, so no login check is made before opening account
            // management.
            case R.id.tv_manage_account:
                startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 513);
                break;
            // Gated entries send a logged-out user to showLoginDialog instead of opening their
            // screen.
            case R.id.rl_coupons:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    startActivity(new Intent(getActivity(), UserCouponsActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.all_orders:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    startActivity(new Intent(getActivity(), UserOrdersActivityNew.class));
                    map.clear();
                    map.put("source", "个人中心");
                    MobclickAgent.onEvent(getActivity(), "EnterOrderList", map);
                } else {
                    showLoginDialog();
                }
                break;
            // Each order counter opens the order list with a state extra: preparing 1, dispatching
            // 2, service 3, complete 4 and cancled 5. The all-orders entry sends no extra.
            case R.id.preparing:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    Intent intent = new Intent(getActivity(), UserOrdersActivityNew.class);
                    intent.putExtra("state", 1);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.dispatching:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    Intent intent = new Intent(getActivity(), UserOrdersActivityNew.class);
                    intent.putExtra("state", 2);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.service:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    Intent intent = new Intent(getActivity(), UserOrdersActivityNew.class);
                    intent.putExtra("state", 3);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.complete:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    Intent intent = new Intent(getActivity(), UserOrdersActivityNew.class);
                    intent.putExtra("state", 4);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.cancled:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    Intent intent = new Intent(getActivity(), UserOrdersActivityNew.class);
                    intent.putExtra("state", 5);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_my_collection:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    startActivity(new Intent(getActivity(), UserCollectionActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_my_concern:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    startActivity(new Intent(getActivity(), UserFavoritesActivityNew.class));
                    map.clear();
                    map.put("source", "个人中心");
                    MobclickAgent.onEvent(getActivity(), "EnterFavorites", map);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_community_news:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    startActivity(new Intent(getActivity(), CommunityNewsActivityNew.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_community_help:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    startActivity(new Intent(getActivity(), CommunityHelpActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_add_service:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    //增值服务
                    startActivity(new Intent(getActivity(), ValueAddServiceActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_service_center:
                if (StringUtils.isNotBlank(PreferenceHelper.getInstance(getActivity()).getString("userId"))) {
                    startActivity(new Intent(getActivity(), FeedbackListActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            // Settings and about-us open whether or not a user is logged in.
            case R.id.tv_user_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_about_us:
                startActivity(new Intent(getActivity(), AboutUserActivity.class));
                break;
        }
    }

    @Override
    public void onLoaded(UserResult result) {
        // Only a response carrying both data and user changes anything; otherwise the screen keeps
        // its current look. integral must be non-null because intValue is called on it, and any
        // fraction it has is dropped.
        if (result.data != null && result.data.user != null) {
            User user = result.data.user;
            String balance = NumberFormatter.formatDouble(user.money);
            // The userId written here is what every login check in this fragment reads.
            PreferenceHelper.getInstance(getActivity()).putString("userId", user.memberId + "");
            PreferenceHelper.getInstance(getActivity()).putString("cardId", user.cardId);
            PreferenceHelper.getInstance(getActivity()).putString("name", user.name);
            // The balance is cached without the ￥ sign that the display adds.
            PreferenceHelper.getInstance(getActivity()).putString("money", balance);
            PreferenceHelper.getInstance(getActivity()).putString("integral", user.integral.intValue() + "");
            PreferenceHelper.getInstance(getActivity()).putString("mobile", user.mobile);

            accountText.setText(user.cardId);
            nameText.setText(user.name);
            couponsText.setText(user.sumCoupons);
            balanceText.setText("￥" + balance);
            coinText.setText(user.integral.intValue() + "");

            showLoggedIn();
        }
    }

    /**
     * Every failure logs the user out, and two codes also show a toast first. For example, "97001"
     * shows its toast and then logs out, while an unlisted code only logs out. code must be
     * non-null, since equals is called on it.
     */
    @Override
    public void onUserInfoFailed(String code) {
        if (code.equals("97001")) {
            AppToast.ShowToast("账号已冻结");
        }
        if (code.equals("10109")) {
            AppToast.ShowToast("用户不存在");
        }
        logout();
    }

    @Override
    public void onMemberInfoStart() {

    }

    /**
     * Blanks the cached user fields, so every later userId check sees a logged-out user. money and
     * integral are reset to "0" rather than to an empty string.
     */
    private void logout() {
        PreferenceHelper.getInstance(getActivity()).putString("userId", "");
        PreferenceHelper.getInstance(getActivity()).putString("name", "");
        PreferenceHelper.getInstance(getActivity()).putString("money", "0");
        PreferenceHelper.getInstance(getActivity()).putString("integral", "0");
        PreferenceHelper.getInstance(getActivity()).putString("mobile", "");
        // Cart totals live in static fields on CartFragment and MainActivityNew, so they are
        // zeroed directly. The "change shopping cart" broadcast with num 0 lets any receiver
        // registered for that action refresh. getActivity() must be non-null here.
        CartFragment.totalPrice = 0f;
        MainActivityNew.cartCount = 0;
        Intent intent = new Intent().setAction("change shopping cart").putExtra("num",0);
        getActivity().sendBroadcast(intent);


        // Runs after the preferences are cleared, so the screen matches the stored state.
        showLoggedOut();
    }

    @Override
    public void onLoaded(UserOrderStateResult result) {
        // A missing or empty list leaves the counters as they are.
        if (result.data != null && result.data.orderStatusList != null && result.data.orderStatusList.size() > 0) {
            for (OrderState state : result.data.orderStatusList) {
                // Each entry's status picks a counter, and its num replaces that counter's value.
                // Unlisted statuses also go to cancledLayout. When several entries land on one
                // counter, the last entry in the list wins.
                switch (state.status) {
                    case 1:
                        preparingLayout.setCount(state.num);
                        break;
                    case 2:
                        dispatchingLayout.setCount(state.num);
                        break;
                    case 3:
                        deliveredLayout.setCount(state.num);
                        break;
                    case 4:
                        cancledLayout.setCount(state.num);
                        break;
                    case 5:
                        completeLayout.setCount(state.num);
                        break;
                    default:
                        cancledLayout.setCount(state.num);
                        break;
                }
            }
        }
    }

    @Override
    public void onFailure(String err) {
        // Zeroes all five counters so that a failed request leaves no earlier counts on screen.
        // Profile fields and the login look are left unchanged.
        preparingLayout.setCount(0);
        dispatchingLayout.setCount(0);
        deliveredLayout.setCount(0);
        completeLayout.setCount(0);
        cancledLayout.setCount(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }
}
