/*
 * Shows one page-by-page list of orders for the "state" passed to newInstance, with each order as
 * a group in an expandable list. Pull-down resets the offset and requests a reload; pull-up
 * advances the offset by pageSize and appends. The first request goes out when the fragment first
 * becomes visible. onOrdersLoaded gets a reload flag and decides whether to replace or append,
 * then expands every group. An empty-state view with a go-home button shows whenever no orders are
 * held.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mirolia.R;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.model.Order;
import com.mirolia.model.result.OrdersResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListFragment extends LazyLoadFragment implements CartOrderApi.OrdersCallback, View.OnClickListener {


    private PullToRefreshExpandableListView listView;
    private OrderExpandableAdapter adapter;
    private List<Order> orders;

    /**
     * Order state filter, read from the arguments in onCreateView and sent with each request.
     */
    private int state;

    private CommonLoadView loadView;
    private View emptyView;
    private View goHomeButton;

    /**
     * Item offset of the next request, not a page number: 0, 10, 20 with pageSize 10.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be present, so the fragment must be created through newInstance;
        // otherwise this throws NullPointerException.
        state = args.getInt("state");

        View view = inflater.inflate(R.layout.fragment_my_order, container, false);

        loadView = (CommonLoadView) view.findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // The retry control reuses the current pageIndex with reload set.
                loadOrders(true);
            }
        });

        listView = (PullToRefreshExpandableListView) view.findViewById(R.id.lv_orders);
        orders = new ArrayList<>();


        adapter = new OrderExpandableAdapter(getActivity(), orders);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                pageIndex = 0;
                listView.setIsComplete(false);
                loadOrders(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                pageIndex += pageSize;
                loadOrders(false);
            }

        });
        // Removing the group indicator hides the expand arrow; groups are expanded in code after
        // each load.
        listView.getRefreshableView().setGroupIndicator(null);
        listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so a tap never collapses an order.
                return true;
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);

        emptyView = view.findViewById(R.id.rl_empty);
        goHomeButton = view.findViewById(R.id.go_to_home);
        goHomeButton.setOnClickListener(this);
        return view;
    }

    /**
     * 加载订单列表
     */
    private void loadOrders(boolean reload) {
        // The reload flag goes to the request, and onOrdersLoaded takes a reload flag to choose
        // between replacing and appending the list.
        CartOrderApi.loadOrders(state, pageIndex, pageSize, reload, this);
    }
    public static OrderListFragment newInstance(int state) {
        Bundle args = new Bundle();
        args.putInt("state", state);
        OrderListFragment f = new OrderListFragment();
        f.setArguments(args);
        return f;
    }


    @Override
    public void onOrdersLoaded(OrdersResult result, boolean reload) {
        listView.onRefreshComplete();
        loadView.loadSuccess();

        if(result.data == null || result.data.ordersList == null || result.data.ordersList.size() <= 0) {
            // An empty reply stops further paging. On a reload it also clears the previous orders.
            if(reload) {
                orders.clear();
                adapter.notifyDataSetChanged();
            }
            // Pull-up stays off until a pull-down resets it.
            listView.setIsComplete(true);
        }else {
            if(reload) {
                // The old orders are cleared only once new ones arrive, so a reload keeps showing
                // the previous rows until then.
                orders.clear();
            }
            orders.addAll(result.data.ordersList);
            adapter.notifyDataSetChanged();

            // 加载的列表数量少于每页数量，不再显示pullToRefresh的底部
            if(result.data.ordersList.size() < pageSize) {
                listView.setIsComplete(true);
            }
        }
        // 展开组
        if(orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Every group is expanded again after each load, including groups that were appended.
            for(int i = 0; i < orders.size(); i++) {
                listView.getRefreshableView().expandGroup(i);
            }
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onOrdersFailed(String message) {
        listView.onRefreshComplete();
        listView.setIsComplete(true);
        // A failure hides the loading view through loadSuccess; no failure view is shown. The
        // empty view appears only if no orders are held.
        loadView.loadSuccess();
        if(orders.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrdersStart(boolean reload) {

    }

    @Override
    protected void onFirstVisible() {
        loadOrders(true);
    }

    @Override
    public void onClick(View v) {
        // Opens MainActivityNew on tab 0. This handler is set only on the go-home button.
        Intent i = new Intent(getActivity(), MainActivityNew.class);
        // 跳转到首页
        i.putExtra("tab", 0);
        startActivity(i);
    }
}
