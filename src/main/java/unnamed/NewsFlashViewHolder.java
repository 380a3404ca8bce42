/*
 * Fills a scrolling news ticker with one single-line text view per Letter and routes a tapped item
 * through IntentRouter using that letter's keyword and type. bindLetters restores the header
 * height that hide sets to zero, builds a fresh marquee factory, starts flipping and hands over
 * the data. resume and pause only start and stop the flipping of whichever factory was bound last.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Letter;
import com.mirolia.widget.MarqueeView.MarqueeFactory;
import com.mirolia.widget.MarqueeView.MarqueeView;

import java.util.List;

public class NewsFlashViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private MarqueeView marqueeView;
    private View topBar;

    public NewsFlashViewHolder(Activity activity, View itemView) {
        super(itemView);

        this.activity = activity;
        marqueeView = (MarqueeView) itemView.findViewById(R.id.news_flash);
        topBar = itemView.findViewById(R.id.rl_top);
    }


    public void bindLetters(List<Letter> newsContents) {
        // Re-applying the height here undoes hide(), which collapses the bar to 0 for a recycled
        // holder.
        topBar.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.px82dp);
        final MarqueeFactory<TextView, Letter> marqueeFactory = new MarqueeFactory(activity) {
            @Override
            public android.view.View generateMarqueeItemView(Object data) {
                return createItemView((Letter) data);
            }

            public TextView createItemView(Letter data) {
                TextView item = (TextView) LayoutInflater.from(activity)
                        .inflate(R.layout.layout_text, null);
                item.setBackgroundColor(Color.parseColor("#ffffff"));
                // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                // scaled a second time.
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px28sp));
                item.setTextColor(Color.parseColor("#333333"));
                item.setSingleLine();
                item.setEllipsize(TextUtils.TruncateAt.END);
                item.setText(data.content);
                return item;
            }
        };

        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
        // The listener is attached before setData, and a new factory is built on every bind, so
        // listeners and data from an earlier bind are not reused.
        marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<TextView, Letter>() {
            @Override
            public void onItemClickListener(MarqueeFactory.ViewHolder<TextView, Letter> viewHolder) {
                final Letter data = viewHolder.data;
                IntentRouter.navigate(activity, data.clientKeyword, data.clientType);
            }
        });
        marqueeFactory.setData(newsContents);
    }

    public void resume() {
        marqueeView.startFlipping();
    }

    public void pause() {
        marqueeView.stopFlipping();
    }

    public void hide() {
        topBar.getLayoutParams().height = 0;
    }

}
