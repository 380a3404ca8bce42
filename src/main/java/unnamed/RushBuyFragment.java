/*
 * Shows the rush-buy product list for one date and loads it through ShopApi, with this fragment as
 * the callback. newInstance puts the date and flag in the arguments, and onCreateView reads them
 * back, builds the list and its adapter, wires the retry and pull-to-refresh listeners, then
 * starts the first load. A refresh or retry requests with isLoadMore false, and a pull-up requests
 * with true. onSuccess refills the two lists in place and notifies the adapter, while onError
 * marks the loading view failed and shows the message.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.mirolia.model.Product;
import com.mirolia.model.result.RushBuyResult;
import com.mirolia.widget.BackToTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RushBuyFragment extends Fragment  implements
        ShopApi.RushBuyListCallback {

        /**商品数据*/
        private List<Product> products = new ArrayList<Product>();
        /**更多商品数据*/
        private List<Product> moreProducts = new ArrayList<Product>();
        /**商品展示*/
        private RushBuyAdapter adapter ;
        /**刷新栏*/
        private PullToRefreshRecyclerView refreshView;

        /**
         * Date read from the arguments and passed unchanged to every ShopApi.loadRushBuyList call
         * and to the adapter.
         */
        private String date;

        /**
         * Read from the arguments; onSuccess uses it to decide what to pass to setIsComplete after
         * each load.
         */
        private boolean isFirst;
        private CommonLoadView loadView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {

                // Requires creation through newInstance; without arguments getArguments returns
                // null and the next line throws.
                Bundle bundle = getArguments();
                date = bundle.getString("date");
                isFirst = bundle.getBoolean("isFirst");

                View view = inflater.inflate(R.layout.layout_rush_buy_fragment, null);
                loadView = (CommonLoadView) view.findViewById(R.id.common_loading);
                // A retry from the loading view sends the same non-load-more request as the first
                // load.
                loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

                        @Override
                        public void commonLoad() {
                                loadData();
                        }
                });

                refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_rushbuy_list);
                RecyclerView listView = refreshView.getRefreshableView();

                listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
                // Both lists are later cleared and refilled in place, never reassigned, so the
                // references handed to the adapter here stay the ones onSuccess updates.
                adapter = new RushBuyAdapter(getActivity(), products, moreProducts,isFirst,date);
                listView.setAdapter(adapter);

                //设置刷新监听
                refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {


                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                                loadData();
                                MobclickAgent.onEvent(getActivity(), "RushbuyRefresh");
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                           // The true flag makes onSuccess put the result into moreProducts
                           // instead of replacing products.
                           ShopApi.loadRushBuyList(date,true,RushBuyFragment.this);
                        }
                });

                //设置上下皆可刷新
                refreshView.setMode(PullToRefreshBase.Mode.BOTH);

                BackToTopView backToTop = (BackToTopView) view.findViewById(R.id.iv_top);
                backToTop.setRecyclerView(listView, 20);
                // Runs after the adapter and listeners exist, because the callbacks use loadView,
                // refreshView and adapter.
                loadData();
                return view;
        }

        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);
        }




        private void loadData(){
                        ShopApi.loadRushBuyList(date, false, RushBuyFragment.this);
        }



        @Override
        public void onLoadStart() {

        }

        /**
         * Worked case: when isFirst is true and isLoadMore is false, setIsComplete gets false.
         * Every load-more result, and every result in a fragment whose isFirst is false, gets
         * true.
         */
        @Override
        public void onSuccess(RushBuyResult result, boolean isLoadMore) {
                loadView.loadSuccess();
                refreshView.onRefreshComplete();
                if (isFirst){
                        if (isLoadMore){
                                refreshView.setIsComplete(true);
                        }else{
                                refreshView.setIsComplete(false);
                        }
                }else{
                        refreshView.setIsComplete(true);
                }

                // A null or empty list leaves the current items on screen and skips the notify.
                if ((result.data !=null) && (result.data.RushBuyList!=null)&&
                        (result.data.RushBuyList.size()>0)){
                        // Cleared on every non-empty result. A refresh therefore drops earlier
                        // load-more items, and a new load-more replaces the previous extra items
                        // rather than appending to them.
                        moreProducts.clear();

                        if ((isLoadMore)){
                                moreProducts.addAll(result.data.RushBuyList);
                        }else {
                                products.clear();
                                products.addAll(result.data.RushBuyList);
                        }
                        adapter.notifyDataSetChanged();
                }
        }

        @Override
        public void onError(String msg) {
                // Ends the refresh animation as well, so a failed pull does not leave the header
                // spinning.
                loadView.loadFail();
                refreshView.onRefreshComplete();
                AppToast.ShowToast(msg);
        }

        @Override
        public void onResume() {
                super.onResume();
                // Page tracking opened here is closed by the matching onPageEnd call in onPause.
                MobclickAgent.onPageStart("抢购");
                // The adapter is null until onCreateView has run.
                if (adapter != null){
                        adapter.notifyDataSetChanged();
                }
        }

        @Override
        public void onPause() {
                super.onPause();
                MobclickAgent.onPageEnd("抢购");
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
        }


        /**
         * Stores the two values under the keys that onCreateView reads, so they survive fragment
         * re-creation.
         */
        public static RushBuyFragment newInstance(String date,boolean isFirst){
                Bundle bundle = new Bundle();
                bundle.putString("date", date);
                bundle.putBoolean("isFirst", isFirst);
                RushBuyFragment fragment = new RushBuyFragment();
                fragment.setArguments(bundle);
                return  fragment;
        }

}
