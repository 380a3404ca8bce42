/*
 * Builds and shows AppCompat dialogs around a view supplied by the caller, using the MyDialog
 * style and a window animation chosen by the caller. Every show call overwrites the single static
 * dialog reference, so dismiss can only close the dialog shown most recently.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirolia.R;

public class DialogHelper {
    /**
     * Holds the last dialog created by any show method. Earlier dialogs can no longer be reached
     * through this class.
     */
    private static AppCompatDialog dialog;

    /**
     * 显示指定方向的dialog
     */
    public static void showWithGravity(Context context, View view, int gravity, int animation){
        dialog = new AppCompatDialog(context, R.style.MyDialog);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(animation);
        // Zero decor padding together with MATCH_PARENT width lets the content span the full
        // window width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (gravity == Gravity.TOP){
            // A dialog anchored at the top asks for the soft keyboard to be shown when its window
            // gets focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void show(Context context, View view, int animation){
        dialog = new AppCompatDialog(context, R.style.MyDialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Unlike the other show methods, tapping outside does not close this dialog. Its width and
     * decor padding keep the style's defaults.
     */
    public static void showNotCancelable(Context context, View view, int animation){
        dialog = new AppCompatDialog(context,R.style.MyDialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(animation);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
