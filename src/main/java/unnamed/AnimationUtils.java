/*
 * Builds the app's stock view animations: two 300 ms vertical slides measured in multiples of the
 * view's own height, and a 500 ms pulse that scales a view on both axes at once.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    private static final String tag = AnimationUtils.class.getSimpleName();

    public static TranslateAnimation createSlideOutToBottom() {
        // Y runs from 0 to 1.0 of the view's own height, so the view ends one full height below
        // where it started, and X stays put.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F);
        animation.setDuration(300);
        return animation;
    }

    public static TranslateAnimation createSlideInFromBottom() {
        // This is the reverse slide: the view starts one height below its laid-out position and
        // ends exactly on it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(300);
        return animation;
    }

    public static void playBounceAnimation(View target) {

        AnimatorSet animSet = new AnimatorSet();

        // Six keyframes are spread evenly over 500 ms: the view jumps to 1.2, dips to 0.5 and
        // settles at 1.0, so it always finishes at normal size.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", 1.2f, 1.1f, 1.0f, 0.5f, 0.7f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", 1.2f, 1.1f, 1.0f, 0.5f, 0.7f, 1.0f);

        // with() starts both animators together, so X and Y scale in step.
        animSet.play(objectAnimatorX).with(objectAnimatorY);
        animSet.setDuration(500);
        animSet.start();
    }

}
