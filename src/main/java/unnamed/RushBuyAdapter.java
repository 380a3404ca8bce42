/*
 * Lays out a rush-buy list: a header with a countdown to the start time, then the regular
 * products, then, when showSecondList is set, a "more" row followed by extra products. The row
 * type is derived only from the position and the size of products. Binding maps each position back
 * into the matching list using the same offsets. The header hides its countdown once the start
 * time has passed; otherwise it starts the timer with the time that remains.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Product;
import com.mirolia.widget.TimeViewComm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *
 * 抢购页面适配器
 */
public class RushBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four row types are distinct values, so RecyclerView keeps a separate holder pool for
     * each. Regular and extra products share one holder class.
     */
    private static final int TIME_INFO = 0x1000;
    private static final int REGULAR_PRODUCT = 0x1001;
    private static final int MORE = 0x1002;
    private static final int EXTRA_PRODUCT = 0x1003;

    private Activity activity;
    private List<Product> products;
    private List<Product> extraProducts;
    private String startTime;
    private boolean showSecondList = false;

    public RushBuyAdapter(Activity activity, List<Product> products, List<Product> extraProducts,
                          boolean showSecondList, String startTime) {
        this.activity = activity;
        this.products = products;
        this.extraProducts = extraProducts;
        this.startTime = startTime;
        this.showSecondList = showSecondList;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 regular products, position 0 is the header, 1 to 3 are regular products, 4 is the
        // "more" row, and 5 onward are extra products.
        return position == 0?TIME_INFO:position > 0 && position < products.size()+1?
                REGULAR_PRODUCT:position == products.size()+1?
                MORE:EXTRA_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        switch (viewType){
            case TIME_INFO:
                View timeInfo = inflater.inflate(R.layout.rush_buy_time_info,parent,false);
                viewHolder = new TimeInfoHolder(timeInfo);
                break;
            case REGULAR_PRODUCT:
            // Both product types inflate the same layout and holder; only the source list differs
            // when binding.
            case EXTRA_PRODUCT:
                View productView = inflater.inflate(R.layout.rush_buy_product_item,parent,false);
                viewHolder = new RushBuyViewHolder2(activity,productView);
                break;
            case MORE:
                View moreView = inflater.inflate(R.layout.layout_rushbuy_more,parent,false);
                // The "more" row is static and is never bound.
                viewHolder = new EmptyViewHolder(moreView);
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
            case TIME_INFO:

                // A null or empty start time leaves the header as it was inflated.
                if(!TextUtils.isEmpty(startTime)) {
                    ((TimeInfoHolder) holder).bindStartTime(startTime);
                }

                break;
            case REGULAR_PRODUCT:

                if(products != null && products.size() > 0) {
                    Product product = products.get(position - 1); // 第一个位置是时间View
                    ((RushBuyViewHolder2) holder).bind(product, startTime);
                }

                break;
            case EXTRA_PRODUCT:

                if (extraProducts != null && extraProducts.size() > 0){
                    // The index skips the header, the regular products and the "more" row, so with
                    // 3 regular products, position 5 maps to extra index 0.
                    Product product = extraProducts.get(position - 2 - products.size());
                    ((RushBuyViewHolder2) holder).bind(product,startTime);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() { // TimeInfo + more row + products
        // Without the second list there is no "more" row. For example, 3 regular and 2 extra
        // products give 4 rows when it is hidden and 7 when it is shown.
        return showSecondList?products.size() + 2 + extraProducts.size():products.size() + 1 ;
    }

    public class TimeInfoHolder extends RecyclerView.ViewHolder{
        private final TimeViewComm timeView;
        private final TextView startText;

        public TimeInfoHolder(View itemView) {
            super(itemView);

            timeView = (TimeViewComm) itemView.findViewById(R.id.tvc_end_time);
            startText = (TextView) itemView.findViewById(R.id.tv_start_text);
        }

        /**
         * Formatting now and parsing it back drops the milliseconds, so both dates are whole
         * seconds read with the same pattern and zone. A startTime that does not parse is only
         * logged, and visibility stays as it was.
         */
        public void bindStartTime(String startTime){
            Date currentTime = new Date(System.currentTimeMillis());
            // Both the formatted current time and the start string are read with this pattern in
            // the device's default time zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(currentTime);
            try {
                Date current = format.parse(date);
                Date start = format.parse(startTime);
                // A start equal to now does not count as passed, so the timer starts at 0, 0, 0.
                if (current.after(start)) {
                    timeView.setVisibility(View.GONE);
                    startText.setVisibility(View.GONE);
                    return;
                }
                long diff = start.getTime() - current.getTime();
                // Whole days are counted into the hours. 90061000 ms (1 day 1 h 1 min 1 s) gives
                // 25, 1, 1.
                long hour = diff / 3600000;
                // Taking the remainder by a day before the remainder by an hour gives the same
                // value as taking it by the hour alone, so minutes and seconds always stay within
                // 0 to 59.
                long minute = diff % 86400000 % 3600000 / 60000;
                long second = diff % 86400000 % 3600000 % 60000 / 1000;
                // 传入的是相对时间，而不是绝对时间
                timeView.startTime((int) hour, (int) minute, (int) second);
                timeView.setVisibility(View.VISIBLE);
                startText.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
