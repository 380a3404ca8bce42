/*
 * Wraps another Drawable and forwards drawing, bounds, state, level, alpha, tint and size queries
 * to it, so the inner drawable can be swapped while views keep holding the wrapper. The wrapper
 * registers itself as the inner drawable's callback and re-raises that drawable's invalidate and
 * schedule requests as its own, so redraws reach the view hosting the wrapper. Tint, mirroring,
 * hotspot and jump-to-state calls go through DrawableCompat, which handles differences between API
 * levels.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback {
	/**
	 * Every forwarding method dereferences this field, so it must be non-null whenever the wrapper
	 * is drawn or queried.
	 */
	private Drawable delegate;

	public DrawableWrapper(Drawable delegate) {
		super();
		// Goes through setDelegate so the callback link exists from the start.
		setDelegate(delegate);
	}

	@Override
	public void draw(Canvas canvas) {
		delegate.draw(canvas);

	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Drawable.setBounds on the wrapper ends here; copying the rect down keeps the inner
		// drawable drawing in the same area.
		delegate.setBounds(bounds);
	}

	@Override
	public void setChangingConfigurations(int configs) {
		delegate.setChangingConfigurations(configs);
	}

	@Override
	public int getChangingConfigurations() {
		return delegate.getChangingConfigurations();
	}

	@Override
	public void setDither(boolean dither) {
		delegate.setDither(dither);
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		delegate.setFilterBitmap(filter);
	}

	@Override
	public void setAlpha(int alpha) {
		delegate.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		delegate.setColorFilter(cf);
	}

	@Override
	public boolean isStateful() {
		return delegate.isStateful();
	}

	@Override
	public boolean setState(int[] stateSet) {
		return delegate.setState(stateSet);
	}

	@Override
	public int[] getState() {
		return delegate.getState();
	}

	@Override
	public void jumpToCurrentState() {
		DrawableCompat.jumpToCurrentState(delegate);
	}

	/**
	 * Returns the delegate's current drawable, not this wrapper.
	 */
	@Override
	public Drawable getCurrent() {
		return delegate.getCurrent();
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		// super runs first so the wrapper's own visible flag stays accurate. The result is true if
		// either the wrapper or the delegate changed.
		boolean changed = super.setVisible(visible, restart);
		return delegate.setVisible(visible, restart) || changed;
	}

	@Override
	public int getOpacity() {
		return delegate.getOpacity();
	}

	@Override
	public Region getTransparentRegion() {
		return delegate.getTransparentRegion();
	}

	@Override
	public int getIntrinsicWidth() {
		return delegate.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return delegate.getIntrinsicHeight();
	}

	@Override
	public int getMinimumWidth() {
		return delegate.getMinimumWidth();
	}

	@Override
	public int getMinimumHeight() {
		return delegate.getMinimumHeight();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return delegate.getPadding(padding);
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		// The delegate calls this when it needs a redraw. invalidateSelf passes the request on to
		// the wrapper's own callback.
		invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// Frame runnables from an animated delegate are scheduled through the wrapper's callback,
		// which keeps the animation running.
		scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}

	/**
	 * Drawable.setLevel on the wrapper ends here. The delegate's return value tells the caller
	 * whether a redraw is needed.
	 */
	@Override
	protected boolean onLevelChange(int level) {
		return delegate.setLevel(level);
	}

	@Override
	public void setAutoMirrored(boolean mirrored) {
		DrawableCompat.setAutoMirrored(delegate, mirrored);
	}

	@Override
	public boolean isAutoMirrored() {
		return DrawableCompat.isAutoMirrored(delegate);
	}

	@Override
	public void setTint(int tintColor) {
		DrawableCompat.setTint(delegate, tintColor);
	}

	@Override
	public void setTintList(ColorStateList tint) {
		DrawableCompat.setTintList(delegate, tint);
	}

	@Override
	public void setTintMode(PorterDuff.Mode tintMode) {
		DrawableCompat.setTintMode(delegate, tintMode);
	}

	@Override
	public void setHotspot(float x, float y) {
		DrawableCompat.setHotspot(delegate, x, y);
	}

	@Override
	public void setHotspotBounds(int left, int top, int right, int bottom) {
		DrawableCompat.setHotspotBounds(delegate, left, top, right, bottom);
	}

	/**
	 * Detaches the old delegate first so it stops invalidating this wrapper, then attaches the new
	 * one. Passing null leaves no delegate at all.
	 */
	public void setDelegate(Drawable newDelegate) {
		if (delegate != null) {
			delegate.setCallback(null);
		}

		delegate = newDelegate;

		if (newDelegate != null) {
			newDelegate.setCallback(this);
		}
	}
}
