/*
 * Shows a paged list of feedback entries whose kind is set by the "type" argument given through
 * newInstance. Pull-down, the retry control and every onResume clear the list and request offset
 * 0. Pull-up requests the next page at the current list size. Each reply comes back through
 * onSuccess, onError or onLoadStart on this fragment. The feedbacks list is shared with
 * FeedbackAdapter, so every change to it is followed by a notify call. Each successful reply with
 * data also passes the service phone number and reply count to the host activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirolia.R;
import com.mirolia.activities.community.FeedbackDetailActivity;
import com.mirolia.model.Feedback;
import com.mirolia.model.result.FeedbackListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈
 */
public class FeedbackFragment extends Fragment implements ShopApi.FeedbackListCallback {


    private PullToRefreshListView listView;
    private FeedbackAdapter adapter;

    private int type;

    private CommonLoadView loadView;

    /**
     * Owned by this fragment and handed to FeedbackAdapter by reference. Its size doubles as the
     * offset of the next page.
     */
    private List<Feedback> feedbacks;
    /**
     * Page size sent with each request, and the threshold for the last page: a reply shorter than
     * this ends paging.
     */
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbacks = new ArrayList<>();

        // Without arguments (fragment built without newInstance), type stays 0.
        Bundle args = getArguments();
        if(args != null) {
            type = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_program, null);
        loadView = (CommonLoadView) root.findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                reloadFeedbacks();
            }
        });

        listView = (PullToRefreshListView) root.findViewById(R.id.lv_feedback);
        adapter = new FeedbackAdapter(getActivity(), feedbacks);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadFeedbacks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the number of entries already held; after two full pages of 10 it
                // requests from offset 20.
                ShopApi.loadFeedbackList(feedbacks.size(), pageSize, type, FeedbackFragment.this);
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click at position feedbacks.size() + 3 opens nothing. Any other row is read
                // through the list view's own adapter, so the position is the one the list view
                // reports, not an index into feedbacks.
                if(position != feedbacks.size() + 3) {
                    Feedback feedback = (Feedback) parent.getAdapter().getItem(position);
                    Intent i = new Intent(getActivity(), FeedbackDetailActivity.class);
                    i.putExtra("feedbackId", feedback.getFeedbackID());
                    i.putExtra("type", type);
                    startActivity(i);
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return root;
    }

    /**
     * Clears the list and notifies the adapter before the request, so the old rows disappear at
     * once. It also re-enables load-more, which an earlier error or short page turned off.
     */
    private void reloadFeedbacks() {
        feedbacks.clear();
        adapter.notifyDataSetChanged();
        listView.setIsComplete(false);
        ShopApi.loadFeedbackList(0, pageSize, type, FeedbackFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        feedbacks.clear();
        adapter.notifyDataSetChanged();
        listView.setIsComplete(false);
        // After the clear, feedbacks.size() is 0, so each resume requests the first page again.
        ShopApi.loadFeedbackList(feedbacks.size(), pageSize, type, this);
    }

    public static FeedbackFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FeedbackFragment f = new FeedbackFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSuccess(FeedbackListResult result) {
        loadView.loadSuccess();
        listView.onRefreshComplete();

        if(result.data == null) {
            return;
        }

        // Runs before the empty-list check, so the host gets the phone number and reply count even
        // when no entries come back.
        listener.onServiceInfo(result.data.service_telephone, "" + result.data.replyCount);
        if(result.data.feedbackList == null || result.data.feedbackList.size() <= 0) {
            listView.setIsComplete(true);
            return;
        }
        feedbacks.addAll(result.data.feedbackList);
        adapter.notifyDataSetChanged();
        // A short page means nothing is left; for example, 7 entries with pageSize 10 marks the
        // list complete.
        if(result.data.feedbackList.size() < pageSize) {
            listView.setIsComplete(true);
        }
    }

    @Override
    public void onError(String message) {
        loadView.loadFail();
        listView.onRefreshComplete();
        // After an error, pull-up stays off until reloadFeedbacks or onResume sets it back to
        // incomplete.
        listView.setIsComplete(true);
    }

    @Override
    public void onLoadStart() {
        loadView.startLoad();
    }



    private ServiceInfoListener listener;
    public interface ServiceInfoListener {
        void onServiceInfo(String servicePhoneNum, String replyCount);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ServiceInfoListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (ServiceInfoListener) getActivity();
    }
}
