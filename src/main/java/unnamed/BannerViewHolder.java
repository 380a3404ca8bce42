/*
 * Holds one banner row that shows either a sliding advert or an opening-soon image, with one of
 * them visible at a time. The constructor sizes the advert against the screen width once.
 * bindBanners hands slides to the advert only on the first bind after creation or after
 * resetAdvertLoaded, so rebinding the same holder keeps the slideshow already running. Auto-scroll
 * calls are passed straight through to the advert view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.widget.AdvertView;

import java.util.List;

/**
 * <<轮换广告viewholder>>
 **/
public class BannerViewHolder extends RecyclerView.ViewHolder {

    private AdvertView advertView;
    private ImageView openingSoonView;
    /**
     * Set once slides have been handed to the advert, and cleared only by resetAdvertLoaded.
     */
    private boolean advertLoaded = false;

    public BannerViewHolder(View itemView, AdvertView.IPageScrollStateChangeListener listener,int source) {
        super(itemView);
        advertView = (AdvertView) itemView.findViewById(R.id.advert_view);
        openingSoonView = (ImageView) itemView.findViewById(R.id.iv_opening_soon);

        // 按来源决定轮换图高度与屏幕宽度的比例
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) advertView.getLayoutParams();
        // For a 1080 px screen, source 256 gives 720, 258 gives 547, and any other source, such as
        // 257, gives 506.
        if (source == 256)
            params.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 72 / 108;
        else if (source == 258)
            params.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 380 / 750;
        else
            params.height = ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) * 300 / 640;

        advertView.setLayoutParams(params);

        if (listener!=null)
            advertView.setPageScrollStateChangeListener(listener);
    }

    public void bindBanners(List<BaseSliderView> sliders){
        // Visibility is switched back on every bind, which undoes an earlier showOpeningSoon even
        // when the slides are not reloaded.
        openingSoonView.setVisibility(View.GONE);
        advertView.setVisibility(View.VISIBLE);
        if (!advertLoaded) {
            advertView.setAdvert(sliders);
            advertLoaded = true;
        }
    }

    public void resetAdvertLoaded(){
        advertLoaded = false;
    }

    public void startAutoScroll(){
        advertView.startAutoScroll();
    }

    public void stopAutoScroll(){
        advertView.stopAutoScroll();
    }

    public void showOpeningSoon(){
        advertView.setVisibility(View.GONE);
        openingSoonView.setVisibility(View.VISIBLE);
    }
}
