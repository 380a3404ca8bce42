/*
 * Mixed UI helpers: a running-process check, two date parsers, a span builder for a struck-through
 * tail of text, and a photo-picker launcher. There is also a fly-to-target animation that moves a
 * copy of an image along a curve inside an overlay layout and removes the copy when it lands. Each
 * is a static method, and none shares state with another.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lling.photopicker.PhotoPickerActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UiHelper {

    /**
     * Matches the process name exactly and stops at the first hit.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        boolean isRunningName = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equals(processName)) {
                isRunningName = true;
                break;
            }
        }
        return isRunningName;
    }

    /**
     * Returns null when the text does not begin with the "yyyy-MM-dd HH:mm:ss" pattern; any text
     * after a valid prefix is ignored. Parsing uses the default locale and time zone.
     */
    public static Date parseDateTime(String dateStr) {
        String dateFormatStr = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
        ParsePosition position = new ParsePosition(0);
        return dateFormat.parse(dateStr, position);
    }

    /**
     * Re-formats a "yyyy-MM-dd" string with Chinese year, month and day markers. Unparsable input
     * comes back unchanged, and null gives "". Because parsing stops after the date, a full
     * date-time string also works, and its time part is dropped.
     */
    public static String formatDate(String dateStr) {
        if (dateStr == null) {
            return "";
        }
        String dateFormatStr = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
        ParsePosition position = new ParsePosition(0);
        Date date = dateFormat.parse(dateStr, position);

        String fmtStr = "yyyy年MM月dd日";
        SimpleDateFormat fmt = new SimpleDateFormat(fmtStr);

        if (date == null) {
            return dateStr;
        }
        return fmt.format(date);
    }

    /**
     * Styles s from index n + 1 to the end: grey, struck through and at 80% size. For example,
     * with s = "12.00 15.00" and n = 5, only "15.00" is styled. n + 1 must not exceed s.length(),
     * or setSpan throws.
     */
    public static SpannableString applyStrikeStyle(String s, int n) {

        SpannableString spanStr = new SpannableString(s);
        String color = "#666666";
        // The other two spans use exclusive bounds.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(color)), n + 1, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new StrikethroughSpan(), n + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 删除线
        spanStr.setSpan(new RelativeSizeSpan(0.8f), n + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * The picker's result comes back through onActivityResult with requestCode. Earlier selections
     * are passed in only when the list is non-empty, and select_mode is always 1.
     */
    public static void openPhotoPicker(Activity activity, ArrayList<String> imagePaths, int maxNum, int requestCode,
                                       boolean showCamera) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxNum);
        if (imagePaths != null && imagePaths.size() > 0) {
            intent.putStringArrayListExtra("resultpath", imagePaths);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The image copy starts at buyBtn's window position, offset by half of startImageView's size,
     * and ends on endView's top edge, one fifth of its width in. All points are made relative to
     * animationLayout so that the translation values land in that layout's coordinates.
     */
    public static void flyToTarget(final Activity activity, final RelativeLayout animationLayout,
                                   final ImageView startImageView, final View endView, View buyBtn) {
        final ImageView flyImage = new ImageView(activity);
        flyImage.setImageDrawable(startImageView.getDrawable());
        // Adds a 100 by 100 pixel copy that shares startImageView's drawable. With no layout rules
        // it sits at the layout's top-left corner, so its translation equals its position.
        animationLayout.addView(flyImage, new RelativeLayout.LayoutParams(100, 100));
        int[] parentLocation = new int[2];
        animationLayout.getLocationInWindow(parentLocation);

        int[] startLoc = new int[2];
        buyBtn.getLocationInWindow(startLoc);

        int[] endLoc = new int[2];
        endView.getLocationInWindow(endLoc);

        // getWidth() / 2 is integer division, carried out before the sum.
        float startX = startLoc[0] - parentLocation[0] + startImageView.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + startImageView.getHeight() / 2;

        float toX = endLoc[0] - parentLocation[0] + endView.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the x midpoint but at the start height, so the path bends
        // toward the start's height on its way to the target. For example, going from (100, 800)
        // to (500, 100) uses the control point (300, 800).
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        final PathMeasure mPathMeasure = new PathMeasure(path, false);

        // The animated value is distance along the curve rather than x or y. With the linear
        // interpolator, the copy moves at constant speed for 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());

        final float[] mCurrentPosition = new float[2];

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Turns the distance into a point. mCurrentPosition is reused on every frame.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                flyImage.setTranslationX(mCurrentPosition[0]);
                flyImage.setTranslationY(mCurrentPosition[1]);
            }
        });
        valueAnimator.start();

        // Although the listener is added after start, the end callback comes on a later frame, so
        // it is still delivered.
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the copy so a finished run leaves no extra view in the layout.
                animationLayout.removeView(flyImage);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }


}
