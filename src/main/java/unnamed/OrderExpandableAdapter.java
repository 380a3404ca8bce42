/*
 * Drives an expandable list of orders: each Order is a group header and each entry of its
 * detailList is a child row. Headers show number, status label, colour and a status-specific date
 * line, and open the order detail screen on click. Child rows show name, count, price with an
 * optional struck-through original, an optional video button and the product image, and the last
 * child of each order also shows the paid total. Both view types reuse rows through holders kept
 * in the view tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.VideoActivity;
import com.mirolia.activities.usercenter.OrderDetailActivity;
import com.mirolia.model.Order;
import com.mirolia.model.OrderProduct;

import java.util.List;
import com.bumptech.glide.Glide;

public class OrderExpandableAdapter extends BaseExpandableListAdapter{

	/**
	 * Source of the inflater, strings, Glide context and every started activity.
	 */
	private Activity activity;
	private List<Order> orders;
	
	public OrderExpandableAdapter(Activity activity,List<Order> orders){
		this.activity = activity;
		this.orders = orders;
	}
	
	@Override
	public int getGroupCount() {
		return orders.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each Order's detailList must be non-null; an empty one gives a group with no children.
		return orders.get(groupPosition).detailList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orders.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return orders.get(groupPosition).detailList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, which is consistent with hasStableIds returning
		// false below.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupViewHolder holder;
		
		if (convertView == null) {
			
			holder = new GroupViewHolder();
			// Inflating against parent with attachToRoot false keeps the header layout's own
			// layout parameters without adding it to the list.
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_myorder_top, parent, false);
			holder.orderTimeView = (TextView)convertView.findViewById(R.id.tv_order_time);
			holder.statusView = (TextView)convertView.findViewById(R.id.tv_state);
			holder.orderNumberView = (TextView)convertView.findViewById(R.id.tv_order_num);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder)convertView.getTag();
		}
		final Order order = orders.get(groupPosition);
		
		// The number is set only when present. Otherwise it is cleared, so a recycled header does
		// not keep the previous order's number.
		if(!TextUtils.isEmpty(order.number)){
			holder.orderNumberView.setText(activity.getString(R.string.order_number, order.number));
		}else{
			holder.orderNumberView.setText("");
		}
		// Defaults to an empty string so the formatted date line never receives a null.
		String sendDate = "";
		if(!TextUtils.isEmpty(order.sendDate)){
			sendDate = order.sendDate;
		}
		// Statuses 1, 2, 3 and 5 each get a label, colour and date string. Any other value is
		// shown as cancelled.
		if(order.status == 1){
			holder.statusView.setText(activity.getString(R.string.preparing));
			holder.statusView.setTextColor(Color.parseColor("#7dafe7"));
			holder.orderTimeView.setText(activity.getString(R.string.order_date_preparing, sendDate));			
		}else if(order.status == 2){
			holder.statusView.setText(activity.getString(R.string.dispatching));
			holder.statusView.setTextColor(Color.parseColor("#ef5000"));
			holder.orderTimeView.setText(activity.getString(R.string.order_date_dispatching, sendDate));			
		}else if(order.status == 3){
			holder.statusView.setText(activity.getString(R.string.delivered));
			holder.statusView.setTextColor(Color.parseColor("#f44a4a"));
			holder.orderTimeView.setText(activity.getString(R.string.order_date_delivered, sendDate));			
		}else if(order.status == 5){
			holder.statusView.setText(activity.getString(R.string.complete));
			holder.statusView.setTextColor(Color.parseColor("#409c1d"));
			holder.orderTimeView.setText(activity.getString(R.string.order_date_complete, sendDate));
		}else{
			holder.statusView.setText(activity.getString(R.string.cancled));
			holder.statusView.setTextColor(Color.parseColor("#888888"));
			holder.orderTimeView.setText(activity.getString(R.string.order_date_cancled, sendDate));
		}
		
		// A new listener is set on every bind and captures the final order, so a recycled header
		// opens the order it currently shows, passed as the orderId extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,OrderDetailActivity.class);
				intent.putExtra("orderId", order.orderId);
				activity.startActivity(intent);
			}
		});
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder holder;
		
		if(convertView == null){
			// Unlike the header, the child is inflated without a parent, so its root layout
			// parameters are not taken from the XML.
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_myorder_detail, null);
			holder = new ChildViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name_order_item);
			holder.countView = (TextView)convertView.findViewById(R.id.tv_num_order_item);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_price_order_item);
			holder.imageView = (ImageView)convertView.findViewById(R.id.iv_pic_order_item);
			holder.videoPlayView = (ImageView) convertView.findViewById(R.id.iv_vedio_play);
			holder.originalPriceView = (TextView)convertView.findViewById(R.id.tv_total_money);
			holder.paidAmountView = (TextView)convertView.findViewById(R.id.tv_order_yf);
			holder.bottomView = convertView.findViewById(R.id.bottom);
			holder.dividerView = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder)convertView.getTag();
		}
		
		 final OrderProduct orderProduct = orders.get(groupPosition).detailList.get(childPosition);
		 
		 // The name is set only when present; otherwise it is cleared so a recycled row does not keep the old name.
		 if(!TextUtils.isEmpty(orderProduct.name)){
			 holder.nameView.setText(orderProduct.name);
		 }else{
			 holder.nameView.setText("");
		 }
		 
		 // Prefixes the count, e.g. 2 becomes "X2".
		 holder.countView.setText("X"+orderProduct.count);
		 // The discount case needs all three: actualPrice set, above zero and below price. E.g.
		 // price 10 and actualPrice 8 show the formatted 10 struck through and the formatted 8 as
		 // the price; actualPrice 0 or 12 shows only 10 and hides the original.
		 if(orderProduct.actualPrice != null && orderProduct.actualPrice > 0 && orderProduct.actualPrice < orderProduct.price){
			 holder.originalPriceView.setText("￥" + NumberFormatter.formatFloat(orderProduct.price));
			 // setFlags replaces the paint's flags with strike-through plus anti-aliasing; the
			 // else branch hides this view, so the flag stays off screen there.
			 holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			 holder.originalPriceView.setVisibility(View.VISIBLE);
			 holder.priceView.setText("￥"+NumberFormatter.formatFloat(orderProduct.actualPrice));
		 }else{
			 holder.priceView.setText("￥"+NumberFormatter.formatFloat(orderProduct.price));
			 holder.originalPriceView.setVisibility(View.GONE);
		 }
		 // The button and its listener are set up only when the product has a video URL, which
		 // goes to VideoActivity as the VIDEOURL extra.
		 if(!TextUtils.isEmpty(orderProduct.expressVideo)){
			 holder.videoPlayView.setVisibility(View.VISIBLE);
		 	 holder.videoPlayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, VideoActivity.class);
					intent.putExtra("VIDEOURL",orderProduct.expressVideo);
					activity.startActivity(intent);
				}
			});
		 }else{
			 holder.videoPlayView.setVisibility(View.GONE);
		 }
		 // The image loads only when a URL is present; otherwise the default image is shown so a
		 // recycled row does not keep the old picture.
		 if(!TextUtils.isEmpty(orderProduct.image)){
			 Glide.with(activity).load(orderProduct.image).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
		 }else{
			 Glide.with(activity).load((String) null).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.imageView);
		 }
		 
		 // Opens the product detail for this row's product, passing vegID as the vegid extra; the
		 // listener is replaced on each bind so it follows the bound product.
		 holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("vegid", orderProduct.vegID);
				activity.startActivity(intent);
			}
		});
		
		// Only the last child of an order shows the bottom summary and hides the divider; every
		// earlier child does the opposite, so recycled rows switch correctly either way.
		if(childPosition == orders.get(groupPosition).detailList.size()-1){
			holder.bottomView.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.GONE);
			// The paid amount comes from the order's money, not from summing its products.
			String paidText = "实付款:￥"+NumberFormatter.formatFloat(orders.get(groupPosition).money);
			SpannableString sp = new SpannableString(paidText);
			// The prefix "实付款:" is 4 characters, so colouring starts at the ￥ sign and runs to the
			// end; e.g. a formatted amount "5" gives "实付款:￥5" of length 6, coloured from 4 to 6.
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#dd000b")), 4, paidText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.paidAmountView.setText(sp);
		}else{
			holder.bottomView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive selection and click events from the list.
		return true;
	}
	
	/**
	 * Child row views found once per inflated row; bottomView and dividerView are toggled by
	 * position in the group.
	 */
	class ChildViewHolder{
		
		private TextView nameView;
		private TextView countView;
		private TextView priceView;
		private TextView originalPriceView;
		private TextView paidAmountView;
		private ImageView imageView;
		private ImageView videoPlayView;
		private View bottomView;
		private View dividerView;

		private ChildViewHolder() {}
	}
	
	class GroupViewHolder{
		
		private TextView orderTimeView;
		private TextView statusView;
		private TextView orderNumberView;

		private GroupViewHolder() {}
	}
}
