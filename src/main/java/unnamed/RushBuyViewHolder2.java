/*
 * Binds a Product from a timed rush-buy sale into a list card. It compares the current time with
 * the sale's start time to decide whether the action button buys or toggles a reminder. Before the
 * start, the button saves or deletes a RushBuyList row through LitePal's DataSupport. After the
 * start, it checks the login id and stored balance from PreferenceHelper, then opens
 * CreateOrderActivity with a one-item cart. Tapping the card itself opens ProductDetailActivity,
 * and each view is reset on every bind because holders are recycled.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.cart.CreateOrderActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.Cart;
import com.mirolia.model.Product;
import com.mirolia.model.RushBuyList;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import com.bumptech.glide.Glide;

public class RushBuyViewHolder2 extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final ImageView image;
    private final TextView priceText;
    private final TextView nameText;
    private final TextView originalPriceText;
    private final TextView stateText;
    private final TextView clickText;
    private final TextView progressText;
    private final ProgressBar progressBar;

    public RushBuyViewHolder2(Activity activity, View view) {
        super(view);
        this.activity = activity;
        this.image = (ImageView) view.findViewById(R.id.iv_rush_buy_item);
        this.nameText = (TextView) view.findViewById(R.id.tv_rush_buy_name);
        this.priceText = (TextView) view.findViewById(R.id.tv_rush_buy_price);
        this.originalPriceText = (TextView) view.findViewById(R.id.tv_rush_buy_original_price);
        this.stateText = (TextView) view.findViewById(R.id.tv_state);
        this.clickText = (TextView) view.findViewById(R.id.tv_rush_buy_click);
        this.progressText = (TextView) view.findViewById(R.id.tv_progress);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pb_rush_buy_progress);
    }

    /**
     * startTime must be non-null and in "yyyy-MM-dd HH:mm:ss" form, optionally with 'T'
     * as the date/time separator.
     */
    public void bind(final Product product, String startTime) {


        // Sold out (saleStatus 3) takes precedence over the low-stock label. The two use different
        // background colours, and the label is hidden otherwise.
        if (product.saleStatus == 3) {//已抢完
            stateText.setText(R.string.rush_buy_out);
            stateText.setVisibility(View.VISIBLE);
            stateText.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg));
        } else if (product.isQuantity) {//库存不足
            // The quantity is the format argument of the only_num string resource.
            stateText.setText(activity.getString(R.string.only_num, product.quantity));
            stateText.setVisibility(View.VISIBLE);
            stateText.setBackgroundColor(activity.getResources().getColor(R.color.state_red_transparent_bg));
        } else {
            stateText.setVisibility(View.GONE);
        }
        nameText.setText(product.name);
        // A positive activityPrice is always displayed. The struck original price appears only
        // when activityPrice is positive and below price. A null or non-positive activityPrice
        // shows price alone.
        if (product.activityPrice != null && product.activityPrice > 0)
            priceText.setText("￥" + NumberFormatter.formatFloat(product.activityPrice));
        // With price 12.0: activityPrice 9.9 shows 9.9 plus a struck 12.0; activityPrice 15.0
        // keeps the 15.0 set above and hides the original; null or 0 shows 12.0.
        if (product.activityPrice != null && product.activityPrice < product.price
                && product.activityPrice > 0) {
            priceText.setText("￥" + NumberFormatter.formatFloat(product.activityPrice));
            originalPriceText.setText("￥" + NumberFormatter.formatFloat(product.price));
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            if (product.activityPrice == null || product.activityPrice <= 0){ //表示原价
                priceText.setText("￥" + NumberFormatter.formatFloat(product.price));
                originalPriceText.setVisibility(View.GONE);
            }else{
                originalPriceText.setVisibility(View.GONE);
            }
        }

        // The URL is encoded before the emptiness check; an empty result skips the load and
        // shows the default image.
        String imageUrl = StringUtils.encodeLastSegment(product.imageUrl, "utf-8");
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity).load(imageUrl).placeholder(R.drawable.default_img).
                    error(R.drawable.default_img).
                    into(image);
        } else {
            Glide.clear(image);
            image.setImageResource(R.drawable.default_img);
        }

        // Tapping the card opens the detail screen with the rush-buy activity id as well as the
        // product id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("rushByID", product.rushBuyActivityID);
                intent.putExtra("vegid", product.vegId);
                intent.putExtra("from", "rushBuy");
                activity.startActivity(intent);
            }
        });

        // Replacing T with a space lets a value that matches the pattern apart from a T between
        // date and time parse with the formatter below.
        if (startTime.contains("T"))
            startTime = startTime.replace("T", " ");
        Date date = new Date(System.currentTimeMillis());
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting and reparsing the current time drops milliseconds, so both sides are compared
        // to the whole second. When they are equal, after() is false and the not-started branch
        // runs.
        String currentTime = format.format(date);
        try {
            // A startTime that does not match the pattern throws ParseException, caught below. In
            // that case the button and progress views keep the state they already had.
            if (format.parse(currentTime).after(format.parse(startTime))) {
                //已经开始
                if (product.saleStatus == 3) {//抢完
                    // A sold-out sale greys out and disables the button, so a listener left from
                    // an earlier bind does not fire.
                    clickText.setBackgroundResource(R.drawable.update_gray_bg);
                    clickText.setText(R.string.rush_buy_out);
                    clickText.setEnabled(false);
                } else {
                    clickText.setBackgroundResource(R.drawable.button_cornor_red_bg);
                    clickText.setText(R.string.rush_buy);
                    clickText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //检查体验金是否足够
                            String id = PreferenceHelper.getInstance(activity).getString("userId");
                            // A blank stored userId means the user is not logged in: a toast is
                            // shown and no order is started.
                            if (StringUtils.isBlank(id)) {
                                AppToast.ShowToast("请先登录");
                                return;
                            } else {
                                Intent intent = new Intent(activity, CreateOrderActivity.class);
                                intent.putExtra("id", product.rushBuyActivityID);

                                    List<Cart> lists = new ArrayList<>();
                                    Cart cart = new Cart();
                                    cart.imageUrl = product.imageUrl;
                                    cart.name = product.name;
                                    cart.Weight = product.weight;

                                    String money = PreferenceHelper.getInstance(activity).getString("money");
                                    // The stored balance string is parsed as a BigDecimal. A value
                                    // that is not a decimal number makes this constructor throw.
                                    BigDecimal bigDecimalBalance = new BigDecimal(money);
                                    BigDecimal productPrice;
                                    // Same price rule as cart.price below. The float's decimal
                                    // string is used, so a 9.9f price becomes 9.9, and a balance
                                    // of "9.9" counts as enough.
                                    if (product.activityPrice != null && product.activityPrice > 0) {//取促销价
                                        productPrice = new BigDecimal(String.valueOf(product.activityPrice));
                                    } else {//取原价
                                        productPrice = new BigDecimal(String.valueOf(product.price));
                                    }
                                    // The order goes ahead only when balance >= unit price. For
                                    // example, balance 9.9 against price 9.9 compares as 0 and
                                    // passes, while balance 9.8 shows the insufficient-balance
                                    // toast.
                                    if (bigDecimalBalance.compareTo(productPrice) < 0) {//体验金不够
                                        AppToast.ShowToast("对不起，您账号的余额不足！");
                                    } else {

                                        if (product.activityPrice != null && product.activityPrice > 0) {
                                            cart.price = product.activityPrice;
                                        } else {
                                            cart.price = product.price;
                                        }
                                        cart.rushBuyActivityID = product.rushBuyActivityID;
                                        cart.vegId = product.vegId;
                                        // The order always holds a single unit of this product.
                                        cart.count = 1;

                                        lists.add(cart);
                                        // The list is passed as a Serializable extra, so Cart has
                                        // to be serializable for the intent to carry it.
                                        intent.putExtra("carts", (Serializable) lists);
                                        intent.putExtra("from", "rushBuy");
                                        activity.startActivity(intent);
                                    }
                            }
                        }
                    });
                    clickText.setEnabled(true);
                }
                // Integer arithmetic truncates: 37 purchased of 120 gives 3700 / 120 = 30, shown
                // with a percent sign. limitCount must be non-zero for this division.
                progressText.setText("已抢" + product.purchasedCount * 100 / product.limitCount + "%");
                // The bar uses the raw counts, so its fill is not subject to the truncation in the
                // label.
                progressBar.setMax(product.limitCount);
                progressBar.setProgress(product.purchasedCount);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // Before the start there is no progress. The button label shows whether a reminder
                // row for this activity id already exists in the database.
                clickText.setBackgroundResource(R.drawable.button_cornor_green_bg);
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // The id is turned into a string by concatenation because the where clause takes
                // string arguments.
                List<RushBuyList> datas = DataSupport.where("rushBuyActivityID = ?", "" + product.rushBuyActivityID).find(RushBuyList.class);
                if (datas != null && datas.size() > 0) {
                    clickText.setText(R.string.cancle_warn);
                } else {
                    clickText.setText(R.string.warn_me);
                }

                clickText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current label decides the action, so the label set at bind time and
                        // after each click is the only toggle state the handler reads.
                        if (clickText.getText().toString().equals(activity.getResources().getString(R.string.warn_me))) {
                            Date rushBuyDate = UiHelper.parseDateTime(product.startDate);
                            Calendar c = Calendar.getInstance();
                            c.setTime(rushBuyDate);
                            // The reminder time is three minutes before the start taken from
                            // product.startDate, which is a separate field from the startTime
                            // argument.
                            c.add(Calendar.MINUTE, -3);

                            Date dateRemind = c.getTime();
                            // Inside that three-minute window no reminder is saved. For example,
                            // with start 10:00:00 and reminder 09:57:00, a tap at 09:58 only shows
                            // a toast. A tap at 09:50 saves a row whose startDate is 09:57:00.
                            if (dateRemind.before(new Date()) && new Date().before(rushBuyDate)) {
                                AppToast.ShowToast("马上开抢了哦");
                            } else {
                                dateRemind = c.getTime();
                                String startDate = format.format(dateRemind);
                                RushBuyList list = new RushBuyList();
                                list.setRushBuyActivityID(product.rushBuyActivityID);
                                list.setStartDate(startDate);
                                list.save();
                                clickText.setText(R.string.cancle_warn);
                                AppToast.ShowToast(R.string.rush_buy_warn);
                            }
                        } else {
                            clickText.setText(R.string.warn_me);
                            // Deletes every reminder row with this activity id, so duplicates from
                            // repeated saves are removed together.
                            DataSupport.deleteAll(RushBuyList.class, "rushBuyActivityID = ?", "" + product.rushBuyActivityID);
                            AppToast.ShowToast(R.string.rush_buy_cancled_warn);
                        }
                    }
                });
                clickText.setEnabled(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


}
