/*
 * Passes a URL to a CommonWebView held in a RecyclerView row, and forwards release calls to it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirolia.R;
import com.mirolia.view.CommonWebView;

public class WebViewHolder extends RecyclerView.ViewHolder{

    private final CommonWebView webView;

    public WebViewHolder(View itemView) {
        super(itemView);
        webView = (CommonWebView) itemView.findViewById(R.id.webview_detail);
    }

    public void loadUrl(String url) {
        if (StringUtils.isNotBlank(url)) {
            if (url.startsWith("http://") || url.startsWith("https://"))
                webView.setCommonWebView(url);
            else
                webView.setCommonWebView("http://" + url);
        }
    }

    public void releaseWebView(){
        if (webView != null)
            webView.releaseWebView();
    }
}
