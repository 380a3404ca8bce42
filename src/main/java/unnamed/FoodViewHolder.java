/*
 * Binds a full-width food article card from either a FoodItem or a MyFoodItem: title, date, view
 * count, collection label with icon, and image. A tap on the collection label sends the negated
 * collection flag and the item's id to the SelectListener. The holder itself never changes
 * item.isCollection, so the label only changes on a later bind.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.FoodItem;
import com.mirolia.model.MyFoodItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FoodViewHolder extends RecyclerView.ViewHolder{

    private final Activity activity;
    /**
     * May be null, in which case collection taps do nothing.
     */
    private final ProductDetailAdapter.SelectListener listener;
    private final TextView titleText;
    private final TextView dateText;
    private final TextView countText;
    private final TextView collectionText;
    private final ImageView imageView;

    public FoodViewHolder(Activity context, View itemView, ProductDetailAdapter.SelectListener onSelectListener) {
        super(itemView);
        activity = context;
        listener = onSelectListener;
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        countText = (TextView) itemView.findViewById(R.id.tv_num);
        collectionText = (TextView) itemView.findViewById(R.id.tv_collection);
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
    }

    public void bind(final FoodItem item){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The image spans the full screen width and the height keeps a 714:332 shape; e.g. 1080 *
        // 332 / 714 = 502 after integer division.
        params.width = ScreenUtils.getScreenWidth(activity);
        params.height = (params.width) * 332/714;
        titleText.setText(item.title);
        dateText.setText(UiHelper.formatDate(item.publishDate));
        countText.setText(item.viewCount+"");
        // Label and icon are both set in each branch, so a recycled holder never keeps the other
        // state.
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
                    // Sends the opposite of the current flag together with item.ID.
                    listener.onClick(!item.isCollection, item.ID);
                }
            }
        });
        // Null or empty image strings show the placeholder directly; DiskCacheStrategy.NONE means
        // neither branch writes to Glide's disk cache.
        if(!TextUtils.isEmpty(item.image)){
            Glide.with(activity).load(item.image).placeholder(R.drawable.no_pic_homepage_sale2)
                    .error(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide.with(activity).load(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    /**
     * setCompoundDrawables keeps the bounds given here, so the calls above render a 26 by 33 pixel
     * icon on the left and clear the other three sides.
     */
    public void setCompoundDrawable(int res, TextView view, int left, int top, int right, int bottom){
        Drawable drawable= activity.getResources().getDrawable(res);
        drawable.setBounds(left, top, right, bottom);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Mirrors bind(FoodItem) over the article-prefixed fields of MyFoodItem.
     */
    public void bind(final MyFoodItem item){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width =ScreenUtils.getScreenWidth(activity);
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
                    // Same toggle rule as the FoodItem bind: the negated flag, with the article
                    // id.
                    listener.onClick(!item.isCollection, item.articleID);
                }
            }
        });
        if(!TextUtils.isEmpty(item.articleImage)){
            Glide.with(activity).load(item.articleImage).placeholder(R.drawable.no_pic_homepage_sale2)
                    .error(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide.with(activity).load(R.drawable.no_pic_homepage_sale2).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }
}
