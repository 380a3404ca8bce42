/*
 * Fills a broadcast header card with a type icon, title, date and indented content. The
 * constructor also sets a fixed top margin on the card's RecyclerView layout params.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.BroadCast;

public class BroadcastHeaderHolder extends RecyclerView.ViewHolder{

    private RelativeLayout layout;
    private final TextView titleText;
    private final TextView timeText;
    private final TextView contentText;
    private ImageView typeIcon;

    public BroadcastHeaderHolder(Activity activity, View itemView) {
        super(itemView);
        layout = (RelativeLayout) itemView.findViewById(R.id.rl_broadcast);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
        // The value 20 is set in raw pixels, not dp, so the gap looks different on screens of
        // different density.
        params.topMargin = 20;
        layout.setLayoutParams(params);
        this.titleText = (TextView) itemView.findViewById(R.id.tv_broadcast_title);
        this.timeText = (TextView) itemView.findViewById(R.id.tv_broadcast_time);
        this.contentText = (TextView) itemView.findViewById(R.id.tv_broadcast_content);
        this.typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
    }

    public void bindBroadcast(BroadCast broadCast){
        // Type 1 picks one icon; every other value, 0 included, picks the other.
        if (broadCast.broadcast_type == 1) {
            typeIcon.setImageResource(R.drawable.ribao_g);
        } else {
            typeIcon.setImageResource(R.drawable.ribao_o);
        }
        titleText.setText(broadCast.broadcast_title);
        timeText.setText(broadCast.broadcast_createDate);
        // Eight leading spaces indent the first line of the content.
        contentText.setText("        " + broadCast.broadcast_content);
    }

}
