/*
 * Binds MyCrowdfunding records to list rows, reusing inflated rows through a ViewHolder kept in
 * the view tag. Each bind sets plain text fields, builds two partly coloured strings for the
 * purchase date and total, loads the store logo and product image with Glide tied to the activity,
 * and falls back to a fixed store name when none is given.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.MyCrowdfunding;

import java.util.List;
import com.bumptech.glide.Glide;

public class MyCrowdfundingAdapter extends BaseAdapter{

	private List<MyCrowdfunding> crowdfundings;
	private LayoutInflater inflater;
	/**
	 * Used both to inflate rows and as the Glide context, so image loads follow this activity's
	 * lifecycle.
	 */
	private Activity activity;
	
	public MyCrowdfundingAdapter(Activity activity,List<MyCrowdfunding> crowdfundings){
		this.activity = activity;
		this.crowdfundings = crowdfundings;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// The list passed in must be non-null; there is no null check.
		return crowdfundings.size();
	}

	@Override
	public Object getItem(int position) {
		return crowdfundings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_crowdfunding_list_item, null);
			holder.logoView = (ImageView)convertView.findViewById(R.id.store_logo);
			holder.crowdfundingImageView = (ImageView)convertView.findViewById(R.id.crowdfunding_image);
			holder.storeNameView = (TextView)convertView.findViewById(R.id.store_name);
			holder.deliveryDateView = (TextView)convertView.findViewById(R.id.tv_delivery_date);
			holder.crowdfundingNameView = (TextView)convertView.findViewById(R.id.crowdfunding_name);
			holder.unitPriceView = (TextView)convertView.findViewById(R.id.crowdfunding_price);
			holder.purchaseCountView = (TextView)convertView.findViewById(R.id.crowdfunding_num);
			holder.buyDateView = (TextView)convertView.findViewById(R.id.buy_date);
			holder.totalPriceView = (TextView)convertView.findViewById(R.id.total_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		MyCrowdfunding crowdfunding = crowdfundings.get(position);
		holder.deliveryDateView.setText(crowdfunding.deliveryDate);
		holder.crowdfundingNameView.setText(crowdfunding.crowdfundingName);
		holder.unitPriceView.setText(crowdfunding.unitPrice);
		// Prefixes the count, e.g. purchaseCount 3 shows as "x 3".
		holder.purchaseCountView.setText("x "+crowdfunding.purchaseCount);
		String text = "参与众筹时间："+crowdfunding.buyDate;
		SpannableString ss = new SpannableString(text);
		// The prefix is 7 characters, so the span covers only the appended buyDate; e.g. buyDate
		// "D" gives length 8 and colours index 7 to 8.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.buyDateView.setText(ss);
		String totalText = "合计： "+crowdfunding.totalPrice;
		SpannableString sp = new SpannableString(totalText);
		// The prefix "合计：" plus a space is 4 characters, so starting at 3 colours the space and
		// the whole totalPrice; e.g. totalPrice "9.90" gives length 8 and spans 3 to 8.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#dd000b")), 3, totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.totalPriceView.setText(sp);
		// The logo loads only when a URL is present. Otherwise the placeholder is shown.
		if(!TextUtils.isEmpty(crowdfunding.eshoplogo)){
			Glide.with(activity).load(crowdfunding.eshoplogo).placeholder(R.drawable.default_img).into(holder.logoView);
		}else{
			// Loading null still replaces any request left on this recycled ImageView, so the old
			// logo cannot arrive later.
			Glide.with(activity).load((String) null).placeholder(R.drawable.default_img).into(holder.logoView);
		}
		
		// Blank names fall back to a fixed store name so a recycled row never keeps the previous
		// store's text.
		if(StringUtils.isNotBlank(crowdfunding.eshopname)){
			holder.storeNameView.setText(crowdfunding.eshopname);
			
		}else{
			holder.storeNameView.setText("示例自营");
		}
		
		// Same rule as the logo: with no URL, the placeholder is shown.
		if(!TextUtils.isEmpty(crowdfunding.crowdfundingImage)){
			Glide.with(activity).load(crowdfunding.crowdfundingImage).placeholder(R.drawable.default_img).into(holder.crowdfundingImageView);
		}else{
			Glide.with(activity).load((String) null).placeholder(R.drawable.default_img).into(holder.crowdfundingImageView);
		}
		
		return convertView;
	}

	class ViewHolder{
		
		private ImageView logoView,crowdfundingImageView;
		private TextView storeNameView,deliveryDateView,crowdfundingNameView,unitPriceView;
		private TextView purchaseCountView,buyDateView,totalPriceView;
		
		private ViewHolder() {}
	}
}
