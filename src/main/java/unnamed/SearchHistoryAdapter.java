/*
 * Shows past search keywords, one text row each, and reuses recycled rows through a ViewHolder
 * kept in the view's tag. Every bind sets a white background, padding of 10 dp on the left and 15
 * dp at the top and bottom, and the entry's keyword, so a reused row carries nothing over from
 * before.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.SearchHistory;

import java.util.List;

/**
 * <<搜索历史记录Adapter>>
 **/
public class SearchHistoryAdapter extends BaseAdapter {

    private List<SearchHistory> histories;

    private Context context;

    public SearchHistoryAdapter(Context context,List<SearchHistory> stringList){
        this.histories = stringList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and never asks getItem or getView
        // for a position.
        return histories==null?0:histories.size();
    }

    @Override
    public Object getItem(int i) {
        return histories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null==view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_text,null);
            holder.textView = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // The dp values are converted to pixels on each bind for the current screen density.
        int paddingLeft = ScreenUtils.dpToPx(context,10.0F);
        int paddingTop = ScreenUtils.dpToPx(context,15.0F);

        holder.textView.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.textView.setPadding(paddingLeft,paddingTop,0,paddingTop);
        holder.textView.setText(histories.get(i).getKEYNAME());

        return view;
    }

    class ViewHolder{
        TextView textView;
    }
}
