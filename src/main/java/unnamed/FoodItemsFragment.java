/*
 * Lists articles in a pull-to-refresh RecyclerView, in one of two modes set by the "from"
 * argument: the discover feed (0), backed by foodItems, or the user's collections (any other
 * value), backed by collectionItems. Pull-down resets offset to 0 and replaces the list. Pull-up
 * asks for the page after the rows already listed. The HomeApi callbacks add rows and mark the
 * view complete once a page comes back shorter than pageSize. Tapping a row toggles its collected
 * state; in collection mode a success removes the row. Each time the fragment becomes visible, and
 * in collection mode on resume, the whole listed range is reloaded as a first load.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.mirolia.R;
import com.mirolia.model.FoodItem;
import com.mirolia.model.MyFoodItem;
import com.mirolia.model.result.CommonBoolResult;
import com.mirolia.model.result.FoodItemListResult;
import com.mirolia.model.result.MyFoodItemResult;
import com.mirolia.widget.KitchenActionBar;

import java.util.ArrayList;
import java.util.List;

public class FoodItemsFragment extends LazyLoadFragment
        implements HomeApi.CollectionToggleCallback,
        HomeApi.DiscoverArticleCallback, HomeApi.MyArticleCollectionCallback, FoodItemAdapter.ItemClickListener {
    private PullToRefreshRecyclerView refreshView;
    private FoodItemAdapter foodAdapter;
    /**
     * Only the list for the current mode is created in initViews; the other stays null, so code
     * that touches a list first checks fromType.
     */
    private List<FoodItem> foodItems;//发现/食趣
    private List<MyFoodItem> collectionItems;//我的收藏
    private CommonLoadView loadView;

    private int fromType;//0：发现/食趣  其他：我的收藏
    /**
     * This is a row offset: 0 for the first load and a refresh, else the number of rows listed.
     */
    private int offset=0;
    /**
     * A page shorter than this ends paging: for example, 5 rows returned when 8 were asked for
     * marks the view complete, and pull-up is no longer offered.
     */
    private int pageSize=8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments=getArguments();
        // getArguments returns null when the fragment was built without arguments, and this line
        // would then throw; newInstance always supplies them.
        fromType=arguments.getInt("from");
        View view=inflater.inflate(R.layout.activity_food_items,null);
        initViews(view);
        return view;
    }

    //加载数据
    private void loadData(boolean isFirstLoad){
        // isFirstLoad is passed through to the callback, which uses it to decide whether to clear
        // before adding.
        if(fromType==0){
            HomeApi.loadDiscoverArticles(offset, pageSize, isFirstLoad, this);
        }else{
            HomeApi.loadMyArticleCollections(offset, pageSize, isFirstLoad, this);
        }
    }

    private void initViews(View view) {
        KitchenActionBar actionbar= (KitchenActionBar) view.findViewById(R.id.actionbar);
        refreshView= (PullToRefreshRecyclerView) view.findViewById(R.id.lv_food_items);
        RecyclerView recyclerView=refreshView.getRefreshableView();
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The mode sets the title, whether the back button is shown and works, and which list the
        // adapter shows.
        if(fromType==0){
            actionbar.setTitle("食趣");
            actionbar.setLeftVisible(View.GONE);//隐藏返回按钮
            foodItems=new ArrayList<>();
            foodAdapter=new FoodItemAdapter(getActivity(),foodItems);
        }else{
            actionbar.setTitle("我的收藏");
            actionbar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
                @Override
                public void onActionBarClicked() {
                    getActivity().finish();
                }
            });
            collectionItems=new ArrayList<>();
            foodAdapter=new FoodItemAdapter(getActivity(),collectionItems);
        }
        // The adapter reports taps back to onClick(int), carrying the row position.
        foodAdapter.setListener(this);
        recyclerView.setAdapter(foodAdapter);

        loadView= (CommonLoadView) view.findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                loadData(true);
            }
        });

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                offset=0;
                // Resetting the complete flag turns pull-up back on after an earlier short page
                // had turned it off.
                refreshView.setIsComplete(false);
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The offset is set to the number of rows already listed before the request. For
                // example, 16 listed rows ask for rows 16 to 23.
                offset=(fromType==0 ? foodItems.size() : collectionItems.size());
                loadData(false);
            }
        });
        // BOTH enables both pull-down refresh and pull-up paging.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新我的收藏数据
        if(fromType!=0 && (collectionItems!=null && collectionItems.size()>0)){
            // Rereads the listed range in one request: with 16 rows, it asks for offset 0 and size
            // 16 as a first load, so the list is replaced and collections removed elsewhere
            // disappear.
            HomeApi.loadMyArticleCollections(0, collectionItems.size(), true, this);
        }
    }

    public static FoodItemsFragment newInstance(int from){
        Bundle arguments=new Bundle();
        arguments.putInt("from",from);
        FoodItemsFragment fragment=new FoodItemsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onArticlesLoaded(FoodItemListResult result, boolean isFirstLoad) {
        refreshView.onRefreshComplete();
        loadView.loadSuccess();
        // The list is cleared only when the page has rows, so an empty first-load response keeps
        // the old rows in place.
        if(result.data!=null && result.data.discoverArticleList!=null && result.data.discoverArticleList.size()>0){
            if(isFirstLoad){
                foodItems.clear();
            }
            foodItems.addAll(result.data.discoverArticleList);
            foodAdapter.notifyDataSetChanged();
            if(result.data.discoverArticleList.size()<pageSize) refreshView.setIsComplete(true);
        }else{
            refreshView.setIsComplete(true);
        }
    }

    @Override
    public void onArticlesError(String message) {
        refreshView.onRefreshComplete();
        loadView.loadFail();
    }

    @Override
    public void onMyArticlesLoaded(MyFoodItemResult result, boolean isFirstLoad) {
        refreshView.onRefreshComplete();
        loadView.loadSuccess();
        // Unlike the discover callback, this clears before checking the data, so an empty first
        // load empties the list and then shows the empty-state message below.
        if(isFirstLoad) collectionItems.clear();
        if(result.data!=null && result.data.memberCollectionOfArticlesList!=null && result.data.memberCollectionOfArticlesList.size()>0){
            collectionItems.addAll(result.data.memberCollectionOfArticlesList);
            foodAdapter.notifyDataSetChanged();
            if(result.data.memberCollectionOfArticlesList.size()<pageSize) refreshView.setIsComplete(true);
        }else{
            refreshView.setIsComplete(true);
        }
        if(collectionItems.size()<=0){
            loadView.loadFail("暂时还没有收藏", R.drawable.shoucang_g);
        }
    }

    @Override
    public void onMyArticlesError(String message) {
        refreshView.onRefreshComplete();
        // On error, rows already listed stay; the empty-state message appears only when nothing is
        // listed.
        if(collectionItems.size()<=0){
            loadView.loadFail("暂时还没有收藏", R.drawable.shoucang_g);
        }
    }

    @Override
    public void onClick(int position) {
        if(fromType==0){
            FoodItem item=foodItems.get(position);
            // Asks for the opposite of the row's current flag, and passes the position along so
            // onToggleSuccess can find the row again.
            HomeApi.toggleArticleCollection(position, !item.isCollection, item.ID, this);
        }else{
            // In collection mode a tap always un-collects, because every listed row is already
            // collected.
            HomeApi.toggleArticleCollection(position, false, collectionItems.get(position).articleID, this);
        }
    }

    @Override
    public void onToggleSuccess(CommonBoolResult result, boolean isCollection, int position) {
        if(fromType==0){
            // The row flag is changed only after the server confirms the toggle.
            foodItems.get(position).isCollection=isCollection;
            foodAdapter.notifyDataSetChanged();
        }else{
            // Removes by the position captured at tap time; the rows below shift up by one.
            collectionItems.remove(position);
            foodAdapter.notifyDataSetChanged();

            if(collectionItems.size()<=0){
                loadView.loadFail("暂时还没有收藏",R.drawable.shoucang_g);
            }
        }
    }

    @Override
    public void onToggleError(String message) {
        AppToast.ShowToast(message);
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // On the first visible call the list is still empty, so only later returns to this page
        // trigger the reload of the listed range.
        if(isVisibleToUser){

            if(fromType==0){//从发现/食趣进入
                if(foodItems!=null && foodItems.size()>0){
                    HomeApi.loadDiscoverArticles(0, foodItems.size(), true, this);
                }
            }else{//从我的收藏进入
                if(collectionItems!=null && collectionItems.size()>0){
                    HomeApi.loadMyArticleCollections(0, collectionItems.size(), true, this);
                }
            }
        }
    }

    @Override
    protected void onFirstVisible() {
        // Called once by LazyLoadFragment, the first time the view exists while it is visible.
        loadData(true);
    }
}
