/*
 * Binds a list of MutualHelp records to list rows, inflating the row layout once per recycled view
 * and caching its children in a ViewHolder stored as the view's tag. Each bind fills the text
 * fields from the record, picks the type label from the role set through setRole, and picks the
 * status icon and time label from the record's status code.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.MutualHelp;

import java.util.List;

public class MutualHelpAdapter extends BaseAdapter {

    private List<MutualHelp> mutualHelps;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 until setRole is called; only 2 changes the type label, so the default behaves like every
     * other non-2 value.
     */
    private int role = -1;

    public MutualHelpAdapter(Context context, List<MutualHelp> mutualHelps) {
        this.mutualHelps = mutualHelps;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // No null check: the list given to the constructor must be non-null.
        return mutualHelps.size();
    }

    @Override
    public Object getItem(int position) {
        return mutualHelps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only a fresh view is inflated and searched; a recycled view already carries its holder
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_community_interaction_info, null);
            holder.interactionInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_interaction_info);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_interaction_type_man);
            holder.whoView = (TextView) convertView.findViewById(R.id.tv_who);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.completeTimeView = (TextView) convertView.findViewById(R.id.tv_complete_time);
            holder.requestThingView = (TextView) convertView.findViewById(R.id.tv_request_thing);
            holder.requestDetailView = (TextView) convertView.findViewById(R.id.tv_request_detail);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.completeLabel = (TextView) convertView.findViewById(R.id.tv_complete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(role == 2) {
            holder.typeLabel.setText("帮忙人：");
        }else{
            holder.typeLabel.setText("请求人：");
        }

        // 8dp is converted to pixels for the current display on each bind and applied as left and
        // right padding only.
        int defaultPadding = DisplayUtil.dpToPx(context, 8.0F);
        holder.interactionInfoLayout.setPadding(defaultPadding, 0, defaultPadding, 0);
        MutualHelp mutualHelp = mutualHelps.get(position);
        holder.whoView.setText(mutualHelp.mutualHelp_operatorName);
        holder.startTimeView.setText(mutualHelp.mutualHelp_startDate);
        holder.completeTimeView.setText(mutualHelp.mutualHelp_date);
        holder.requestThingView.setText(mutualHelp.mutualHelp_requestMatters);
        holder.requestDetailView.setText(mutualHelp.mutualHelp_requestDescription);
        // Picks the icon and the completeLabel text per status; 4 and 99 share the cancelled pair,
        // and other codes set neither. completeTimeView shows mutualHelp_date whatever the status.
        switch (mutualHelp.mutualHelp_status) {
            case 1:
                holder.statusIcon.setImageResource(R.drawable.wait_help);
                holder.completeLabel.setText("发布时间：");
                break;
            case 2:
                holder.statusIcon.setImageResource(R.drawable.ongoing);
                holder.completeLabel.setText("接单时间：");
                break;
            case 3:
                holder.statusIcon.setImageResource(R.drawable.completed);
                holder.completeLabel.setText("完成时间：");
                break;
            case 4:
                holder.statusIcon.setImageResource(R.drawable.cancled);
                holder.completeLabel.setText("取消时间：");
                break;
            case 99:
                holder.statusIcon.setImageResource(R.drawable.cancled);
                holder.completeLabel.setText("取消时间：");
                break;
        }
        return convertView;
    }

    /**
     * Nothing is refreshed here; the new role shows in rows bound after the call, such as after
     * notifyDataSetChanged.
     */
    public void setRole(int role){
        this.role = role;
    }

    /**
     * Holds the row's child views so getView finds them once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        private LinearLayout interactionInfoLayout;
        private TextView typeLabel, whoView, startTimeView, completeTimeView;
        private TextView requestThingView, requestDetailView, completeLabel;
        private ImageView statusIcon;

        private ViewHolder() {}
    }
}
