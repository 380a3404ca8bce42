/*
 * Lists the user's coupons, drawn either as usable or as grayed out depending on the flag given at
 * construction. getView reuses a CouponHolder, sizes the background image from the screen width,
 * and picks the background and text colors from the coupon's usingScene and that flag. A coupon
 * with rules text gets a visible rules link. The link opens a dialog built by createRulesView, and
 * the dialog is closed through DialogHelper.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Coupons;

import java.util.List;

/**
 * 优惠券适配器
 *
 */
public class CouponsAdapter extends BaseAdapter {
	private List<Coupons> coupons;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Selects the usable or the grayed-out look for every row, and it cannot change after
	 * construction.
	 */
	private boolean useable = false;

	public CouponsAdapter(Context context,List<Coupons> coupons, boolean useable) {
		this.coupons = coupons;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.useable = useable;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		CouponHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupons_list_item,null);
			holder = new CouponHolder();
			holder.imageBackground = (ImageView) convertView.findViewById(R.id.iv_background);
			holder.overdueIcon = (ImageView) convertView.findViewById(R.id.iv_overdue);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.overdueDayView = (TextView) convertView.findViewById(R.id.tv_over_day);
			holder.rulesView = (TextView) convertView.findViewById(R.id.tv_rules);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageBackground.getLayoutParams();
		// Keeps the background height at 400/1140 of the screen width. Multiplying before dividing
		// keeps integer precision: a 1080 px screen gives 1080*400/1140 = 378.
		params.height = ScreenUtils.getScreenWidth(context) * 400/1140;
		holder.imageBackground.setLayoutParams(params);
		final Coupons coupon = coupons.get(position);
		// adventday must be non-null. An empty value hides both the near-expiry icon and its text.
		if(!coupon.adventday.equals("")){
			holder.overdueIcon.setVisibility(View.VISIBLE);
			holder.overdueDayView.setVisibility(View.VISIBLE);
			holder.overdueDayView.setText(coupon.adventday);
		} else{
			holder.overdueIcon.setVisibility(View.GONE);
			holder.overdueDayView.setVisibility(View.GONE);
		}
		if(useable){
			// Only the usingScene values "1" and "2" set a background. Any other value leaves the
			// image the row already had.
			if("1".equals(coupon.usingScene)){
				holder.imageBackground.setImageResource(R.drawable.coupon_b);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.blue));
			} else if("2".equals(coupon.usingScene)){
				holder.imageBackground.setImageResource(R.drawable.coupon_g);
				holder.titleView.setTextColor(context.getResources().getColor(R.color.tab_press_color));
			}
		} else{
			if("1".equals(coupon.usingScene)){
				holder.imageBackground.setImageResource(R.drawable.coupon_b_g);
			} else if("2".equals(coupon.usingScene)){
				holder.imageBackground.setImageResource(R.drawable.coupon_g_g);
			}
			// This branch grays both the title and the date, while the usable branch above sets
			// only the title color.
			holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.dateView.setTextColor(context.getResources().getColor(R.color.gray_text));
		}

		holder.titleView.setText(coupon.couponsMark);
		holder.dateView.setText(coupon.expireMark);

		// The listener captures this row's coupon. When there is no rules text the link is hidden
		// instead, so an older listener on a recycled row cannot be tapped.
		if(!TextUtils.isEmpty(coupon.couponsMemo)) {
			holder.rulesView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.show(context, createRulesView(coupon.couponsMemo), R.style.PopupAnimaFade);
				}
			});
			holder.rulesView.setVisibility(View.VISIBLE);
		} else {
			holder.rulesView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Inflates a new dialog body on each tap, filled with the given rules text. Its confirm button
	 * closes the dialog through DialogHelper.dismiss.
	 */
	private View createRulesView(String rulesString){
		View view = inflater.inflate(R.layout.layout_dialog_coupon_rules,null);
		TextView rulesView = (TextView) view.findViewById(R.id.rules);
		rulesView.setText(rulesString);

		TextView confirmView = (TextView) view.findViewById(R.id.tv_confirm);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.dismiss();
			}
		});
		return view;
	}

	class CouponHolder {
		private ImageView imageBackground;
		private ImageView overdueIcon;
		private TextView titleView;
		private TextView dateView;
		private TextView overdueDayView;
		private TextView rulesView;

		private CouponHolder() {}
	}
}
