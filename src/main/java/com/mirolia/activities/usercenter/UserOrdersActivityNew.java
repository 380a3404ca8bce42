/*
 * Shows the member's orders in six tabs, each an OrderListFragment, with a TabLayout bound to a
 * ViewPager. The int extra "state" picks the page shown first. The analytics page calls are paired
 * across onResume and onPause.
 */
package com.mirolia.activities.usercenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentTitlePagerAdapter;
import unnamed.OrderListFragment;

/**
 * 订单列表
 */
public class UserOrdersActivityNew extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * A page index into the fragment list, not the value passed to OrderListFragment.newInstance.
     * The two differ for the last two pages.
     */
    private int orderState;
    private KitchenActionBar actionBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_user_orders_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderState = getIntent().getIntExtra("state", 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单列表"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单列表");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                UserOrdersActivityNew.this.finish();
            }
        });
        actionBar.setTitle("我的订单");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.vp_orders);

        FragmentTitlePagerAdapter adapter = new FragmentTitlePagerAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<>();
        // The page order and the newInstance argument match for the first four pages only: page 4
        // is built with 5 and page 5 with 4. So state 4 opens the fifth page, whose fragment got
        // 5.
        fragments.add(OrderListFragment.newInstance(0));
        fragments.add(OrderListFragment.newInstance(1));
        fragments.add(OrderListFragment.newInstance(2));
        fragments.add(OrderListFragment.newInstance(3));
        fragments.add(OrderListFragment.newInstance(5));
        fragments.add(OrderListFragment.newInstance(4));
        adapter.setFragments(fragments);
        // Six titles, one for each fragment in the same order, so adding or moving a fragment
        // needs the same change here.
        adapter.setTitles(new String[]{"全部", "准备中", "配送中", "已送达", "已完成", "已取消"});
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(orderState);
        // Keeps one page on each side of the current one alive; pages further away may be
        // destroyed and rebuilt when revisited.
        viewPager.setOffscreenPageLimit(1);
    }
}
