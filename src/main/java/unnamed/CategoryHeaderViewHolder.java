/*
 * Holds a section header row in a RecyclerView: a name plus a "more" link. Each bind sets the name
 * and replaces the link's click listener. The new listener opens SearchListActivity with that
 * row's ids as the "storeid" and "sectionid" extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.BrandZone.SearchListActivity;

public class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView categoryNameView;
    private final TextView moreView;
    /**
     * The activity is used both as the Intent's context and to start the list screen.
     */
    private Activity activity;
    public CategoryHeaderViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity=activity;
        categoryNameView=(TextView) itemView.findViewById(R.id.tv_category_name);
        moreView=(TextView) itemView.findViewById(R.id.tv_category_more);
    }

    /**
     * Holders are reused, so every bind must pass the ids of the row being shown. The new listener
     * captures those values and replaces the previous row's listener.
     */
    public void bind(String name,final int sectionId,final int storeId){
        categoryNameView.setText(name);
        //点击跳转到列表页面
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchListActivity.class);
                intent.putExtra("storeid", storeId);
                intent.putExtra("sectionid", sectionId);
                activity.startActivity(intent);
            }
        });

    }
}
