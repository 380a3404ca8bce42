/*
 * Lists coupons for the user to pick one. The row whose position equals selectedIndex shows a
 * checked icon, and every other row shows the unchecked one. Rows reuse a CouponChooseHolder kept
 * as the view tag. setSelectedIndex stores the new choice and redraws the list, so the check mark
 * moves without the caller touching any views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Coupons;

import java.util.List;

/**
 * 选择优惠券适配器
 */
public class CouponChooseAdapter extends BaseAdapter {
	private List<Coupons> coupons;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so nothing is checked until setSelectedIndex is called. An index
	 * past the end of the list also checks nothing.
	 */
	private int selectedIndex = -1;//当前选择的位置

	public CouponChooseAdapter(Context context, List<Coupons> coupons) {
		this.coupons = coupons;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The coupon list must be non-null.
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
		CouponChooseHolder holder;
		if (convertView == null) {
			holder = new CouponChooseHolder();
			convertView = inflater.inflate(R.layout.choose_coupon_list_item,null);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (CouponChooseHolder) convertView.getTag();
		}
		// Both icons are set explicitly because a recycled row may still show the other state.
		if(selectedIndex == position){
			holder.checkIcon.setImageResource(R.drawable.cart_choose);
		} else {
			holder.checkIcon.setImageResource(R.drawable.cart_no_choose);
		}

		Coupons coupon = coupons.get(position);
		holder.titleView.setText(coupon.couponsMark);
		holder.dateView.setText(coupon.expireMark);
		return convertView;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	class CouponChooseHolder {
		private ImageView checkIcon;
		private TextView titleView;
		private TextView dateView;

		private CouponChooseHolder() {}
	}
}
