/*
 * Pages through a fixed set of guide images, one per drawable id, and reports a tap on the last
 * image to an optional listener. Each page view is inflated the first time the pager asks for its
 * position and is then cached in pageViews by position. Later instantiateItem calls re-add that
 * same view, and destroyItem only detaches it. The page object handed to the pager is the view
 * itself, which is why isViewFromObject compares identities.
 */
package unnamed;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mirolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <<滑动帮助页面pager适配器>>
 **/
public class GuidePagerAdapter extends PagerAdapter {
    /**
     * The length of this array fixes the page count.
     */
    private int[] imageResIds;

    private Activity activity;
    private List<View> pageViews;
    private OnLastPageClickListener listener;

    public GuidePagerAdapter(Activity activity,int[] resIds) {
        this.imageResIds = resIds;
        this.pageViews = new ArrayList<View>();
        this.activity = activity;

        // The list is pre-filled with nulls so that set(position, view) in instantiateItem has a
        // slot for every page. A null marks a page that has not been built yet.
        for (int i = 0; i < this.imageResIds.length; ++i) {
            this.pageViews.add(null);
        }
    }

    public void setOnLastPageClickListener(OnLastPageClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.imageResIds.length;
    }

    /**
     * 检查view是否对应该页面对象
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 从当前container中删除指定位置的view
     */
    @Override
    public void destroyItem(View container, int position, Object object
    ) {
        // A page that was never built is skipped, and a built page stays in the cache after it is
        // removed.
        if (this.pageViews.get(position) != null) {
            ((ViewPager) container).removeView(this.pageViews.get(position));
        }
    }

    /**
     * 完成当前的页面
     */
    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    /**
     * 返回指定位置的页面实例
     */
    @Override
    public Object instantiateItem(View container, int position) {
        if (this.pageViews.get(position) == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.index_page_item,null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_page_item);
            imageView.setImageResource(this.imageResIds[position]);
            // Only the last image gets a click handler. The listener is read at click time, so it
            // may be set after the page is built.
            if (position == imageResIds.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null) {
                            listener.onLastPageClick();
                        }
                    }
                });
            }
            this.pageViews.set(position,view);
        }
        ((ViewPager) container).addView(this.pageViews.get(position), 0);
        return this.pageViews.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public void startUpdate(View arg0) {
    }

    public interface OnLastPageClickListener {
        void onLastPageClick();
    }
}
