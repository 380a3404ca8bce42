/*
 * Shows the user's favorite products in a RecyclerView, one FavoriteProductViewHolder per row. The
 * two callbacks given at construction are passed to every holder as it is created, and each bind
 * passes the product together with its position.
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

/**
 * 我的收藏适配器
 */
public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Product> products;
    /**
     * Both callbacks are fixed at construction and shared by every holder this adapter creates.
     */
    private IndexCallback checkListener;
    private ImageScaleCallback addCartListener;

    public FavoritesAdapter(Activity activity, List<Product> products, IndexCallback checkListener,ImageScaleCallback addCartListener) {
        this.activity = activity;
        this.products = products;
        this.checkListener = checkListener;
        this.addCartListener = addCartListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.favorites_list_item, parent, false);
        return new FavoriteProductViewHolder(activity,view,checkListener,addCartListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(products != null && products.size()>0){
            Product product = products.get(position);
            ((FavoriteProductViewHolder)holder).bind(product,position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, which also keeps onBindViewHolder from being called for one.
        return products == null ? 0 : products.size();
    }
}
