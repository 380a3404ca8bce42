/*
 * Lists sub-category sections by name, one text row each. getView either inflates a new row and
 * stores its ViewHolder in the tag, or takes the holder from a recycled row, then writes the
 * section's name. This lets the list view reuse rows freely. The list is read directly and must
 * not be null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Section;

import java.util.List;

/**
 * <<二级分类列表adapter>>
 **/
public class SectionAdapter extends BaseAdapter {

    private List<Section> sections;
    private LayoutInflater inflater;

    public SectionAdapter(Context context, List<Section> sectionList){
        this.sections = sectionList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated without a parent, so layout parameters on the row's root are not applied.
            convertView = inflater.inflate(R.layout.layout_category_list_item,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        Section section = sections.get(position);
        holder.nameView.setText(section.store_sectionName);

        return convertView;
    }

    class ViewHolder{
        private TextView nameView;
    }
}
