/*
 * Shows crowdfunding items in a RecyclerView with a single row layout, each row bound by a
 * CrowdfundingViewHolder. onCreateViewHolder inflates the row against the parent without attaching
 * it. onBindViewHolder hands the item at the position to the holder's bind.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.Crowdfunding;

import java.util.List;

/**
 * 众筹listAdapter
 */
public class CrowdfundingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Crowdfunding> crowdfundings;
    private LayoutInflater inflater;

    public CrowdfundingAdapter(Activity activity, List<Crowdfunding> crowdfundings) {
        this.activity = activity;
        this.crowdfundings = crowdfundings;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.crowdfunding_list_item, parent, false);
        return new CrowdfundingViewHolder(activity,view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding only happens for positions below getItemCount, which is zero for a null or empty
        // list, so this guard always passes when reached.
        if(crowdfundings != null && crowdfundings.size() > 0){
            Crowdfunding crowdfunding = crowdfundings.get(position);
            ((CrowdfundingViewHolder)holder).bind(crowdfunding);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow the order of the list rather than the items
        // themselves.
        return position;
    }

    @Override
    public int getItemCount() {
        return crowdfundings != null && crowdfundings.size() > 0 ? crowdfundings.size() : 0;
    }
}
