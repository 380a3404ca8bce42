/*
 * Lists product categories, each row showing the category name above a non-scrolling grid of its
 * subcategories. getView reuses rows through a CategoryHolder tag, binds the name, and builds a
 * fresh SubCategoryGridAdapter from the row's subcategory list. Tapping the name and tapping a
 * grid cell both go through openProductList. That method starts ProductListActivityNew with the
 * chosen category's ID and level as extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.model.Category;
import com.mirolia.widget.NonScrollGridView;

import java.util.List;

/**
 * 商品分类列表适配器
 */
public class CategoryListAdapter extends BaseAdapter {

	private List<Category> categories;
	private Context context;
	private LayoutInflater inflater;

	public CategoryListAdapter(Context context,List<Category> categories){
		this.categories = categories;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null because nothing here guards against null.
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
		final Category category;
		CategoryHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_sub_name_list_item, null);
			holder = new CategoryHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_sub_name);
			holder.productGrid = (NonScrollGridView) convertView.findViewById(R.id.gv_category_sub_product);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}

		category = categories.get(position);
		holder.nameView.setText(category.name);
		// Listeners are set again on every bind, so a recycled row opens the category now at this
		// position and not the one it first showed.
		holder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openProductList(category.ID, category.level);
			}
		});

		// A new grid adapter is made on each bind because each row's subcategory list differs.
		SubCategoryGridAdapter adapter = new SubCategoryGridAdapter(context,category.subProductCategoryList);
		holder.productGrid.setAdapter(adapter);
		holder.productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes the same subProductCategoryList that the grid adapter
				// was built from, so the tapped cell maps to its own subcategory.
				Category subCategory = category.subProductCategoryList.get(position);
				openProductList(subCategory.ID, subCategory.level);
			}
		});
		return convertView;
	}

	private void openProductList(String ID, int level) {
		Intent intent = new Intent(context, ProductListActivityNew.class);
		// Concatenating with "" sends the ID as a String extra. A null ID arrives as the text
		// "null".
		intent.putExtra("ID", "" + ID);
		intent.putExtra("level", level);
		context.startActivity(intent);
	}

	class CategoryHolder{
		private TextView nameView;
		private NonScrollGridView productGrid;

		private CategoryHolder() {}
	}

}
