/*
 * Shows a horizontal, non-pullable strip of flash-sale products, a "more" link to the rush-buy
 * screen, and a header with the session start time and sale state. The header is taken from the
 * first product only. bind restores the card height that hide sets to 0. It also creates a new
 * ProductAdapter for the list on each call, passing no ImageScaleCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalRecyclerView;
import com.mirolia.R;
import com.mirolia.activities.community.RushBuyActivity;
import com.mirolia.model.Product;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RushBuyViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private PullToRefreshHorizontalRecyclerView rushBuyList;
    private RecyclerView recyclerView;
    private final TextView stateText;

    public RushBuyViewHolder(Activity activity, View itemView, PullToRefreshHorizontalRecyclerView.IScrollStateChangeListener iScrollStateChangeListener) {
        super(itemView);

        this.activity = activity;
        rushBuyList = (PullToRefreshHorizontalRecyclerView) itemView.findViewById(R.id.rush_buy);
        recyclerView = rushBuyList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Pulling is disabled, so the wrapper serves only as a horizontal list and as a source of
        // scroll-state callbacks.
        rushBuyList.setMode(PullToRefreshBase.Mode.DISABLED);
        if (iScrollStateChangeListener != null) {
            rushBuyList.setScrollStateChangeListener(iScrollStateChangeListener);
        }

        stateText = (TextView) itemView.findViewById(R.id.tv_rush_buy_state);
        TextView rushMoreText = (TextView) itemView.findViewById(R.id.tv_rushbuy_more);
        rushMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, RushBuyActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    public void bind(List<Product> flashBuys) {
        itemView.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.px520dp);
        // The header reflects only the first product, so flashBuys must be non-empty; an empty
        // list makes get(0) throw.
        Product flashBuy = flashBuys.get(0);
        String startTime = flashBuy.startDate;
        // startTime must match this pattern; a mismatch throws ParseException, which is caught
        // below.
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        try {
            startDate = format.parse(startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Hours and minutes below 10 get a leading zero, so a time part of 9:05 yields 09 and
            // 05 in the header.
            final String stateString = (hour < 10 ? "0" + hour : hour) + "时" + (minute < 10 ? "0" + minute : minute) + "分场";
            if (flashBuy != null) {
                // saleStatus values 0, 1 and 2 each select a fixed label, and any other value
                // selects a fourth one, appended after two spaces.
                if (flashBuy.saleStatus == 0) {
                    stateText.setText(stateString + "  " + "即将开始");
                } else if (flashBuy.saleStatus == 1) {
                    stateText.setText(stateString + "  " + "抢购中");
                } else if (flashBuy.saleStatus == 2) {
                    stateText.setText(stateString + "  " + "已结束");
                } else {
                    stateText.setText(stateString + "  " + "已抢完");
                }
            }
        } catch (ParseException e) {
            // On a parse failure the state text keeps whatever it showed before, but the adapter
            // is still replaced below.
            e.printStackTrace();
        }

        ProductAdapter adapter = new ProductAdapter(activity, flashBuys, null);
        recyclerView.setAdapter(adapter);
    }

    public void hide() {
        // Collapsing the height to 0 hides the card while the holder stays in the list; the next
        // bind restores the height.
        itemView.getLayoutParams().height = 0;
    }
}
