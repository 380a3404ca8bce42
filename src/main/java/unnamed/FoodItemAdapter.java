/*
 * Lists items of a generic type in a RecyclerView with one layout, binding each to an
 * ArticleViewHolder as either a FoodItem or a MyFoodItem. The click listener is handed to each
 * holder when that holder is created.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.FoodItem;
import com.mirolia.model.MyFoodItem;

import java.util.List;

public class FoodItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemClickListener listener;
    private Activity activity;
    private List<T> items;
    private LayoutInflater inflater;

    public FoodItemAdapter(Activity activity, List<T> items) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.food_items, parent, false);
        // The listener is captured here, so setListener has to run before holders are created for
        // them to receive it.
        return new ArticleViewHolder(v, activity, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T obj = items.get(position);
        // Tells the holder whether it is showing the final row.
        boolean isLast = position == items.size() - 1;
        // Any item that is not a FoodItem is cast to MyFoodItem, so the list must hold only these
        // two types.
        if (obj instanceof FoodItem)
            ((ArticleViewHolder) holder).bind((FoodItem) obj, position, isLast);
        else
            ((ArticleViewHolder) holder).bind((MyFoodItem) obj, position, isLast);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public interface ItemClickListener {
        void onClick(int position);
    }
}
