/*
 * Binds a Terminal into a list row showing its serial number, area name and a status badge. The
 * status string picks the badge text, colour and background drawable. For a null terminal, bind
 * does nothing.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Terminal;

public class TerminalViewHolder extends RecyclerView.ViewHolder {
    private TextView siteNumText;
    private TextView siteNameText;
    private TextView statusText;

    public TerminalViewHolder(View itemView) {
        super(itemView);
        siteNumText = (TextView) itemView.findViewById(R.id.tv_site_num);
        siteNameText = (TextView) itemView.findViewById(R.id.tv_site_name);
        statusText = (TextView) itemView.findViewById(R.id.tv_site_status);
    }

    public void bind(Terminal terminal) {
        if (terminal != null) {
            siteNumText.setText(terminal.serialnumber);
            siteNameText.setText(terminal.areaName);
            // Switching on a String calls its hashCode, so a null statusCout throws
            // NullPointerException. The first and third cases share the same colour and
            // background. Any value outside the four cases leaves statusText unchanged, including
            // text left from an earlier bind.
            switch (terminal.statusCout){
                case "购买中":
                    statusText.setText("购买中");
                    statusText.setTextColor(Color.parseColor("#f57e1e"));
                    statusText.setBackgroundResource(R.drawable.ecooksite_status_admin);
                    break;
                case "维护中":
                    statusText.setText("维护中");
                    statusText.setTextColor(Color.parseColor("#ff0000"));
                    statusText.setBackgroundResource(R.drawable.ecooksite_status_close);
                    break;
                case "上货中":
                    statusText.setText("上货中");
                    statusText.setTextColor(Color.parseColor("#f57e1e"));
                    statusText.setBackgroundResource(R.drawable.ecooksite_status_admin);
                    break;
                case "营业中":
                    statusText.setText("营业中");
                    statusText.setTextColor(Color.parseColor("#0bb550"));
                    statusText.setBackgroundResource(R.drawable.ecooksite_status_on);
                    break;
            }

        }
    }

}
