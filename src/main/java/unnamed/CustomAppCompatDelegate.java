/*
 * Extends the AppCompat delegate so that when the superclass's view-creating method a yields null
 * for a tag, creation is retried through c if c implements LayoutInflater.Factory2. A non-null
 * superclass result is returned unchanged; otherwise the result may still be null.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AppCompatDelegateImplV7;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

class CustomAppCompatDelegate extends AppCompatDelegateImplV7 {
    CustomAppCompatDelegate(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }
    @Override
    View a(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.a(parent, name, context, attrs);
        if (view == null) {
            // Fall back to the window callback's own view factory
            if (c instanceof LayoutInflater.Factory2) {
                view = ((LayoutInflater.Factory2) c).onCreateView(parent, name, context, attrs);
            }
        }
        return view;
    }
}
