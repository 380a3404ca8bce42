/*
 * Draws a vertical timeline of HelpSchedule entries in a ListView, where each row has a date, a
 * member name, a center dot and connector lines above and below. When the last entry has status 2
 * it is drawn highlighted. The hasHighlight flag and a one-time notifyDataSetChanged then make the
 * row before it color its lower connector to match.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.HelpSchedule;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

    private List<HelpSchedule> schedules;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set once the last entry has been drawn highlighted; read by the second-to-last row to color
     * its bottom connector.
     */
    private boolean hasHighlight;

    public ScheduleAdapter(Context context, List<HelpSchedule> schedules) {
        this.schedules = schedules;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int i) {
        return schedules.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ScheduleViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_flow_list_item, null);
            viewHolder = new ScheduleViewHolder();
            viewHolder.topText = (TextView) view.findViewById(R.id.tv_top);
            viewHolder.bottomText = (TextView) view.findViewById(R.id.tv_bottom);
            viewHolder.centerImage = (ImageView) view.findViewById(R.id.iv_center);
            viewHolder.dateText = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ScheduleViewHolder) view.getTag();
        }
        // The first row has no line above and the last row none below; INVISIBLE keeps their space
        // so the dots stay aligned.
        if (i == 0)
            viewHolder.topText.setVisibility(View.INVISIBLE);
        else
            viewHolder.topText.setVisibility(View.VISIBLE);
        if (i == schedules.size() - 1)
            viewHolder.bottomText.setVisibility(View.INVISIBLE);
        else
            viewHolder.bottomText.setVisibility(View.VISIBLE);
        HelpSchedule helpSchedule = schedules.get(i);
        viewHolder.dateText.setText(helpSchedule.schedule_date);
        viewHolder.contentText.setText(helpSchedule.schedule_memberName);
        // Both connectors start green on every bind, since a recycled row may still carry the
        // blue of the row it showed before.
        viewHolder.topText.setBackgroundColor(context.getResources().getColor(R.color.help_green));
        viewHolder.bottomText.setBackgroundColor(context.getResources().getColor(R.color.help_green));
        // The connector between the last two rows turns blue only once the flag is set.
        if (schedules.size() >= 2) {
            if (i == schedules.size() - 2 && hasHighlight)
                viewHolder.bottomText.setBackgroundColor(context.getResources().getColor(R.color.help_blue));
        }

        // Example with three entries, the last with status 2: binding row 2 turns its dot and top
        // line blue, sets the flag and refreshes the list, so row 1 rebinds with a blue bottom
        // line. The refresh runs only the first time the highlight is seen.
        if (helpSchedule.schedule_status == 2 && i == schedules.size() - 1) { // 选中
            viewHolder.centerImage.setImageResource(R.drawable.blue_circle);
            viewHolder.topText.setBackgroundColor(context.getResources().getColor(R.color.help_blue));
            if (!this.hasHighlight) {
                this.hasHighlight = true;
                notifyDataSetChanged();
            }
        } else {
            viewHolder.centerImage.setImageResource(R.drawable.green_circle);
        }

        return view;
    }

    class ScheduleViewHolder {
        private TextView topText;
        private TextView bottomText;
        private ImageView centerImage;
        private TextView dateText;
        private TextView contentText;

        private ScheduleViewHolder() {}
    }
}
