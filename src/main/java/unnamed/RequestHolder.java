/*
 * Binds one help request in a list, showing the section title only on the first row. showEmpty
 * swaps the content for a no-help placeholder. bindRequest shows the content and hides the
 * placeholder again, so a recycled holder can go back and forth between the two states. The
 * constructor sets fixed labels and hides the completion time and status icon once; no method
 * shows them again.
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
import com.mirolia.activities.community.RequestDetailActivity;
import com.mirolia.model.HelpRequest;

public class RequestHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private TextView titleText;
    private TextView requesterLabel;
    private TextView startTimeLabel;
    private LinearLayout interactionLayout;
    private LinearLayout completeTimeLayout;
    private ImageView statusIcon;
    private TextView who, startTime, requestThing, requestDetail;
    private TextView startLabel;
    private LinearLayout noHelpLayout;

    public RequestHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        titleText = (TextView) itemView.findViewById(R.id.tv_community_request);
        requesterLabel = (TextView) itemView.findViewById(R.id.tv_interaction_type_man);
        requesterLabel.setText("请求人：");
        // This view and the startTime field below are both looked up by R.id.tv_start_time, so
        // both refer to the same TextView.
        startTimeLabel = (TextView) itemView.findViewById(R.id.tv_start_time);
        startTimeLabel.setText("帮忙时间：");
        completeTimeLayout = (LinearLayout) itemView.findViewById(R.id.ll_complete_time);
        completeTimeLayout.setVisibility(View.GONE);
        interactionLayout = (LinearLayout) itemView.findViewById(R.id.ll_interaction);
        statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
        statusIcon.setVisibility(View.GONE);
        who = (TextView) itemView.findViewById(R.id.tv_who);
        startTime = (TextView) itemView.findViewById(R.id.tv_start_time);
        requestThing = (TextView) itemView.findViewById(R.id.tv_request_thing);
        requestDetail = (TextView) itemView.findViewById(R.id.tv_request_detail);
        startLabel = (TextView) itemView.findViewById(R.id.tv_start);
        noHelpLayout = (LinearLayout) itemView.findViewById(R.id.ll_no_help);
        startLabel.setText("帮忙时间：");
    }

    public void bindRequest(int position, final HelpRequest request) {
        // Reverses what showEmpty hides and shows, for a holder that was used for the empty state
        // before.
        interactionLayout.setVisibility(View.VISIBLE);
        noHelpLayout.setVisibility(View.GONE);
        // Only the first row shows the section title above it.
        if (position == 0) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        who.setText(request.mutualHelp_sponsorName);
        startTime.setText(request.mutualHelp_date);
        requestThing.setText(request.mutualHelp_requestMatters);
        requestDetail.setText(request.mutualHelp_requestDescription);
        // The listener captures this bind's request and sends only its id.
        interactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RequestDetailActivity.class);
                intent.putExtra( "request_id",  request.mutualHelp_id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Hides the request content and shows the title with the placeholder. The request text fields
     * keep whatever the last bindRequest put in them.
     */
    public void showEmpty() {
        interactionLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        noHelpLayout.setVisibility(View.VISIBLE);
    }
}
