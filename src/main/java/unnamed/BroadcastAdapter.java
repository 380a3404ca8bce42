/*
 * RecyclerView adapter with a fixed first row of community images followed by one row per
 * broadcast. Position 0 always has the image view type, and broadcast rows are shifted by one, so
 * the list index is position - 1.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.BroadCast;

import java.util.List;

/**
 * 广播列表：第0行为社区图片，之后每行一条广播（标题不截断）。
 */
public class BroadcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes, only compared with each other inside this adapter.
     */
    private static final int COMMUNITY_IMAGE = 257;//社区图片
    private static final int BROADCAST = 258;//广播

    private Activity activity;
    private List<BroadCast> broadcasts;
    private List<String> areaImages;

    public BroadcastAdapter(Activity activity, List<BroadCast> broadcasts, List<String> areaImages) {
        this.activity = activity;
        this.broadcasts = broadcasts;
        this.areaImages = areaImages;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? COMMUNITY_IMAGE : BROADCAST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == COMMUNITY_IMAGE) {
            View view = inflater.inflate(R.layout.layout_current_community, parent, false);
            return new CommunityImageHolder(activity, view);
        }
        View view = inflater.inflate(R.layout.item_broadcast, parent, false);
        return new BroadcastHeaderHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the area image list. Every other row reads broadcasts at position - 1;
        // for example, position 3 shows broadcasts.get(2).
        if (position == 0) {
            ((CommunityImageHolder) holder).bindImages(areaImages);
        } else {
            ((BroadcastHeaderHolder) holder).bindBroadcast(broadcasts.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the image header, so an empty broadcast list still gives a count of 1.
        return 1 + broadcasts.size();
    }
}
