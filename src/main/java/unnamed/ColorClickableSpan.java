/*
 * Text span that forwards clicks to a supplied listener and draws its text in a color read from a
 * resource.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private int colorResId;
    private Context context;

    public ColorClickableSpan(Context context, int colorResId, View.OnClickListener listener) {
        this.listener = listener;
        this.colorResId = colorResId;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Without a super call, ClickableSpan's default link color and underline are not applied,
        // and the color is resolved again on every redraw.
        ds.setColor(context.getResources().getColor(colorResId));
    }
}
