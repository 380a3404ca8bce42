/*
 * Renders one slide of an image carousel. getView inflates the banner layout, picks the image URL
 * from whichever of four data types it was given, decides whether the play icon shows, and loads
 * the image with Glide. The same object listens for clicks on both the play icon and the whole
 * slide, and onClick routes each click by view id to the play or item listener. Either listener
 * may be set before or after getView, because both are read only when a click arrives.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.mirolia.R;
import com.mirolia.model.Banner;
import com.mirolia.model.Product;
import com.mirolia.model.StoreBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BannerSliderView extends BaseSliderView implements View.OnClickListener{

    private PlayClickListener playClickListener;
    private ItemClickListener itemClickListener;
    /**
     * Slide payload. Its runtime type selects the URL field in getView, and onClick passes it to
     * ItemClickListener.
     */
    private Object data;
    /**
     * Only 0 lets the play icon appear. Any other value hides it for StoreBanner and String data.
     */
    private final int viewType;

    public BannerSliderView(Context context,Object data, int viewType) {
        super(context);
        this.data = data;
        this.viewType = viewType;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.banner_item, null);
        ImageView target = (ImageView)v.findViewById(R.id.iv_banner);
        ImageView playImg = (ImageView) v.findViewById(R.id.iv_play);
        View playBtn = v.findViewById(R.id.iv_play);
        String url = "";

        // Product and Banner data leave the play icon at whatever visibility the layout declares.
        if(data instanceof Product){
            url = ((Product) data).imageUrl;
        } else if (data instanceof Banner){
            url = ((Banner) data).imageUrl;
        } else if (data instanceof StoreBanner){
            url = ((StoreBanner) data).store_bannerImage;
            // A store banner shows the play icon only when its type is 3 and the view type is 0.
            if (viewType == 0 && ((StoreBanner) data).store_bannerType == 3){
                playBtn.setVisibility(View.VISIBLE);
            } else {
                playBtn.setVisibility(View.GONE);
            }
        } else if (data instanceof String){
            // A bare String is used as the image URL itself, and in view type 0 it always gets the
            // play icon.
            url = (String) data;
            if (viewType == 0){
                playBtn.setVisibility(View.VISIBLE);
            } else {
                playBtn.setVisibility(View.GONE);
            }
        }

        // A null or empty URL, including data of any other type, loads the default drawable
        // resource with no disk caching. Otherwise the same drawable serves as placeholder and
        // error image.
        if (!TextUtils.isEmpty(url)){
            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(target);
        } else {
            Glide.with(getContext())
                    .load(Integer.valueOf(R.drawable.default_img))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(target);
        }

        playImg.setOnClickListener(this);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // A click on the play icon goes only to the play listener. A click anywhere else on the
        // slide reports the data object.
        if (view.getId() == R.id.iv_play){
            if (playClickListener != null){
                playClickListener.onPlayClick();
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data);
            }
        }
    }

    public static interface PlayClickListener{
        void onPlayClick();
    }

    public static interface ItemClickListener{
        void onItemClick(Object data);
    }

}
