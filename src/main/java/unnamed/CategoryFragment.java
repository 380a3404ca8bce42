/*
 * Shows a two-pane category browser: the left list holds top-level categories, the right list
 * holds the subcategories of the selected one, and a button opens the product list for that
 * selection. Data comes from CategoryApi, and its start, success and fail callbacks drive the
 * CommonLoadView. The first load is started by onFirstVisible from LazyLoadFragment, and the load
 * view's retry listener can start it again. selectedCategoryId and selectedLevel are shared state:
 * they are set to the first category on load and on each left-list tap, then read when the button
 * is clicked. initViews must run before any callback, because the callbacks use the lists,
 * adapters and button it creates.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.mirolia.R;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.activities.category.SearchActivity;
import com.mirolia.model.Category;
import com.mirolia.model.result.CategoryListResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends LazyLoadFragment implements CategoryApi.CategoryCallback, View.OnClickListener {
    private CategoryNameAdapter categoryAdapter;
    private List<Category> categories;
    private CategoryListAdapter subCategoryAdapter;
    private List<Category> subCategories;
    private TextView getAllButton;
    private CommonLoadView loadView;
    private String selectedCategoryId;

    /**
     * Stays -1 until categories load or one is tapped, and that value is what the button sends as
     * the "level" extra.
     */
    private int selectedLevel = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        KitchenActionBar actionbar = (KitchenActionBar)view.findViewById(R.id.actionbar);
        actionbar.setSearchFull(R.drawable.actionbar_search_transparent_black_bg, -1);
        actionbar.setLeftVisible(View.GONE);  //隐藏返回按钮
        // A tap on the full-width search bar opens SearchActivity and also reports an analytics
        // event.
        actionbar.setSearchFullClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                CategoryFragment.this.startActivity(intent);

                //友盟统计
                HashMap<String, String> map = new HashMap<String, String>();
                // The "source" value tags this screen as the place the search was entered from.
                map.put("source", "分类");
                MobclickAgent.onEvent(CategoryFragment.this.getActivity(), "EnterSearch", map);
            }
        });
        loadView = (CommonLoadView)view.findViewById(R.id.common_loading);
        // The load view's retry action reruns the same request as the first load.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                loadCategories();
            }
        });

        final ListView categoryNameListView = (ListView)view.findViewById(R.id.lv_category_name);
        final ListView subCategoryListView = (ListView)view.findViewById(R.id.lv_category_sub);

        categories = new ArrayList<>();
        categoryAdapter = new CategoryNameAdapter(getActivity(), categories);
        categoryNameListView.setAdapter(categoryAdapter);
        categoryNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is highlighted before the right pane is rebuilt for it.
                categoryAdapter.setSelectedPosition(position);
                Category category = categories.get(position);
                // The list object given to subCategoryAdapter is cleared and refilled in place
                // rather than replaced by a new list.
                subCategories.clear();
                subCategories.addAll(category.subProductCategoryList);
                subCategoryAdapter.notifyDataSetChanged();
                subCategoryListView.setAdapter(subCategoryAdapter);
                getAllButton.setText("查看所有" + category.name);
                // Tapping a category also retargets the button, so "view all" always matches the
                // highlighted row.
                selectedCategoryId=category.ID;
                selectedLevel = category.level;
            }
        });
        // Position 0 is highlighted before any data arrives, which matches the first category that
        // onCategoriesLoaded picks by default.
        categoryAdapter.setSelectedPosition(0);
        // The click listener above reads subCategories only when tapped, so creating the list
        // after attaching the listener is fine.
        subCategories = new ArrayList<>();
        subCategoryAdapter = new CategoryListAdapter(getActivity(), subCategories);
        subCategoryListView.setAdapter(subCategoryAdapter);

        getAllButton = (TextView)view.findViewById(R.id.tv_get_all_product);
        getAllButton.setOnClickListener(this);
    }

    private void loadCategories() {
        CategoryApi.loadCategories(this);
    }

    @Override
    public void onCategoriesLoaded(CategoryListResult result) {
        // The old list is cleared before the result is checked.
        categories.clear();
        loadView.loadSuccess();
        // With a null or empty result the load view still reports success, and the adapters are
        // not notified.
        if(result.data!=null && result.data.productCategoryList!=null && result.data.productCategoryList.size()>0){
            categories.addAll(result.data.productCategoryList);

            // 默认选中第一个分类
            selectedLevel = categories.get(0).level;
            selectedCategoryId = categories.get(0).ID;

            subCategories.addAll(categories.get(0).subProductCategoryList);
            categoryAdapter.notifyDataSetChanged();
            subCategoryAdapter.notifyDataSetChanged();
            getAllButton.setText("查看所有" + categories.get(0).name);
        }
    }

    @Override
    public void onCategoriesFailed(String message) {
        loadView.loadFail();
    }

    @Override
    public void onCategoriesStart() {
        loadView.startLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_all_product:
                Intent intent = new Intent(getActivity(), ProductListActivityNew.class);
                // The empty-string prefix turns the ID into a String extra.
                intent.putExtra("ID",""+selectedCategoryId);
                intent.putExtra("level",selectedLevel);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onFirstVisible() {
        // Loads only while the left list is empty, so data that is already listed is not requested
        // again.
        if (categories !=null && categories.size()<=0) {
            loadCategories();
        }
    }
}
