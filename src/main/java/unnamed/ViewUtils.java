/*
 * Runs a task on the next animation frame. Below API 16 it falls back to a fixed delay of 1000 /
 * 60 = 16 ms in integer math.
 */
package unnamed;

import android.view.View;

public class ViewUtils {

    public static void postCompat(View view, Runnable run) {
        if (android.os.Build.VERSION.SDK_INT < 16) {
            view.postDelayed(run, (1000 / 60));
        } else {
            android.support.v4.view.ViewCompat.postOnAnimation(view, run);
        }
    }


}
