/*
 * Wires four home-screen entry icons to one click handler that opens a different screen per icon.
 * Every branch follows the same order: it skips the click if ClickThrottle reports a rapid click
 * within 2000, then reads the stored "userId" preference. It starts the target activity only when
 * that value is non-blank and otherwise shows a toast. The site and account branches also log an
 * analytics event, tagged with a source value, after starting the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.community.CrowdfundingListActivity;
import com.mirolia.activities.community.IntegralMallActivity;
import com.mirolia.activities.home.EcookSiteActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EntranceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;
    private ImageView accountIcon;
    private ImageView crowdfundingIcon;
    private ImageView ecookCoinIcon;
    private ImageView ecookSiteIcon;

    public EntranceViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        accountIcon = (ImageView) itemView.findViewById(R.id.iv_account);
        crowdfundingIcon = (ImageView) itemView.findViewById(R.id.iv_crowdfunding);
        ecookCoinIcon = (ImageView) itemView.findViewById(R.id.iv_ecook_coin);
        ecookSiteIcon = (ImageView) itemView.findViewById(R.id.iv_ecook_site);

        // The holder itself is the listener for all four icons, so onClick tells them apart by
        // view id.
        accountIcon.setOnClickListener(this);
        crowdfundingIcon.setOnClickListener(this);
        ecookCoinIcon.setOnClickListener(this);
        ecookSiteIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_crowdfunding:
                // The throttle check comes first, so a fast second tap is dropped before any
                // preference lookup or toast.
                if (!ClickThrottle.isRapidClickWithin(2000)) {
                    String userID = PreferenceHelper.getInstance(context).getString("userId");
                    // A blank or missing userId means no screen opens; only the toast is shown.
                    if (StringUtils.isNotBlank(userID)) {
                        final Intent intent = new Intent(context, CrowdfundingListActivity.class);
                        context.startActivity(intent);
                    } else {
                        AppToast.ShowToast("请先登录");
                    }
                }
                break;
            // Same sequence as the crowdfunding branch, but it opens the mall screen; neither of
            // these first two branches logs an analytics event.
            case R.id.iv_ecook_coin:
                if (!ClickThrottle.isRapidClickWithin(2000)) {
                    String userID = PreferenceHelper.getInstance(context).getString("userId");
                    if (StringUtils.isNotBlank(userID)) {
                        final Intent intent = new Intent(context, IntegralMallActivity.class);

                        context.startActivity(intent);
                    } else {
                        AppToast.ShowToast("请先登录");
                    }
                }
                break;
            case R.id.iv_ecook_site:
                if (!ClickThrottle.isRapidClickWithin(2000)) {
                    String userID = PreferenceHelper.getInstance(context).getString("userId");
                    if (StringUtils.isNotBlank(userID)) {
                        final Intent intent = new Intent(context, EcookSiteActivity.class);
                        context.startActivity(intent);
                        // The event is sent only after startActivity, so it is recorded just for
                        // clicks that passed both the throttle and the userId check.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("source", "首页");
                        MobclickAgent.onEvent(context, "EnterTerminal", map);
                    } else {
                        AppToast.ShowToast("请先登录");
                    }
                }
                break;
            case R.id.iv_account:
                if (!ClickThrottle.isRapidClickWithin(2000)) {
                    String userID = PreferenceHelper.getInstance(context).getString("userId");
                    if (StringUtils.isNotBlank(userID)) {
                        final Intent intent = new Intent(context, UserRechargeActivity.class);
                        // The account entry always passes a tab value of 0 to the recharge screen.
                        intent.putExtra("tab", 0);
                        context.startActivity(intent);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("source", "首页");
                        MobclickAgent.onEvent(context, "EnterRecharge", map);
                    } else {
                        AppToast.ShowToast("请先登录");
                    }
                }
                break;


            // Views with any other id fall through here and do nothing.
            default:
                break;
        }
    }
}
