/*
 * Adapts a list of Feedback records to list rows, reusing inflated rows through a holder stored in
 * each view's tag. Each row shows content, creation date and type name, plus a status label only
 * for one particular status.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Feedback;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes to the caller's list show once the adapter is notified.
	 */
	private List<Feedback> feedbacks;

	@Override
	public Object getItem(int position) {
		return getFeedback(position);
	}

	public FeedbackAdapter(Context context, List<Feedback> feedBacks) {
		this.context = context;
		this.feedbacks = feedBacks;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return feedbacks.size();
	}

	public Feedback getFeedback(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// child views are cached in a new holder. Otherwise the holder cached in the tag is
		// reused.
		if (convertView == null) {
			holder = new FeedbackViewHolder();
			convertView = inflater.inflate(R.layout.item_feedback, null);
			holder.newReplyIndicator = convertView.findViewById(R.id.is_new_reply);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_tx);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_tx);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_tx);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else{
			holder = (FeedbackViewHolder) convertView.getTag();
        }
		Feedback feedback = getFeedback(position);
		holder.contentText.setText(feedback.getFeedbackContent());
		holder.dateText.setText(feedback.getCreateDate());
		holder.typeText.setText(feedback.getFeedbackTypeName());
		// The label appears only when the status equals this exact literal, drawn in an opaque
		// ARGB orange. Any other or null status hides it, which also clears what a recycled row
		// showed.
		if ("新回复".equals(feedback.getStatus())) {
			holder.statusText.setText(feedback.getStatus());
			holder.statusText.setTextColor(0xffff7f00);
			holder.statusText.setVisibility(View.VISIBLE);
		} else {
			holder.statusText.setVisibility(View.GONE);
		}
		return convertView;
	}

	class FeedbackViewHolder {
		View newReplyIndicator;
		TextView contentText;
		TextView dateText;
		TextView statusText;
		TextView typeText;
	}
}
