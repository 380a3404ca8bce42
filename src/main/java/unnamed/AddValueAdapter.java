/*
 * Fills a list with one row per AddValue entry, showing its title and an image sized to the screen
 * width. getView either inflates a new row and stores a ViewHolder in its tag, or takes the holder
 * from a recycled row. Either way, each call rebinds the text, the image height and the image, so
 * a reused row keeps nothing from the entry it showed before. The adapter reads the list it was
 * given directly, so changes to that list show up only after the owner notifies the list view.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.model.AddValue;

import java.util.List;
import com.bumptech.glide.Glide;

/**
 * <<增值服务列表Adapter>>
 **/
public class AddValueAdapter extends BaseAdapter {

    private Activity activity;
    private List<AddValue> valueList;
    private LayoutInflater inflater;

    public AddValueAdapter(Activity activity, List<AddValue> adds){
        this.activity = activity;
        this.valueList = adds;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The count, the item and the position-as-id all index the same list, which must not be
        // null.
        return valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so layout parameters declared on the row's
            // root are not applied.
            convertView = inflater.inflate(R.layout.layout_add_value_list_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_value_type);
            holder.describeView = (TextView) convertView.findViewById(R.id.tv_value_describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AddValue value = valueList.get(position);
        holder.describeView.setText(value.valueAdded_title);
        // The height is set on every bind to screen width × 300 / 640 in integer math, so a 1080
        // px wide screen gives 506 px. The cast assumes the image sits inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 300/640;
        holder.imageView.setLayoutParams(params);
        // A non-empty image address is loaded; otherwise the row is loaded with the placeholder
        // drawable. Placeholder and error use the same drawable.
        if (!TextUtils.isEmpty(value.valueAdded_image)){
            Glide.with(activity)
                    .load(value.valueAdded_image)
                    .placeholder(R.drawable.no_pic_homepage_sale2)
                    .error(R.drawable.no_pic_homepage_sale2)
                    .into(holder.imageView);
        } else {
            Glide.with(activity)
                    .load(R.drawable.no_pic_homepage_sale2)
                    .into(holder.imageView);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView describeView;
    }
}
