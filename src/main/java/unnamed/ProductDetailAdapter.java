/*
 * Lays out a food item's detail page in a RecyclerView: the food item, a web view with its
 * content, a text row, one row per recommended product and a try button. getItemViewType derives
 * each row's type from its position and the number of recommends, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it from the fields set in the constructor. The try
 * button totals the minimum order of every recommend and passes the result to the OrderListener.
 * releaseWebView lets the owner call releaseWebView on the web view holder.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirolia.R;
import com.mirolia.model.FoodItem;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.MyFoodItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public FoodItem foodItem;
    public MyFoodItem myFoodItem;
    public List<String> contentUrls;
    public List<HomeRecommend> recommends;
    public WebViewHolder webViewHolder;
    public SelectListener clickListener;
    private final OrderListener tryListener;

    public ProductDetailAdapter(Activity activity, FoodItem foodItem, MyFoodItem myFoodItem, List<String> contentUrls, List<HomeRecommend> recommends,
                                SelectListener listener, OrderListener tryListener) {
        this.contentUrls = contentUrls;
        this.foodItem = foodItem;
        this.myFoodItem = myFoodItem;
        this.recommends = recommends;
        this.activity = activity;
        this.clickListener = listener;
        this.tryListener = tryListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case 2:
                v = inflater.inflate(R.layout.viewstub_product_detail_webview, parent, false);
                // Kept so releaseWebView can release it; only the most recently created web view
                // holder is held.
                webViewHolder = new WebViewHolder(v);
                viewHolder = webViewHolder;
                break;
            case 1:
                v = inflater.inflate(R.layout.food_item_detail, parent, false);
                viewHolder = new FoodViewHolder(activity, v, clickListener);
                break;
            case 3:
                v = inflater.inflate(R.layout.layout_textview, parent, false);
                viewHolder = new EmptyViewHolder(v);
                break;
            case 4:
                v = inflater.inflate(R.layout.fooditem_product_list_item, parent, false);
                viewHolder = new ProductViewHolder(activity, v, tryListener);
                break;
            case 5:
                v = inflater.inflate(R.layout.layout_button, parent, false);
                viewHolder = new TryButtonViewHolder(v);
                break;
            default:
                v = new View(activity);
                viewHolder = new EmptyViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                // Only the first content URL is loaded.
                if (contentUrls != null && contentUrls.size() > 0)
                    ((WebViewHolder) holder).loadUrl(contentUrls.get(0));
                break;
            case 1:
                // foodItem takes precedence; myFoodItem is shown only when foodItem is null.
                if (foodItem != null)
                    ((FoodViewHolder) holder).bind(foodItem);
                else
                    ((FoodViewHolder) holder).bind(myFoodItem);
                break;
            case 4:
                if (recommends != null && recommends.size() > 0) {
                    // Recommend rows start at position 3, so position 3 maps to recommend 0.
                    int index = position - 3;
                    HomeRecommend product = recommends.get(index);
                    ((ProductViewHolder) holder).bind(product);
                }
                break;
        }
    }

    // 1: food item, 2: web view, 3: text, 4: recommended product, 5: try button
    @Override
    public int getItemViewType(int pos) {
        // With R = recommends.size(), position 0 is the food item, 1 the web view, 2 the text, 3
        // to R+2 the recommends, and R+3 the try button. With R = 2, positions 3 and 4 are
        // recommends and 5 is the button.
        int viewType = pos == 0 ? 1 :
                pos == 1 ? 2 :
                        pos == 2 ? 3 :
                                (pos > 2 && pos < recommends.size() + 3) ? 4 : 5;
        return viewType;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Recommends add their own rows plus the text row and try button, and the 2 added next are
        // the food item and web view. With no recommends only those two rows show; with R = 2 the
        // count is 6, whose last index, 5, is the button.
        if (recommends != null && recommends.size() > 0)
            count = recommends.size() + 2;
        count += 2;
        return count;
    }

    /**
     * Does nothing if no web view holder has been created yet.
     */
    public void releaseWebView() {
        if (webViewHolder != null)
            webViewHolder.releaseWebView();
    }

    class TryButtonViewHolder extends RecyclerView.ViewHolder {
        private final Button tryButton;

        public TryButtonViewHolder(View v) {
            super(v);
            tryButton = (Button) v.findViewById(R.id.btn_try);
            // The span draws the characters from index 5 to the end at 80 percent size, so the
            // string resource needs at least five characters.
            String tryDesc = activity.getResources().getString(R.string.fooditem_try);
            SpannableString spannableString = new SpannableString(tryDesc);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
            spannableString.setSpan(relativeSizeSpan, 5, tryDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tryButton.setText(spannableString);
            tryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONArray orders = new JSONArray();
                    float totalPrice = 0f;
                    int totalCount = 0;
                    // For each recommend, the promotion price counts only when it is above zero
                    // and below the regular price. With price 10, promotionPrice 8 and
                    // minOrderCount 3, the item adds 24; with promotionPrice 0, it adds 30. Each
                    // item also adds its minOrderCount to the total count.
                    for (HomeRecommend homeRecommend : recommends) {
                        if (homeRecommend.promotionPrice > 0 && homeRecommend.promotionPrice < homeRecommend.price)
                            totalPrice += homeRecommend.promotionPrice * homeRecommend.minOrderCount;
                        else
                            totalPrice += homeRecommend.price * homeRecommend.minOrderCount;
                        totalCount += homeRecommend.minOrderCount;
                        JSONObject jsonObject = new JSONObject();
                        // If a put fails, the error is printed and the object is still added to
                        // the order list.
                        try {
                            jsonObject.put("vegID", homeRecommend.vegID);
                            jsonObject.put("count", homeRecommend.minOrderCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        orders.put(jsonObject);
                    }
                    // Receives one object per recommend with its vegID and count, along with the
                    // summed count and the summed price.
                    tryListener.onTry(orders, totalCount, totalPrice);
                }
            });
        }
    }

    /**
     * Passed to each FoodViewHolder this adapter creates.
     */
    public interface SelectListener {
        void onClick(boolean isCollect, int orderCount);
    }

    /**
     * Receives the order that the try button builds.
     */
    public interface OrderListener {
        void onTry(JSONArray orders, int orderCount, float total);
    }

}
