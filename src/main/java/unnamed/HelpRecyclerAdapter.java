/*
 * Shows the mutual-help page as one RecyclerView: an area image header, then the user's own
 * requests, then requests from others in the community, then the help records. getItemViewType
 * assigns each position to a section using offsets from the list sizes. onBindViewHolder subtracts
 * the same offsets to index each list, so both methods and getItemCount must change together. Own
 * and community requests share one layout and holder, told apart by a flag passed to
 * bindInteraction. When all three lists are empty, one extra help row is counted so the page can
 * show an empty state.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolia.R;
import com.mirolia.model.HelpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 互助管理adapter
 */
public class HelpRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COMMUNITY_IMAGE = 256;//社区图片
    private static final int REQUEST_COMMUNITY = 257;//别人请求帮助
    private static final int REQUEST_MINE = 258;//我的请求帮助
    private static final int REQUEST_HELP = 259;//获得帮助
    private List<HelpRequest> myRequests,communityRequests,interactionRequests;
    private LayoutInflater inflater;
    private Activity activity;
    private String areaImage;//社区图片

    public HelpRecyclerAdapter(Activity activity,String areaImage,List<HelpRequest> communityRequests,List<HelpRequest> myRequests,List<HelpRequest> interactionRequests){
        this.activity = activity;
        this.myRequests = myRequests;
        this.communityRequests = communityRequests;
        this.interactionRequests = interactionRequests;
        this.areaImage = areaImage;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType){
            case COMMUNITY_IMAGE:
                view = inflater.inflate(R.layout.layout_current_community, viewGroup, false);
                holder = new CommunityImageHolder(activity,view);
                break;
            case REQUEST_MINE:
                view = inflater.inflate(R.layout.layout_my_help, viewGroup, false);
                holder = new InteractionHolder(view,activity);
                break;
            case REQUEST_COMMUNITY:
                view = inflater.inflate(R.layout.layout_my_help, viewGroup, false);
                holder = new InteractionHolder(view,activity);
                break;
            case REQUEST_HELP:
                view = inflater.inflate(R.layout.layout_help_interaction, viewGroup, false);
                holder = new RequestHolder(view,activity);
                break;
            default:
                view = new View(activity);
                holder = new EmptyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HelpRequest interaction;
        switch (getItemViewType(position)){
            case COMMUNITY_IMAGE:
                // With a blank area image the header row is left unbound.
                if(StringUtils.isNotBlank(areaImage)) {
                    // The image holder takes a list, so the single URL is wrapped in a new
                    // one-element list.
                    List<String> images = new ArrayList<>();
                    images.add(areaImage);
                    ((CommunityImageHolder) viewHolder).bindImages(images);
                }
                break;
            //别人对自己的请求
            case REQUEST_COMMUNITY:
                if(null!=communityRequests&&communityRequests.size()>0){
                    // Skips the header and the own requests: with 2 own requests, position 3 gives
                    // community index 0. The flag 0 marks these rows.
                    interaction = communityRequests.get(position - 1-myRequests.size());
                    ((InteractionHolder)viewHolder).bindInteraction(interaction,0);
                }
                break;
            //我发出的请求
            case REQUEST_MINE:
                if(null!=myRequests&&myRequests.size()>0){
                    // Only the header comes before the own requests, so position 1 is index 0. The
                    // flag 1 marks these rows.
                    interaction = myRequests.get(position - 1);
                    ((InteractionHolder)viewHolder).bindInteraction(interaction,1);
                }
                break;
            //互助记录
            case REQUEST_HELP:
                if(null!=interactionRequests&&interactionRequests.size()>0){
                    // Skips the header and both request sections. With 2 own requests and 1
                    // community request, position 4 gives record index 0, and the same index is
                    // passed to bindRequest.
                    interaction = interactionRequests.get(position-1-communityRequests.size()-myRequests.size());
                    ((RequestHolder)viewHolder).bindRequest(position-1-communityRequests.size()-myRequests.size(),interaction);
                } else {
                    // Reached on the extra row that getItemCount adds when everything is empty.
                    // showEmpty is called only when all three lists are empty.
                    if(interactionRequests.size() <=0 && communityRequests.size() <= 0 && myRequests.size() <= 0){
                        ((RequestHolder)viewHolder).showEmpty();
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // The null checks cover only this test. Both branches read all three sizes, so every list
        // must be non-null.
        if((null!=interactionRequests && interactionRequests.size() > 0) || (null!=communityRequests && communityRequests.size() > 0) || (null!=myRequests && myRequests.size() > 0)){
            // Example with 1 community request, 2 own requests and 3 records: 1 + 1 + 2 + 3 = 7
            // rows, at positions 0 to 6.
            count = 1+communityRequests.size()+myRequests.size()+interactionRequests.size();
        } else {
            // With all lists empty this is 2: the header plus one help row that binds to the empty
            // state.
            count = 2 + communityRequests.size()+myRequests.size()+interactionRequests.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Example with 2 own requests and 1 community request: position 0 is the header, 1 to 2
        // own requests, 3 the community request, and 4 onward help records. With all lists empty,
        // position 1 also lands in the last branch and becomes the empty-state row.
        if(position == 0){
            type = COMMUNITY_IMAGE;
        }else if(position>0&&position < myRequests.size()+1){
            type = REQUEST_MINE;
        } else if(position> myRequests.size() && position < communityRequests.size()+1+myRequests.size()){
            type = REQUEST_COMMUNITY;
        } else{
            type = REQUEST_HELP;
        }
        return type;
    }

}
