/*
 * Builds a state-dependent drawable for a view from styleable attributes. The constructor reads
 * the drawables, fill colors and stroke settings for the normal, pressed and checked states, and
 * apply assembles them into a StateListDrawable. Each shape is recolored before its state is
 * added. When autoDarken is on, a missing pressed drawable and an unset pressed color are derived
 * from the normal ones. applyToView then installs the result as an ImageButton image, inside a
 * ripple on Lollipop and later, or as a plain background. apply writes these derived values back
 * into the public fields, so a second call reuses them.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.mirolia.R;

public class SelectorDrawableBuilder {

    /**
     * Marks an unset color attribute. Any color equal to it, including one explicitly set to
     * transparent, counts as not set.
     */
    public static int transparentColor = Color.TRANSPARENT;

    /**
     * When true, a missing pressed drawable is copied from the normal drawable, and an unset
     * pressed color becomes the normal color darkened 30% toward black.
     */
    public boolean autoDarken = true;

    public Drawable normalDrawable;
    public Drawable pressedDrawable;
    public Drawable checkedDrawable;
    public int normalColor;
    public int pressedColor;
    public int checkedColor;
    public int normalStrokeColor;
    public int normalStrokeWidth;
    public int pressedStrokeColor;
    public int pressedStrokeWidth;
    public int checkedStrokeColor;
    public int checkedStrokeWidth;
    public boolean useImageButton;
    public boolean useRipple;

    public SelectorDrawableBuilder(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SelectorInjection);
        autoDarken = t.getBoolean(R.styleable.SelectorInjection_autoDarken, true);
        normalDrawable = t.getDrawable(R.styleable.SelectorInjection_normalDrawable);
        pressedDrawable = t.getDrawable(R.styleable.SelectorInjection_pressedDrawable);
        checkedDrawable = t.getDrawable(R.styleable.SelectorInjection_checkedDrawable);
        normalColor = getColorAttr(t, R.styleable.SelectorInjection_normalColor);
        pressedColor = getColorAttr(t, R.styleable.SelectorInjection_pressedColor);
        checkedColor = getColorAttr(t, R.styleable.SelectorInjection_checkedColor);
        normalStrokeColor = getColorAttr(t, R.styleable.SelectorInjection_normalStrokeColor);
        // Stroke widths default to 2 pixels, but a stroke is drawn only when its color attribute
        // was set.
        normalStrokeWidth = t.getDimensionPixelSize(R.styleable.SelectorInjection_normalStrokeWidth, 2);
        pressedStrokeColor = getColorAttr(t, R.styleable.SelectorInjection_pressedStrokeColor);
        pressedStrokeWidth = t.getDimensionPixelOffset(R.styleable.SelectorInjection_pressedStrokeWidth, 2);
        checkedStrokeColor = getColorAttr(t, R.styleable.SelectorInjection_checkedStrokeColor);
        checkedStrokeWidth = t.getDimensionPixelSize(R.styleable.SelectorInjection_checkedStrokeWidth, 2);
        useImageButton = t.getBoolean(R.styleable.SelectorInjection_useImageButton, false);
        useRipple = t.getBoolean(R.styleable.SelectorInjection_useRipple, true);
        // Recycling returns the TypedArray for reuse, so it must follow the last attribute read.
        t.recycle();
    }

    public void apply(View target) {
        StateListDrawable selector = new StateListDrawable();
        if (autoDarken) {
            if (normalDrawable != null && pressedDrawable == null) {
                pressedDrawable = normalDrawable.getConstantState().newDrawable();
            }
        }

        // Order matters because StateListDrawable uses the first state set that matches. Pressed
        // and focused go before checked, and the empty normal set goes last because it matches
        // every state.
        if (pressedDrawable != null) {
            addPressedState(selector);
        }

        if (checkedDrawable != null){
            addCheckedState(selector);
        }

        if (normalDrawable != null) {
            addNormalState(selector);
        }

        applyToView(target, selector);
    }

    public void applyToView(View target, StateListDrawable selector) {
        selector.setEnterFadeDuration(10);
        selector.setExitFadeDuration(10);
        // The image branch needs both an ImageButton target and useImageButton. Otherwise the
        // selector becomes the background, wrapped in a ripple when that is enabled.
        if (target instanceof ImageButton && useImageButton) {
            ((ImageButton) target).setImageDrawable(selector);
        } else if (useRipple && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            // The selector replaces the background layer of the si_ripple resource, and the ripple
            // is tinted with pressedColor in every state.
            RippleDrawable rippleDrawable = (RippleDrawable) target.getContext().getDrawable(R.drawable.si_ripple);
            assert rippleDrawable != null;
            rippleDrawable.setDrawableByLayerId(android.R.id.background, selector);
            rippleDrawable.setColor(createColorStateList(pressedColor, pressedColor, pressedColor, pressedColor));
            target.setBackground(rippleDrawable);
        } else {
            target.setBackgroundDrawable(selector);
        }
    }

    public void setEnabledAlpha(final View target, final boolean enabled) {
        // A disabled view drops to 30% opacity; an enabled one is fully opaque.
        float alpha = enabled ? 1.0f : 0.3f;
        target.setAlpha(alpha);
    }

    private void addPressedState(StateListDrawable selector) {
        // Transparent means no pressed color attribute was given. With autoDarken off, the pressed
        // color stays transparent.
        if (pressedColor == transparentColor) {
            // If there was no other pressed color set
            pressedColor = autoDarken ? getDarkerColor(normalColor) : pressedColor;
        }
        applyDrawableColors(pressedDrawable, pressedColor, pressedStrokeColor, pressedStrokeWidth, false);
        // Registering the same drawable for focused makes keyboard focus look the same as a press.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);

        pressedDrawable.mutate();
    }

    private void addCheckedState(StateListDrawable selector) {
        applyDrawableColors(checkedDrawable, checkedColor, checkedStrokeColor, checkedStrokeWidth,false);
        selector.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        checkedDrawable.mutate();
    }

    private void addNormalState(StateListDrawable selector) {
        applyDrawableColors(normalDrawable, normalColor, normalStrokeColor, normalStrokeWidth, true);
        // An empty state array matches any state, which makes this the fallback entry.
        selector.addState(new int[0], normalDrawable);
    }

    private void applyDrawableColors(Drawable drawable, int color, int strokeColor, int strokeWidth, boolean isNormalDrawable) {
        if (drawable instanceof GradientDrawable) {
            applyGradientColors((GradientDrawable) drawable, color, strokeColor, strokeWidth, isNormalDrawable);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Only a GradientDrawable in the layer with the background id is recolored. Other
            // drawable types pass through unchanged.
            Drawable layerDrawableItem = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (layerDrawableItem instanceof GradientDrawable) {
                applyGradientColors((GradientDrawable) layerDrawableItem, color, strokeColor, strokeWidth, isNormalDrawable);
            }
        }
    }

    private void applyGradientColors(GradientDrawable sd, int color, int strokeColor, int strokeWidth, boolean isNormalDrawable){
        // With ripple on Lollipop and later, the pressed and checked shapes keep the normal fill,
        // so the ripple tint is what marks a press.
        if(useRipple && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !isNormalDrawable){
            sd.setColor(normalColor);
        } else {
            sd.setColor(color);
        }

        if (strokeColor != transparentColor) {
            sd.setStroke(strokeWidth, strokeColor);
        }
    }

    protected int getDarkerColor(int color) {
        return darkenColor(color, 0.3f);
    }

    public static int darkenColor(int color, float pct) {
        return blendColors(Color.BLACK, color, pct);
    }

    /**
     * Blends each channel linearly, with ratio1 as the weight of color1 and int casts that
     * truncate. For example, a ratio1 of 0.5 blends black and rgb(200,100,50) into rgb(100,50,25).
     * Alpha is dropped, and Color.rgb makes the result fully opaque.
     */
    public static int blendColors(int color1, int color2, float ratio1) {
        final float ratio2 = 1.0f - ratio1;
        float r = Color.red(color1) * ratio1 + Color.red(color2) * ratio2;
        float g = Color.green(color1) * ratio1 + Color.green(color2) * ratio2;
        float b = Color.blue(color1) * ratio1 + Color.blue(color2) * ratio2;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * The only caller passes pressedColor for all four arguments, so the list yields that color in
     * every state. ColorStateList picks the first matching state set, which is why the empty
     * catch-all set comes last.
     */
    private ColorStateList createColorStateList(int normal, int pressed, int focused, int disabled) {
        int[] colors = new int[] {
                pressed,
                focused,
                normal,
                focused,
                disabled,
                normal
        };
        int[][] states;

        states = new int[][]{
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, // pressed
                new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, // focused
                new int[]{android.R.attr.state_enabled}, // unselected
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{}                             // unselected
        };

        return new ColorStateList(states, colors);
    }

    private static int getColorAttr(TypedArray t, int index) {
        // An unset color attribute reads as transparentColor, which the rest of the class treats
        // as not set.
        return t.getColor(index, transparentColor);
    }
}
