/*
 * RecyclerView adapter for the cart screen that lays out three sections in one list: cart rows (or
 * a single empty-cart row), then, only when recommends exist, one title row and the recommend
 * items. getItemCount, getItemViewType and getGridPosition all translate positions through
 * getCartRowCount, so the three must change together. The cart and recommend lists are held by
 * reference, and refresh redraws everything.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.Cart;
import com.mirolia.model.HomeRecommend;

import java.util.List;

/**
 * 购物车列表：购物车商品（无商品时为一行空购物车提示），然后是推荐标题和两列推荐商品。
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes, public so outside code can compare them with the result of getItemType.
     */
    public static final int CART_ITEM = 0x1001;
    public static final int CART_EMPTY = 0x1002;
    public static final int RECOMMEND_TITLE = 0x1003;
    public static final int RECOMMEND_ITEM = 0x1004;

    /**
     * Callbacks handed to every cart row holder this adapter creates.
     */
    public interface CartAdapterListener {
        /**
         * Returns false to refuse the change; the holder then restores the old count.
         */
        boolean onCountChange(int position, int count);

        void onPicClick(int position);

        void onCheckClick(View view, int position);

        void onItemLongClick(int position);
    }

    private Activity activity;
    private List<Cart> carts;
    private List<HomeRecommend> recommends;
    private CartAdapterListener listener;
    private ImageScaleCallback imageScaleCallback;
    /**
     * "edite" (paying) or "complete" (editing), handed to each cart row on bind.
     */
    private String editMode = "edite";

    public CartAdapter(Activity activity, List<Cart> carts, List<HomeRecommend> recommends,
                       CartAdapterListener listener, ImageScaleCallback imageScaleCallback) {
        this.activity = activity;
        this.carts = carts;
        this.recommends = recommends;
        this.listener = listener;
        this.imageScaleCallback = imageScaleCallback;
    }

    /**
     * Takes effect on the next bind, so call refresh afterwards to update rows already shown.
     */
    public void setEditMode(String editMode) {
        this.editMode = editMode;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * An empty cart still takes one row, for the empty-cart hint.
     */
    private int getCartRowCount() {
        return carts.size() > 0 ? carts.size() : 1;
    }

    @Override
    public int getItemCount() {
        // For 2 carts and 4 recommends this gives 2 + 1 + 4 = 7 rows. With no carts and no
        // recommends, only the empty-cart row remains, a count of 1.
        int count = getCartRowCount();
        if (recommends.size() > 0) {
            count += 1 + recommends.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int cartRows = getCartRowCount();
        // With an empty cart, position 0 is the empty hint and the title sits at position 1.
        if (position < cartRows) {
            return carts.size() > 0 ? CART_ITEM : CART_EMPTY;
        }
        return position == cartRows ? RECOMMEND_TITLE : RECOMMEND_ITEM;
    }

    /**
     * Public alias for getItemViewType.
     */
    public int getItemType(int position) {
        return getItemViewType(position);
    }

    /**
     * Index of a recommend row among the recommends, so the first recommend sits in column 0.
     */
    public int getGridPosition(int position) {
        // Subtracts the cart rows and the title row: with 2 carts, position 3 gives recommend
        // index 0. The result is meaningful only for recommend rows.
        return position - getCartRowCount() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        switch (viewType) {
            case CART_ITEM:
                view = inflater.inflate(R.layout.item_cart, parent, false);
                return new CartItemHolder(view, listener, activity);
            case CART_EMPTY:
                view = inflater.inflate(R.layout.item_cart_empty, parent, false);
                return new EmptyViewHolder(view);
            case RECOMMEND_TITLE:
                view = inflater.inflate(R.layout.layout_home_text, parent, false);
                return new EmptyViewHolder(view);
            case RECOMMEND_ITEM:
                view = inflater.inflate(R.layout.home_recommend_item, parent, false);
                return new RecommendProductViewHolder(activity, view, imageScaleCallback);
            // An unknown type gets a blank view instead of an exception.
            default:
                return new EmptyViewHolder(new View(activity));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only cart items and recommend items take data; the empty hint and title rows are static
        // layouts. Cart rows use the position directly because they come first in the list.
        switch (getItemViewType(position)) {
            case CART_ITEM:
                ((CartItemHolder) holder).bindCart(carts.get(position), position, editMode);
                break;
            case RECOMMEND_ITEM:
                ((RecommendProductViewHolder) holder).bind(recommends.get(getGridPosition(position)));
                break;
            default:
                break;
        }
    }
}
