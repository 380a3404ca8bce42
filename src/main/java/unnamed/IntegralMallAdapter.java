/*
 * Shows a list of Product items in a RecyclerView, binding each to an IntegralProductViewHolder in
 * a single layout.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.Product;

import java.util.List;

public class IntegralMallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<Product> products;

    public IntegralMallAdapter(Activity activity, List<Product> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(activity).inflate(R.layout.integral_mall_third, parent, false);
        return new IntegralProductViewHolder(activity, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the list is null or empty; otherwise the position goes through
        // mapPosition before the lookup.
        if (products != null && products.size() > 0) {
            Product product = products.get(mapPosition(position));
            ((IntegralProductViewHolder) holder).bind(product);
        }
    }

    /**
     * Adapter positions map one to one onto the product list.
     */
    public int mapPosition(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
