/*
 * Fills a broadcast list row: a title shortened to eight characters, the date, indented content
 * and an icon chosen by type.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.BroadCast;

public class BroadcastItemHolder extends RecyclerView.ViewHolder{

    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private ImageView typeIcon;

    public BroadcastItemHolder(View itemView) {
        super(itemView);
        this.titleText = (TextView) itemView.findViewById(R.id.tv_broadcast_title);
        this.timeText = (TextView) itemView.findViewById(R.id.tv_broadcast_time);
        this.contentText = (TextView) itemView.findViewById(R.id.tv_broadcast_content);
        this.typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
    }

    public void bindBroadcast(BroadCast broadCast){
        // Titles longer than eight characters keep their first eight and get "..." added. Example:
        // "ABCDEFGHIJ" becomes "ABCDEFGH...", while an eight-character title is shown whole.
        if (broadCast.broadcast_title.length() > 8) {
            titleText.setText(broadCast.broadcast_title.substring(0, 8) + "...");
        } else {
            titleText.setText(broadCast.broadcast_title);
        }
        timeText.setText(broadCast.broadcast_createDate);
        // Eight leading spaces indent the first line of the content.
        contentText.setText("        " + broadCast.broadcast_content);
        // Type 1 picks one icon; any other value picks the other.
        if (broadCast.broadcast_type == 1) {
            typeIcon.setImageResource(R.drawable.ribao_g);
        } else {
            typeIcon.setImageResource(R.drawable.ribao_o);
        }
    }
}
