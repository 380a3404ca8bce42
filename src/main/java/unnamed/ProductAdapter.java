/*
 * Shows products or recommended items in a RecyclerView with one layout. Each item is bound
 * through ProductViewHolder2 according to its runtime type, and every holder is given the same
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.HomeRecommend;
import com.mirolia.model.Product;

import java.util.List;

public class ProductAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<T> items;
    private ImageScaleCallback clickListener;

    public ProductAdapter(Activity activity, List<T> items, ImageScaleCallback callback) {
        this.activity = activity;
        this.items = items;
        this.clickListener = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.home_product_item, parent, false);
        return new ProductViewHolder2(activity, v, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T obj = items.get(position);
        // Product and HomeRecommend items each have their own bind method, which also gets the
        // position; an item of any other type leaves the holder showing what it last bound.
        if (obj instanceof Product) {
            ((ProductViewHolder2) holder).bindProduct((Product) obj, position);
        } else if (obj instanceof HomeRecommend) {
            ((ProductViewHolder2) holder).bindRecommend((HomeRecommend) obj, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

}
