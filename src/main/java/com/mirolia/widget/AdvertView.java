/*
 * Shows a list of slider views as ViewPager pages and can flip them on a timer. setAdvert builds a
 * new adapter over the sliders' views and swaps the shared pages list that scrollTask reads for
 * the page count. startAutoScroll and stopAutoScroll set the autoScroll flag and schedule or
 * cancel scrollTask on this view's message queue. The page-change listener pauses the timer while
 * the user drags and restarts it when paging goes idle, then forwards every scroll state to the
 * optional external listener.
 */
package com.mirolia.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮换广告：ViewPager 翻页显示 BaseSliderView，可自动轮播
 */
public class AdvertView extends FrameLayout {

    private static final long SCROLL_INTERVAL = 4000;

    private final ViewPager viewPager;
    private List<View> pages = new ArrayList<>();
    private boolean autoScroll;
    private IPageScrollStateChangeListener pageScrollStateChangeListener;

    /**
     * Wraps from the last page to the first: with 3 pages on item 2, (2 + 1) % 3 = 0. It
     * reschedules itself even with 0 or 1 page, so only stopAutoScroll ends it.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AdvertView(Context context) {
        this(context, null);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停轮播，松开后重新计时
                if (autoScroll) {
                    // Any state change cancels the pending flip, and only IDLE schedules a new
                    // one, so the next flip comes a full interval after paging settles.
                    removeCallbacks(scrollTask);
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        postDelayed(scrollTask, SCROLL_INTERVAL);
                    }
                }
                if (pageScrollStateChangeListener != null) {
                    pageScrollStateChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Each call replaces both the adapter and pages, so the timer uses the new page count on its
     * next run.
     */
    public void setAdvert(List<BaseSliderView> sliders) {
        final List<View> views = new ArrayList<>();
        for (BaseSliderView slider : sliders) {
            views.add(slider.getView());
        }
        pages = views;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the View itself, matching instantiateItem returning the page
                // View.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = views.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated calls from running two timers at once.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        // Clearing the flag also stops the drag listener from restarting the timer.
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    public void setPageScrollStateChangeListener(IPageScrollStateChangeListener listener) {
        this.pageScrollStateChangeListener = listener;
    }

    public interface IPageScrollStateChangeListener {
        void onPageScrollStateChanged(int state);
    }
}
