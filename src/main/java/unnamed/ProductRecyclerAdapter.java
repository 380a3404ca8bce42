/*
 * Feeds a RecyclerView from a list whose items are Product or StoreProduct. Every row uses
 * product_list_item inside a ProductViewHolder3 built with the activity and listener, and binding
 * picks bindProduct or bindStoreProduct from each item's runtime type.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirolia.R;
import com.mirolia.model.Product;
import com.mirolia.model.StoreProduct;

import java.util.List;

public class ProductRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private List<T> items;
	private Activity activity;
	private final ProductItemListener listener;
	
	public ProductRecyclerAdapter(Activity activity,List<T> items,ProductItemListener listener){
		this.activity = activity;
		this.items = items;
		this.listener = listener;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.product_list_item, parent, false);
		return new ProductViewHolder3(activity,view,listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {		
		Object object = items.get(position);
		// Any item that is not a Product is cast to StoreProduct, so the list must hold only these
		// two types; anything else throws ClassCastException.
		if(object instanceof Product){
			((ProductViewHolder3)holder).bindProduct((Product)object,position);
		}else{
			((ProductViewHolder3)holder).bindStoreProduct((StoreProduct)object,position);
		}
	}

	@Override
	public int getItemCount() {
		// The list must be non-null; its size is read directly.
		return items.size();
	}
	
	/**
	 * Callbacks passed to every holder: onItemClick gets the product's vegId, onAddCartClick the
	 * adapter position given at bind time.
	 */
	public interface ProductItemListener{
		
		public void onItemClick(int vegId);
		public void onAddCartClick(ImageView imageView,int position);
		
	}
}
