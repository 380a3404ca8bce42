/*
 * Builds the rows of the cart list shown while creating an order, one row per Cart in the list
 * passed in. getView inflates a row only when no recycled view is given and keeps its child views
 * in a CartHolder stored as the view's tag. It then fills the name, count, price and image for the
 * position. How the price is written depends on mallType, which is fixed at construction:
 * points-mall items show whole points, and all others show a yuan amount.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.Cart;

import java.util.List;
import com.bumptech.glide.Glide;

/**
 * 创建订单购物车adapter
 */
public class CartAdapter2 extends BaseAdapter {

	private List<Cart> carts;
	private Activity activity;
	private String mallType;//商城类型：integralMall - 积分商城

	public CartAdapter2(Activity context, List<Cart> list,String mallType) {
		this.activity = context;
		carts = list;
		this.mallType = mallType;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached while the list is null even
		// though it reads carts.size().
		return carts == null ? 0 : carts.size();
	}

	@Override
	public Object getItem(int position) {
		return getCart(position);
	}

	public Cart getCart(int position) {
		return carts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		CartHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.create_order_item, null);
			holder = new CartHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_cart_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_cart_name);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_cart_count);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_cart_price);
			holder.divider = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (CartHolder) convertView.getTag();
		}
		final Cart cart = getCart(position);

		// The divider is hidden only under the last row. Both branches set it because a recycled
		// view may still carry the other state.
		if(position == carts.size()-1){
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(cart.name);
		holder.countView.setText("x" + cart.count);
		// The match ignores case, so "IntegralMall" also takes the points branch. intValue drops
		// the fraction, so a price of 12.9 shows as "12积分币".
		if("integralMall".equalsIgnoreCase(mallType)){
			//积分商城商品价格显示
			holder.priceView.setText(cart.price.intValue() + "积分币");
		} else {
			//普通商城商品价格显示
			holder.priceView.setText("￥"+ NumberFormatter.formatFloat(cart.price.floatValue()));
		}
		String url = StringUtils.encodeLastSegment(cart.imageUrl, "utf-8");
		// When the encoded URL is empty, the row shows the default image instead.
		if (!TextUtils.isEmpty(url)) {
			Glide.with(activity).load(url).placeholder(R.drawable.default_img).into(holder.imageView);
		} else {
			// The null load still goes through Glide, so it replaces any earlier request on this
			// recycled ImageView.
			Glide.with(activity).load((String) null).placeholder(R.drawable.default_img).into(holder.imageView);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class CartHolder {
		ImageView imageView;
		TextView nameView;
		TextView priceView;
		TextView countView;
		View divider;
	}

}
