/*
 * Lists the products of an order in rows reused through a ViewHolder tag. The role set by setRole
 * picks the price display: role 2 shows money through NumberFormatter.toInt with a coin suffix and
 * hides the count, any other role shows ￥ prices and the count. Image taps are forwarded by
 * position to an optional OrderProductClickListener, and the image URL's last segment is encoded
 * before Glide loads it.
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

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.model.OrderProduct;

import java.util.List;
import com.bumptech.glide.Glide;

public class OrderProductAdapter extends BaseAdapter {

	private Activity activity;
	private List<OrderProduct> products;
	/**
	 * Defaults to 1, so prices show with ￥ until setRole(2) is called.
	 */
	private int role = 1;

	public void setRole(int role){
		this.role = role;
	}

	public OrderProductAdapter(Activity activity, List<OrderProduct> products) {
		this.activity = activity;
		this.products = products;
	}
	
	/**
	 * Optional; image taps are ignored while it is null.
	 */
	private OrderProductClickListener listener;
	
	public void setListener(OrderProductClickListener listener){
		this.listener = listener;
	}
	
	public interface OrderProductClickListener{
		void onImageClick(int index);
	}

	@Override
	public int getCount() {
		// A null list reports no rows, so getProduct is never reached with a null list.
		return (products == null) ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	public OrderProduct getProduct(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.create_order_item, null);
			holder.productImage = (ImageView) convertView.findViewById(R.id.iv_cart_img);// 食材图片
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_cart_name);// 食材名称
			holder.countView = (TextView) convertView.findViewById(R.id.tv_cart_count);// 数量
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_cart_price);// 价格
			holder.divider = convertView.findViewById(R.id.line);
			holder.videoPlayView = (ImageView) convertView.findViewById(R.id.iv_play_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderProduct product = getProduct(position);
		
		// The last row hides both the divider and the video button; other rows show both. Each
		// branch sets both views, so recycled rows are reset.
		if(position == products.size()-1){
			holder.divider.setVisibility(View.GONE);
			holder.videoPlayView.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
			holder.videoPlayView.setVisibility(View.VISIBLE);
		}
		
		holder.nameView.setText(product.name);
		if(role != 2) {
			if (product.price != 0) {
				holder.priceView.setText("￥" + NumberFormatter.formatFloat(product.price));
			} else {
				holder.priceView.setText("￥0.00");
			}
			holder.countView.setText("x" + product.count);
			// This second write replaces the price text above, so the row ends up showing money,
			// and zero money shows "￥0.00".
			if(product.money != 0){
			holder.priceView.setText("￥" + NumberFormatter.formatFloat(product.money));
			}else{
				holder.priceView.setText("￥0.00");
			}
		}else{
			holder.countView.setVisibility(View.GONE);
			// Role 2 converts money with NumberFormatter.toInt and hides the count.
			holder.priceView.setText(NumberFormatter.toInt(product.money)+"示例币");
		}

		// The image URL passes through StringUtils.encodeLastSegment with UTF-8. An empty result skips
		// the remote load and shows the default image instead.
		String imageUrl = StringUtils.encodeLastSegment(product.image, "utf-8");
		if (!TextUtils.isEmpty(imageUrl)) {
			Glide.with(activity).load(imageUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img)
			.into(holder.productImage);
		} else {
			Glide.with(activity).load((String) null).placeholder(R.drawable.default_img).error(R.drawable.default_img)
			.into(holder.productImage);
		}
		
		// The click listener captures position, so it is replaced on each bind to match the row
		// now shown.
		holder.productImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onImageClick(position);
				}
			}
		});
		holder.videoPlayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the row position as a toast, e.g. "3" for the fourth row.
				AppToast.ShowToast(""+position);
			}
		});
		return convertView;
	}
	
	/**
	 * Child views found once per inflated row; divider and videoPlayView visibility depend on the
	 * row being last.
	 */
	class ViewHolder{
		ImageView productImage;//食材图片
		TextView nameView;//食材名称
		TextView countView;//数量
		TextView priceView;//合计价格
		View divider;
		public ImageView videoPlayView;
	}

}
