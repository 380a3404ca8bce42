/*
 * Shows a supplier's details in the first row of a recycler list and its products below, with row
 * n showing terminalVegList[n - 1]. The row type depends only on whether the position is 0.
 * getItemViewType only ever returns the two type values, so the empty fallback holder is reached
 * only for some other type.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.Terminal;

/**
 * <<供应商头部信息adapter>>
 **/
public class StoreHeaderAdapter extends RecyclerView.Adapter {

    /**
     * These instance fields work as switch labels because they are final ints initialized with
     * constants.
     */
    private final int headerViewType = 0x0201;
    private final int productViewType = 0x0202;

    private Activity activity;
    private Terminal terminal;

    public StoreHeaderAdapter(Activity activity,Terminal terminal){
        this.activity = activity;
        this.terminal = terminal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        switch (viewType){
            case headerViewType:
                View header = inflater.inflate(R.layout.ecooksite_header,parent,false);
                viewHolder = new TerminalViewHolder(header);
                break;
            case productViewType:
                View product = inflater.inflate(R.layout.site_product_item,parent,false);
                viewHolder = new SiteProductViewHolder(activity,product);
                break;
            default:
                View empty = new View(activity);
                viewHolder = new EmptyViewHolder(empty);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case headerViewType:
                if (terminal != null)
                    ((TerminalViewHolder)holder).bind(terminal);
                break;
            case productViewType:
                // Only the product list is checked here; the terminal itself is read without a
                // check, as it is in getItemCount.
                if (terminal.terminalVegList != null) {
                    ((SiteProductViewHolder) holder).bind(terminal.terminalVegList.get(position - 1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no product list the header row still shows, so the count is 1; 6 products give 7
        // rows.
        return terminal.terminalVegList == null?1:terminal.terminalVegList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerViewType:productViewType;
    }
}
