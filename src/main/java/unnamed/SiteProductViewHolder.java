/*
 * Fills one product row from a TerminalVeg: an image through Glide with a default placeholder, the
 * name, the weight, the price with an optional struck-through original and a discount label, and a
 * status line and badge driven by saleStatus. A discount applies only when DiscountPrice is set
 * and below price, and the same test picks both the price layout and the status text for items on
 * sale. A null item leaves every view as the previous bind left it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.TerminalVeg;
import com.mirolia.view.DiscountView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 商品列表项：图片、名称、价格、折扣及销售状态
 */
public class SiteProductViewHolder extends RecyclerView.ViewHolder {
    private final Activity activity;
    private ImageView productImage;
    private TextView nameView;
    private TextView weightView;
    private TextView quantityView;
    private TextView priceView;
    private TextView originalPriceView;
    private DiscountView discountView;
    private TextView stateView;

    public SiteProductViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity=activity;
        productImage= (ImageView) itemView.findViewById(R.id.iv_site_product);
        nameView= (TextView) itemView.findViewById(R.id.tv_site_product_name);
        weightView= (TextView) itemView.findViewById(R.id.tv_site_product_weight);
        quantityView= (TextView) itemView.findViewById(R.id.tv_site_product_quantity);
        priceView= (TextView) itemView.findViewById(R.id.tv_site_product_price);
        originalPriceView= (TextView) itemView.findViewById(R.id.tv_site_product_original_price);
        discountView= (DiscountView) itemView.findViewById(R.id.discountview);
        stateView= (TextView) itemView.findViewById(R.id.tv_state);
    }

    public void bind(TerminalVeg item){
        if(item!=null){
            // With no URL, Glide.clear cancels any load still pending for this recycled view, so
            // an image from an earlier row cannot replace the default later.
            if(!TextUtils.isEmpty(item.imageUrl)){
                Glide.with(activity).load(item.imageUrl)
                        .placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(productImage);
            }else{
                Glide.clear(productImage);
                productImage.setImageResource(R.drawable.default_img);
            }
            nameView.setText(item.vegName);
            weightView.setText(item.weight);
            // The flags are set, not added, on every bind, which leaves the original price drawn
            // with strike-through and anti-aliasing.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Example: price 12.5 with DiscountPrice 9.9 shows 12.5 struck through and 9.9 as the
            // price; a DiscountPrice equal to price counts as no discount.
            if(item.DiscountPrice!=null && item.DiscountPrice<item.price){//有优惠活动打折
                originalPriceView.setVisibility(View.VISIBLE);
                // A zero price shows the fixed "￥0.00" text instead of the formatter's output.
                if (item.price.floatValue()!=0.0F) {
                    originalPriceView.setText("￥"+ NumberFormatter.formatFloat(item.price.floatValue()));
                } else {
                    originalPriceView.setText("￥0.00");
                }
                if (item.DiscountPrice.floatValue()!=0.0F) {
                    priceView.setText("￥"+ NumberFormatter.formatFloat(item.DiscountPrice.floatValue()));
                } else {
                    priceView.setText("￥0.00");
                }

                // The discount badge needs both a non-blank label and saleStatus 1, so sold-out or
                // removed items never show it.
                if(StringUtils.isNotBlank(item.DiscountLabel)&&item.saleStatus==1){
                    discountView.setVisibility(View.VISIBLE);
                    discountView.setText(item.DiscountLabel);
                }else{
                    discountView.setVisibility(View.GONE);
                }
            }else{//无优惠活动不打折
                // INVISIBLE rather than GONE keeps the original-price space reserved, so rows with
                // and without a discount line up the same way.
                originalPriceView.setVisibility(View.INVISIBLE);
                if (item.price.floatValue()!=0.0F) {
                    priceView.setText("￥"+ NumberFormatter.formatFloat(item.price.floatValue()));
                } else {
                    priceView.setText("￥0.00");
                }
                discountView.setVisibility(View.GONE);
            }
            //销售状态：1是上架，2是售完，3是下架
            if(item.saleStatus==1){
                if(item.DiscountPrice!=null && item.DiscountPrice<item.price) {
                    // Opaque red marks a discount, and the same red is used for the unavailable
                    // states below; opaque green marks normal sale.
                    quantityView.setTextColor(0xffff0000);
                    quantityView.setText("开始打折啦！");
                }else{
                    quantityView.setTextColor(0xff15b54c);
                    quantityView.setText("正常销售");
                }
                // The badge is hidden for items on sale. It is not changed for any saleStatus
                // other than 1, 2 or 3, so it keeps whatever the previous bind left.
                stateView.setVisibility(View.GONE);
            }else if(item.saleStatus==2){
                quantityView.setTextColor(0xffff0000);
                quantityView.setText("已售完，正在配送");
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("已售完");
            }else if(item.saleStatus==3){
                quantityView.setTextColor(0xffff0000);
                quantityView.setText("已下架，敬请期待");
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("已下架");
            }
        }
    }
}
