/*
 * Small builder around Glide: each getInstance call returns a fresh loader, the setters store the
 * URL and placeholder, and showImageView starts the load.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载的小封装（基于 Glide）：getInstance(ctx).setImageUrl(url).setPlaceholderImage(id).showImageView(iv)
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private int placeholder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader setImageUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setPlaceholderImage(int resId) {
        this.placeholder = resId;
        return this;
    }

    public void showImageView(ImageView imageView) {
        // A placeholder id of 0 means none was set; when one is set, it is also shown if the load
        // fails.
        if (placeholder != 0) {
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
