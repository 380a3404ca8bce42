/*
 * Shows a brand's banner and a horizontal strip of that brand's chosen products inside one row of
 * an outer list. bindBrand stores the Brand in a field before refreshing the inner adapter,
 * because the adapter and its item holders read that field directly. Until the first bind the
 * strip reports zero items. Tapping the banner opens the shop detail screen, and tapping a product
 * image opens the product detail screen. Scroll state changes of the inner strip are passed to the
 * optional ScrollStateListener given to the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.KitchenApp;
import com.mirolia.R;
import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.model.Brand;
import com.mirolia.model.StoreProduct;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BrandHeaderHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final ImageView brandImage;
    private final RecyclerView recyclerView;
    private final ChoiceVegAdapter adapter;
    /**
     * Null until the first bindBrand call; while it is null the inner adapter reports no items and
     * binds nothing.
     */
    private Brand brand;

    /**
     * Receives the RecyclerView scroll state constants of the inner horizontal strip, so the
     * caller can react while the user drags or flings it.
     */
    public interface ScrollStateListener {
        public void onStateChanged(int state);
    }

    public BrandHeaderHolder(final Activity activity, View itemView, final ScrollStateListener listener) {
        super(itemView);
        this.activity = activity;
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_product);
        this.brandImage= (ImageView) itemView.findViewById(R.id.brand_image);
        // keep rate,w=600,h=86
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) brandImage.getLayoutParams();
        // Height is the screen width minus twice the 17dp value, scaled by 86/600, with the
        // multiply done before the integer divide so less precision is lost. Example: a 1080px
        // screen where 17dp is 51px gives (1080 - 102) * 86 / 600 = 84108 / 600, truncated to
        // 140px.
        params.height = (ScreenUtils.getScreenWidth(KitchenApp.getAppContext()) - ScreenUtils.dip2px(KitchenApp.getAppContext(), 17) * 2) * 86 / 600;
        brandImage.setLayoutParams(params);

        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new ChoiceVegAdapter();
        recyclerView.setAdapter(adapter);
        // With a null listener, scroll state changes are still received here but go nowhere.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (listener != null) {
                    listener.onStateChanged(newState);
                }
            }
        });
    }

    public void bindBrand(final Brand brand) {
        // Must be set before notifyDataSetChanged, because the adapter's item count and binds read
        // this field when they run.
        this.brand = brand;
        adapter.notifyDataSetChanged();
        // Each bind replaces the banner's listener, so a recycled holder opens the shop of the
        // brand it shows now.
        brandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShopDetailActivity.class);
                intent.putExtra("storeid",brand.store_id);
                intent.putExtra("storename",brand.store_name);
                activity.startActivity(intent);
            }
        });

        // An empty signature image URL starts no load and shows the default banner.
        if(!TextUtils.isEmpty(brand.store_signatureImage)){
            // The placeholder and the error image are the same default banner.
            // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache, so a load that
            // misses memory downloads it again.
            Glide.with(activity).load(brand.store_signatureImage).placeholder(R.drawable.dianzhao).error(R.drawable.dianzhao).diskCacheStrategy(DiskCacheStrategy.NONE).into(brandImage);
        } else {
            // Clearing cancels any load started by an earlier bind of this recycled view, so that
            // load cannot replace the default banner later.
            Glide.clear(brandImage);
            brandImage.setImageResource(R.drawable.dianzhao);
        }
    }

    /**
     * A non-static inner class, so it reads the outer holder's brand field and activity rather
     * than keeping its own copy of the data.
     */
    class ChoiceVegAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder is the only place holders are made, and it
            // always returns a VegViewHolder.
            bindItem((VegViewHolder) holder, position);
        }

        public VegViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.category_hor_item, parent, false);
            return new VegViewHolder(view);
        }

        public void bindItem(VegViewHolder holder, int position) {
            if (brand != null) {
                holder.bindProduct(position);
            }
        }

        @Override
        public int getItemCount() {
            // The count is the size of the brand's product list, or 0 when there is no brand or
            // the list is null.
            if (brand != null && brand.store_choiceVegList != null) {
                return brand.store_choiceVegList.size();
            } else {
                return 0;
            }
        }

        public class VegViewHolder extends RecyclerView.ViewHolder {

            private final ImageView // 图片
                    image;
            private final TextView // 名称
                    name,   // 售完/下架
                    status;
            /**
             * Read from the inflated layout before any bind changes it, so later binds can put it
             * back on recycled holders.
             */
            private final int defaultLeftMargin;

            public VegViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.iv_category_hor);
                this.name = (TextView) itemView.findViewById(R.id.tv_category_hor);
                this.status = (TextView) itemView.findViewById(R.id.tv_state);
                this.defaultLeftMargin = ((RelativeLayout.LayoutParams) image.getLayoutParams()).leftMargin;
            }

            public void bindProduct(int position) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
                // Only position 0 assigns the 8dp left margin; other positions restore the
                // layout's own leftMargin.
                if (position == 0) {
                    params.leftMargin = ScreenUtils.dip2px(KitchenApp.getAppContext(), 8);
                } else {
                    params.leftMargin = defaultLeftMargin;
                }
                image.setLayoutParams(params);

                if (brand != null) {
                    // The position is always below getItemCount, which is the size of this same
                    // list.
                    final StoreProduct product = brand.store_choiceVegList.get(position);
                    // Status 2 shows the sold-out label and 3 the delisted label. Any other value
                    // hides the label, which a recycled holder may still show from an earlier
                    // product.
                    if (product.store_vegStatus == 2) {
                        status.setVisibility(View.VISIBLE);
                        status.setText("已售完");
                    } else if (product.store_vegStatus == 3) {
                        status.setVisibility(View.VISIBLE);
                        status.setText("已下架");
                    } else {
                        status.setVisibility(View.GONE);
                    }
                    name.setText(product.store_vegName);
                    String encodedImageUrl = StringUtils.encodeLastSegment(product.store_vegImage,
                            "utf-8");
                    // An empty result from encodeLastSegment skips the load and shows the
                    // default image.
                    if (!TextUtils.isEmpty(encodedImageUrl)) {
                        Glide.with(activity).load(encodedImageUrl)
                                .placeholder(R.drawable.default_img).error(R.drawable.default_img)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(image);
                    } else {
                        Glide.clear(image);
                        image.setImageResource(R.drawable.default_img);
                    }
                    // The listener captures this bind's product, so each tap opens the product now
                    // shown.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ProductDetailActivity.class);
                            intent.putExtra("vegid", product.store_vegId);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
