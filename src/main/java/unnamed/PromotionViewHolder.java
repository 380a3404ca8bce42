/*
 * Shows a promotion grid sized from the screen width, plus a "more" link that opens the product
 * list in promotion mode and logs an analytics event. bindPromotions hands the list to the
 * PromotionView only once; later calls are ignored until reset clears the flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.model.Promotion;
import com.mirolia.widget.PromotionView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PromotionViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private PromotionView promotionView;
    /**
     * Guards against refilling the view on every rebind; while this is true, new lists passed to
     * bindPromotions are dropped.
     */
    private boolean promotionLoaded = false;

    public PromotionViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        final TextView promotionMoreText = (TextView) itemView.findViewById(R.id.tv_cuxiao_more);
        promotionView = (PromotionView) itemView.findViewById(R.id.promotionview);
        RelativeLayout.LayoutParams layoutParams_promotionview = (RelativeLayout.LayoutParams) promotionView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // For example, a width of 1080 gives tempW 539 and w = 539 * 35 / 36 = 524. The height is
        // then h = 523 / 2 + 524 + 1 = 786 px, about one and a half times w.
        int tempW = (screenWidth - 1) / 2;
        int w = tempW * 35 / 36;
        int h = (w - 1) / 2 + w + 1;
        layoutParams_promotionview.height = h;

        promotionMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, ProductListActivityNew.class);
                intent.putExtra("promotion_more", true);
                activity.startActivity(intent);
                MobclickAgent.onEvent(activity, "ClickHomePromotionMore");
            }
        });
    }

    public void bindPromotions(List<Promotion> promotions) {
        if (!promotionLoaded) {
            promotionView.setPromotion(activity, promotions);
            promotionLoaded = true;
        }
    }

    public void reset() {
        promotionLoaded = false;
    }

}
