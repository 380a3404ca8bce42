/*
 * ListView adapter for the top-level category names, with one position marked as selected.
 * setSelectedPosition stores the index and redraws the list. getView then sets the selected flag,
 * text color and background on every row, so a recycled view never keeps an old highlight.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Category;

import java.util.List;

/**
 * 左侧一级分类名称列表，选中项白底红字
 */
public class CategoryNameAdapter extends BaseAdapter {
    private List<Category> categories;
    private LayoutInflater inflater;
    /**
     * Starts at the first category; an index beyond the list simply highlights no row.
     */
    private int selectedPosition = 0;

    public CategoryNameAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_name, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
        nameView.setText(categories.get(position).name);
        boolean selected = position == selectedPosition;
        nameView.setSelected(selected);
        // Both branches set colors each time because convertView may come from a row that was
        // previously selected.
        nameView.setTextColor(selected ? Color.parseColor("#dd000b") : Color.parseColor("#333333"));
        convertView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#f5f5f5"));
        return convertView;
    }
}
