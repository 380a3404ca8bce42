/*
 * Shows the first image of a community post in a view whose height follows the screen width at a
 * 428:640 ratio, with a no-picture image until a load succeeds.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirolia.R;

import java.util.List;
import com.bumptech.glide.Glide;

public class CommunityImageHolder extends RecyclerView.ViewHolder {


    private final Activity activity;
    private final ImageView image;

    public CommunityImageHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.image = (ImageView) itemView.findViewById(R.id.iv_community_image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // Example: a 1080px wide screen gives 1080 * 428 / 640 = 722.25, truncated to 722px.
        params.height = ScreenUtils.getScreenWidth(activity) * 428 / 640;
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.community_no_picture);
    }

    public void bindImages(List<String> images) {
        // Only the first image is shown. A null or empty list, or an empty first URL, starts no
        // load and shows the no-picture image.
        if (images != null && images.size() > 0 && !TextUtils.isEmpty(images.get(0))) {
            Glide.with(
                     activity).load(images.get(0)).placeholder(R.drawable.community_no_picture).error(R.drawable.community_no_picture).into(image);

        } else {
            // Clearing cancels a load from an earlier bind of this recycled view, so it cannot
            // replace the no-picture image later.
            Glide.clear(image);
            image.setImageResource(R.drawable.community_no_picture);
        }
    }
}
