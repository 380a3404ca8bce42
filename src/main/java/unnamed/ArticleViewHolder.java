/*
 * Binds one article row of a RecyclerView from either a FoodItem or a MyFoodItem: title, formatted
 * date, view count, collection label and icon, and a banner image sized to the screen. Tapping the
 * collection label reports the bound position to the adapter's ItemClickListener. Tapping the
 * image opens FoodItemDetailActivity with the item and a "which" flag telling which overload bound
 * it. Both bind methods reset every view they touch because holders are reused across rows.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.home.FoodItemDetailActivity;
import com.mirolia.model.FoodItem;
import com.mirolia.model.MyFoodItem;
import com.mirolia.widget.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ArticleViewHolder extends RecyclerView.ViewHolder{

    private final TextView titleText;
    private final TextView dateText;
    private final TextView countText;
    private final TextView collectionText;
    private final View divider;
    private final RoundImageView imageView;
    private Activity activity;
    /**
     * May be null; clicks on the collection label are then ignored.
     */
    private FoodItemAdapter.ItemClickListener listener;

    public ArticleViewHolder(View itemView, Activity context, FoodItemAdapter.ItemClickListener listener) {
        super(itemView);
        this.activity = context;
        this.listener = listener;
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        countText = (TextView) itemView.findViewById(R.id.tv_num);
        collectionText = (TextView) itemView.findViewById(R.id.tv_collection);
        divider = itemView.findViewById(R.id.line);
        imageView = (RoundImageView) itemView.findViewById(R.id.iv_image);
    }

    public void bind(final FoodItem item, final int position, boolean hideDivider){
        // Both branches are needed because a recycled holder keeps the visibility from its
        // previous row.
        if(hideDivider){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Image width is the screen width minus twice the px20dp dimension, truncated to int; e.g.
        // a 1080 px screen and a 40 px dimension give 1000.
        params.width = (int) (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.px20dp) * 2);
        // Multiplies before dividing so integer division loses little, keeping a 714:332 shape:
        // 1000 * 332 / 714 = 464.
        params.height = (params.width) * 332/714;
        titleText.setText(item.title);
        dateText.setText(UiHelper.formatDate(item.publishDate));
        countText.setText(item.viewCount+"");
        if (item.isCollection) {// 是否已收藏
            collectionText.setText(R.string.collectioned);
            setCompoundDrawable(R.drawable.shoucang, collectionText, 0, 0, 26, 33);
        } else {
            collectionText.setText(R.string.click_collection);
            setCompoundDrawable(R.drawable.shoucang_n, collectionText, 0, 0, 26, 33);
        }
        collectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position passed to this bind call; what a tap changes is left to
                    // the listener.
                    listener.onClick(position);
                }
            }
        });
        // Null or empty image strings skip the network load and show the placeholder drawable
        // directly. SOURCE keeps the downloaded original in Glide's disk cache, and the same
        // drawable covers loading and failure.
        if(!TextUtils.isEmpty(item.image)){
            Glide.with(activity).load(item.image).placeholder(R.drawable.no_pic_homepage_sale2)
                    .error(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            Glide.with(activity).load(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FoodItemDetailActivity.class);
                // FoodItem must be Serializable or Parcelable for this putExtra to compile;
                // "which" is 1 here and 2 in the MyFoodItem overload.
                intent.putExtra("articleID", item.ID);
                intent.putExtra("foodItem", item);
                intent.putExtra("position", position);
                intent.putExtra("which", 1);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Same steps as the FoodItem bind, but reads the article-prefixed fields, adds a deleted
     * marker and launches with "which" 2.
     */
    public void bind(final MyFoodItem item, final int position, boolean hideDivider){
        if(hideDivider){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = (int) (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.px20dp) * 2);
        params.height = (params.width) * 332/714;
        titleText.setText(item.articleTitle);
        dateText.setText(UiHelper.formatDate(item.articlePublishDate));
        countText.setText(item.articleViewCount+"");
        if (item.isCollection) {// 是否已收藏
            collectionText.setText(R.string.collectioned);
            setCompoundDrawable(R.drawable.shoucang, collectionText, 0, 0, 26, 33);
        } else {
            collectionText.setText(R.string.click_collection);
            setCompoundDrawable(R.drawable.shoucang_n, collectionText, 0, 0, 26, 33);
        }
        collectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        if(!TextUtils.isEmpty(item.articleImage)){
            Glide.with(activity).load(item.articleImage).placeholder(R.drawable.no_pic_homepage_sale2)
                    .error(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            Glide.with(activity).load(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }

        // An articleStatus of 0 shows the iv_deleted marker and disables the image, so tapping it
        // does not open the detail screen. Any other value restores both, which a recycled holder
        // needs.
        if (item.articleStatus == 0) {
            this.itemView.findViewById(R.id.iv_deleted).setVisibility(View.VISIBLE);
            imageView.setEnabled(false);
        } else {
            this.itemView.findViewById(R.id.iv_deleted).setVisibility(View.GONE);
            imageView.setEnabled(true);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FoodItemDetailActivity.class);
                intent.putExtra("articleID", item.articleID);
                intent.putExtra("foodItem", item);
                intent.putExtra("position", position);
                intent.putExtra("which", 2);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Loads the drawable and places it on the left of the view. setCompoundDrawables uses the
     * bounds exactly as set here, so the arguments are pixel edges: 0,0,26,33 yields a 26 by 33
     * icon. Any top, right or bottom drawables are cleared.
     */
    public void setCompoundDrawable(int res, TextView view, int left, int top, int right, int bottom){
        Drawable drawable= activity.getResources().getDrawable(res);
        drawable.setBounds(left, top, right, bottom);
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
