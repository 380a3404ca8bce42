/*
 * Drives an AutoScrollTextView that starts scrolling as soon as the holder is built. Callers pass
 * notices to showNotices, and can pause and resume the scroll with stopScrolling and
 * startScrolling.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.mirolia.R;
import com.mirolia.widget.AutoScrollTextView;

import java.util.List;

public class NoticeHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private AutoScrollTextView scrollText;

    public NoticeHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.scrollText = (AutoScrollTextView) itemView.findViewById(R.id.TextViewNotice);
        // init receives the window manager before the first startScroll call.
        scrollText.init(activity.getWindowManager());
        scrollText.startScroll();
        Log.d("communitysss", "sdaf");

    }

    public void showNotices(List<String> notices) {
        // Each notice replaces the text set before it, followed by a fresh init, so after the loop
        // the view holds the last notice. An empty list leaves the text as it was.
        for (String notice : notices) {
            scrollText.setText(notice);
            scrollText.init(activity.getWindowManager());
        }
        Log.d("communitysss", "sdafsdfasdf");
    }

    /**
     * Stops the scroll that the constructor or startScrolling began.
     */
    public void stopScrolling() {
        scrollText.stopScroll();
        Log.d("communitysss", "sdafstop");
    }

    public void startScrolling() {
        scrollText.startScroll();
        Log.d("communitysss", "sdafstart");
    }
}
