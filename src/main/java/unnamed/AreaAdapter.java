/*
 * List adapter for choosing an area. Each row shows the area's AreaName, or its Name when AreaName
 * is empty, in red for the selected position and dark grey otherwise. setAreas and
 * setSelectedPosition both call notifyDataSetChanged so the list redraws at once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市/社区选择列表。城市显示Name，社区显示AreaName；选中行以红色显示，-1表示无选中。
 */
public class AreaAdapter extends BaseAdapter {
    private List<Area> areas = new ArrayList<Area>();
    /**
     * -1 marks no selection because no row has that position.
     */
    private int selectedPosition = -1;
    private Context context;

    /**
     * Callers build this in a field initialiser, before the activity is attached, so the inflater
     * is looked up only in getView.
     */
    public AreaAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept, not copied, so later changes to it show after notifyDataSetChanged.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    /**
     * Any value can be passed; one outside the list simply highlights no row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public Area getArea(int position) {
        return areas.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_area_name);
        Area area = areas.get(position);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to Name.
        nameView.setText(TextUtils.isEmpty(area.AreaName) ? area.Name : area.AreaName);
        // Both colors are set on every call so a recycled row loses any old highlight.
        nameView.setTextColor(position == selectedPosition ? Color.parseColor("#dd000b") : Color.parseColor("#333333"));
        return convertView;
    }
}
