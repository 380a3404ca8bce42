/*
 * Binds one help-request record in one of two styles picked by the type argument. Type 0 uses
 * yellow drawables, shows the sponsor as requester and opens RequestDetailActivity with from set
 * to 0. Any other type uses blue drawables, shows the helper and opens InteractionDetailActivity.
 * Both then fill the dates and request text, and set the time label from the request's status.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.community.InteractionDetailActivity;
import com.mirolia.activities.community.RequestDetailActivity;
import com.mirolia.model.HelpRequest;

public class InteractionHolder extends RecyclerView.ViewHolder {


    private Activity activity;
    private TextView typeText;
    private TextView who, startTime, completeTime, requestThing, requestDetail, completeLabel, requesterLabel;
    private LinearLayout container;
    private ImageView statusIcon;

    public InteractionHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        container = (LinearLayout) itemView.findViewById(R.id.ll_my_interaction_info);
        typeText = (TextView) itemView.findViewById(R.id.tv_type);
        requesterLabel = (TextView) itemView.findViewById(R.id.tv_interaction_type_man);
        who = (TextView) itemView.findViewById(R.id.tv_who);
        startTime = (TextView) itemView.findViewById(R.id.tv_start_time);
        completeTime = (TextView) itemView.findViewById(R.id.tv_complete_time);
        completeLabel = (TextView) itemView.findViewById(R.id.tv_complete);
        requestThing = (TextView) itemView.findViewById(R.id.tv_request_thing);
        requestDetail = (TextView) itemView.findViewById(R.id.tv_request_detail);
        statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
    }

    public void bindInteraction(final HelpRequest request, int type) {
        // Only 0 selects the first style; every other value selects the second.
        if (type == 0) {
            container.setBackgroundResource(R.drawable.community_interaction_linearlayout_yellow);
            typeText.setBackgroundResource(R.drawable.community_interaction_textview_yellow);
            typeText.setText(R.string.my_help);
            requesterLabel.setText("请求人：");
            who.setText(request.mutualHelp_sponsorName);
            // Each bind replaces the container's listener, and the listener captures this bind's
            // request, so a recycled row opens the record it shows now.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RequestDetailActivity.class);
                    intent.putExtra( "request_id",  request.mutualHelp_id);
                    // The from extra is sent only on this path; the second style sends only the
                    // request id.
                    intent.putExtra("from", 0);
                    activity.startActivity(intent);
                }
            });
        } else {
            container.setBackgroundResource(R.drawable.community_interaction_linearlayout_blue);
            typeText.setBackgroundResource(R.drawable.community_interaction_textview_blue);
            typeText.setText(R.string.my_request);
            requesterLabel.setText("帮忙人：");
            who.setText(request.mutualHelp_helperName);
            // This listener goes to a different detail screen and sends no from extra.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, InteractionDetailActivity.class);
                    intent.putExtra( "request_id",  request.mutualHelp_id);
                    activity.startActivity(intent);
                }
            });
        }
        startTime.setText(request.mutualHelp_startDate);
        completeTime.setText(request.mutualHelp_date);
        requestThing.setText(request.mutualHelp_requestMatters);
        requestDetail.setText(request.mutualHelp_requestDescription);
        // Status 1 labels the time as the posting time and 2 as the order-taking time. Any other
        // status leaves the label with whatever text it already had, from the layout or a previous
        // bind.
        switch (request.mutualHelp_status) {
            case 1:
                completeLabel.setText("发布时间：");
                break;
            case 2:
                completeLabel.setText("接单时间：");
                break;
        }
    }
}
