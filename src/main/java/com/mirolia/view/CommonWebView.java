/*
 * Stacks a full-size WebView with a small centred progress spinner on top. Nothing loads until
 * setCommonWebView is called: it normalises the URL, then configureWebView applies the settings,
 * installs a WebViewClient and starts the load. Once a page finishes, the client hides the spinner
 * and lifts the image block. It also passes page-finished events and URL-override decisions to an
 * optional PageListener. releaseWebView, goBack and reload act directly on the inner WebView.
 */
package com.mirolia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mirolia.KitchenApp;

import unnamed.ScreenUtils;

public class CommonWebView extends FrameLayout {

    /**
     * Set in initViews by every constructor and never reassigned or cleared, so it stays non-null
     * even after releaseWebView.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    /**
     * Optional and read at callback time, so a listener set after setCommonWebView still receives
     * later page events.
     */
    private PageListener listener;
    public WebView getWebView(){return webView;}
    public void setPageListener(PageListener listener) {
    	this.listener = listener;

    }

    public CommonWebView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        webView = new WebView(context);
        progressBar = new ProgressBar(context);

        // Added first so that the spinner, added second, is drawn above the page content.
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner is a square sized by ScreenUtils.dpToPx with 30 for both sides, centred in
        // the frame.
        addView(progressBar, new LayoutParams(ScreenUtils.dpToPx(KitchenApp.getAppContext(), 30.0F), ScreenUtils.dpToPx(KitchenApp.getAppContext(), 30.0F), Gravity.CENTER));
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
        final WebSettings settings = webView.getSettings();
       
            
        if (null != settings) {
            // Network images stay blocked until onPageFinished clears this flag, so page text can
            // render before images are fetched.
            settings.setBlockNetworkImage(true);
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 支持缩放
            settings.setBuiltInZoomControls(true);
            // 自适应屏幕
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSavePassword(true);
            settings.setSaveFormData(true);

            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
            // Geolocation data is kept under the app's private "database" directory.
            settings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
            settings.setDomStorageEnabled(true);
            // Each call installs a new client, replacing any earlier one.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(GONE);
                    // Uses the final settings local captured from the enclosing method.
                    settings.setBlockNetworkImage(false);
                    if (listener != null) {
                    	listener.onPageLoaded();
                    }
                    super.onPageFinished(view, url);
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                	if (listener != null) {
                		// Returning true stops the WebView from navigating; with no listener,
                		// false lets the WebView load the URL itself.
                		return listener.shouldOverrideUrl(view, loadUrl);
                	}        	
                	return false;
                }
            });
            

            // url was assigned by setCommonWebView just before its call to this method.
            webView.loadUrl(url);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        }
    }

    public void setCommonWebView(final String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            this.url = url;
        } else {
            this.url = "http://" + url;
        }
        configureWebView();
    }

    @SuppressWarnings("deprecation")
	public void releaseWebView() {
        if (null != webView) {
            // Stops any load in progress before the WebView is destroyed.
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Returns true only when a history step back was taken, so a caller can handle the back action
     * itself on false.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
    
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }
    
    
    /**
     * Both callbacks are invoked from the WebViewClient installed in configureWebView.
     */
    public interface PageListener {
    	boolean shouldOverrideUrl(WebView view, String url);
    	void onPageLoaded();
    }
}
