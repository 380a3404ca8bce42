/*
 * Adapter that shows each About item's title in a row inflated from item_about, reusing recycled
 * rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.About;

import java.util.List;

/**
 * 关于我们列表，每行显示一个条目的标题
 */
public class AboutAdapter extends BaseAdapter {
    /**
     * Kept as passed; its size and order decide the rows.
     */
    private List<About> abouts;
    private LayoutInflater inflater;

    public AboutAdapter(Context context, List<About> abouts) {
        this.abouts = abouts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return abouts.size();
    }

    @Override
    public Object getItem(int position) {
        return abouts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled row is offered. Passing false leaves
            // attaching the row to the list.
            convertView = inflater.inflate(R.layout.item_about, parent, false);
        }
        // The title is set on every call because recycled rows keep their old text.
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_about_title);
        titleView.setText(abouts.get(position).title);
        return convertView;
    }
}
