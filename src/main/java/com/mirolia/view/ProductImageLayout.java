/*
 * Inflates layout_product_image_flag_state and holds a product image, a flag label and a state
 * label. The ImageView is handed to callers to fill. The state label gets a background colour
 * resource plus text from a string resource or a plain string. setFlag colours the flag's
 * background shape and its text from colour strings, hiding the flag when it is switched off or a
 * colour fails to parse.
 */
package com.mirolia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;

public class ProductImageLayout extends RelativeLayout {
	
	private ImageView imageView;
	private TextView flagView;
	private TextView stateView;

	public ProductImageLayout(Context context) {
		super(context);
		initViews();
	}

	public ProductImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ProductImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_image_flag_state, this);
		imageView = (ImageView) view.findViewById(R.id.iv_product_image);
		flagView = (TextView) view.findViewById(R.id.iv_flag);
		stateView = (TextView) view.findViewById(R.id.tv_state);
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	public void setStateResources(int colorId, int strId) {
		stateView.setBackgroundColor(getContext().getResources().getColor(colorId));
		stateView.setText(strId);
	}
	
	public void setStateWithText(int colorId, String text) {
		stateView.setBackgroundColor(getContext().getResources().getColor(colorId));
		stateView.setText(text);
	}
	
	public void setStateVisible(int visibility) {
		stateView.setVisibility(visibility);
	}
	
	/**
	 * Needs at least three strings when isShow is true: background colour, label text, text
	 * colour. Fewer throw ArrayIndexOutOfBoundsException. A missing '#' is added ("ff8800" becomes
	 * "#ff8800"), and empty colours fall back to "#dd000b" and "#ffffff".
	 */
	public void setFlag(boolean isShow, String...colorTextAndFontColor) {
		if (isShow) {  
			String color = TextUtils.isEmpty(colorTextAndFontColor[0]) ? "#dd000b" : colorTextAndFontColor[0].startsWith("#")?colorTextAndFontColor[0]:"#"+colorTextAndFontColor[0];
			String fontcolor = TextUtils.isEmpty(colorTextAndFontColor[2]) ? "#ffffff" : colorTextAndFontColor[2].startsWith("#")?colorTextAndFontColor[2]:"#"+colorTextAndFontColor[2];

			// The cast requires the flag's background in the inflated layout to be a
			// GradientDrawable.
			GradientDrawable drawable = (GradientDrawable) flagView.getBackground();
			// Color.parseColor throws for unparseable strings such as "#zz"; the catch hides the
			// flag instead of failing, and the text is set only after both colours parse.
			try {
				drawable.setColor(Color.parseColor(color));
				flagView.setTextColor(Color.parseColor(fontcolor));
				flagView.setText(colorTextAndFontColor[1]);
				flagView.setVisibility(VISIBLE);
			} catch (Exception e) {
				flagView.setVisibility(GONE);
			}
		} else {  
			flagView.setVisibility(GONE);
		}  
	}  
}
