/*
 * BaseAdapter for a grid of sub-categories. It inflates or reuses a cell, then fills the cell's
 * name and image for each position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirolia.R;
import com.mirolia.model.Category;

import java.util.List;

/**
 * 二级分类网格，每格显示分类图片和名称。A null list shows no cells.
 */
public class SubCategoryGridAdapter extends BaseAdapter {
    private Context context;
    private List<Category> categories;
    private LayoutInflater inflater;

    public SubCategoryGridAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count guards against a null list, so getView and getItem are not reached for one.
        return categories == null ? 0 : categories.size();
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
            convertView = inflater.inflate(R.layout.item_sub_category_grid, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_sub_category);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_sub_category_name);
        Category category = categories.get(position);
        nameView.setText(category.name);
        // An empty image field shows the default drawable directly. Otherwise Glide loads the URL,
        // using the same drawable as placeholder and on error.
        if (TextUtils.isEmpty(category.image)) {
            imageView.setImageResource(R.drawable.default_img);
        } else {
            Glide.with(context).load(category.image).placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img).into(imageView);
        }
        return convertView;
    }
}
