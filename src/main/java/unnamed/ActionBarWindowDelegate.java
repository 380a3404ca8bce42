/*
 * Turns framework action mode requests on the window into calls to the delegate's
 * startSupportActionMode, and returns the result wrapped as a framework ActionMode. The delegate's
 * context is shared by the callback wrapper and the returned ActionMode wrapper.
 */
package unnamed;

import android.content.Context;
import android.view.ActionMode;
import android.view.Window;

class ActionBarWindowDelegate extends CustomAppCompatDelegate {
    private boolean useCustomActionMode = true;

    ActionBarWindowDelegate(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    @Override
    Window.Callback wrapWindowCallback(Window.Callback callback) {
        return new ActionModeWindowCallback(callback);
    }

    class ActionModeWindowCallback extends BaseAppCompatDelegate.WindowCallbackWrapper {

        ActionModeWindowCallback(Window.Callback wrappedCallback) {
            super(wrappedCallback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            // While the flag is true, the start is served here instead of by the wrapped
            // callback's own handling.
            return useCustomActionMode ? createActionMode(callback)
                    : super.onWindowStartingActionMode(callback);
        }

        final ActionMode createActionMode(ActionMode.Callback callback) {
            final ActionModeWrapper.ActionModeCallbackWrapper wrappedCallback = new ActionModeWrapper.ActionModeCallbackWrapper(
                    ActionBarWindowDelegate.this.context, callback);

            ActionModeWrapper actionModeWrapper = null;
            // A null result means no support mode began; null is then returned and the callback
            // wrapper stays unlinked.
            final ActionModeImpl supportActionMode = ActionBarWindowDelegate.this.startSupportActionMode(wrappedCallback);
            if (supportActionMode != null) {
                actionModeWrapper = new ActionModeWrapper(ActionBarWindowDelegate.this.context, supportActionMode);
                // Links the callback wrapper to the same ActionModeWrapper that is returned, so
                // both refer to one framework-side mode.
                wrappedCallback.setActionModeWrapper(actionModeWrapper);
            }
            return actionModeWrapper;
        }

    }

}
