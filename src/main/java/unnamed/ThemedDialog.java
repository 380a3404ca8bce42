/*
 * A Dialog that uses AppCompat features through an AppCompatDelegate. The constructor picks the
 * theme, falling back to the context theme's dialogTheme when given 0, then creates the delegate.
 * Content, title, feature and menu calls are routed through the delegate, and onCreate and onStop
 * are passed on to it. The title is set on both the dialog and the delegate. The dialog accepts
 * action mode callbacks but does nothing with them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.appcompat.R;
import android.support.v7.view.ActionMode;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog content, title, feature and menu calls are forwarded to an AppCompatDelegate, which
 * getDelegate creates lazily.
 */
public class ThemedDialog extends Dialog implements AppCompatCallback {
    private AppCompatDelegate delegate;

    public ThemedDialog(Context context, int themeApplyId) {
        super(context, resolveThemeId(context, themeApplyId));
        // The delegate's onCreate runs in the constructor and again from onCreate below, the
        // second time with the saved state.
        getDelegate().onCreate(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat requires its view factory to be installed before super.onCreate inflates
        // anything.
        getDelegate().installViewFactory();
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getDelegate().setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The delegate gets the resolved string, while the dialog itself gets the resource id.
        getDelegate().setTitle(getContext().getString(titleId));
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }


    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    /**
     * Routed through the delegate; AppCompat only accepts feature requests before content is set.
     */
    public boolean requestFeature(int featureId) {
        return getDelegate().requestWindowFeature(featureId);
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves the delegate to start the action mode itself.
        return null;
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, this);
        }
        return delegate;
    }

    // 主题为0时使用当前主题的dialogTheme属性
    private static int resolveThemeId(Context context, int themeId) {
        if (themeId == 0) {
            TypedValue value = new TypedValue();
            // Reads the dialogTheme attribute from the context's current theme, resolving
            // references. If the attribute is not set, resourceId stays 0.
            context.getTheme().resolveAttribute(R.attr.dialogTheme, value, true);
            themeId = value.resourceId;
        }

        return themeId;
    }
}
