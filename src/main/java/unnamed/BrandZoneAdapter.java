/*
 * RecyclerView adapter that shows one row per brand, inflating item_brand_zone and letting each
 * holder bind its own brand. The same scroll listener is given to every holder it creates. The
 * brand list is held by reference, so callers change it and then call refreshData.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.Brand;

import java.util.List;

/**
 * 品牌专区列表：每行一个品牌（店招和精选商品横向列表）。
 */
public class BrandZoneAdapter extends RecyclerView.Adapter<BrandHeaderHolder> {

    private Activity activity;
    private List<Brand> brands;
    private BrandHeaderHolder.ScrollStateListener listener;

    public BrandZoneAdapter(Activity activity, List<Brand> brands, BrandHeaderHolder.ScrollStateListener listener) {
        this.activity = activity;
        this.brands = brands;
        this.listener = listener;
    }

    /**
     * Redraws all rows; no per-item change is reported.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public BrandHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_brand_zone, parent, false);
        return new BrandHeaderHolder(activity, view, listener);
    }

    @Override
    public void onBindViewHolder(BrandHeaderHolder holder, int position) {
        // Rows map one to one onto brands by index.
        holder.bindBrand(brands.get(position));
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }
}
