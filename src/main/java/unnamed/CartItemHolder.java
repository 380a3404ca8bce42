/*
 * Binds one cart line: name, effective price, sale status, check mark, image and a quantity
 * picker. Taps on the picture and check mark, long presses and quantity changes go to
 * CartAdapter.CartAdapterListener by position. The listener can turn down a quantity change, and
 * the line then goes back to its old count. In "complete" edit mode the check mark follows
 * isEditCheck and the status label is hidden; otherwise only items with saleStatus 1 show isCheck.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.model.Cart;
import com.mirolia.widget.SelectNumberView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CartItemHolder extends RecyclerView.ViewHolder {
    private final Activity activity;

    private TextView nameText;
    private TextView priceText;
    private TextView statusText;
    private ImageView checkImage;
    private ImageView picImage;
    private SelectNumberView numberView;
    private View container;
    /**
     * Can be null. The quantity, picture and check callbacks then do nothing beyond updating the
     * picker.
     */
    private CartAdapter.CartAdapterListener listener;

    public CartItemHolder(View itemView, CartAdapter.CartAdapterListener listener, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.picImage = (ImageView) itemView.findViewById(R.id.iv_cart_item_pic);
        this.nameText = (TextView) itemView.findViewById(R.id.tv_cart_item_name);
        this.priceText = (TextView) itemView.findViewById(R.id.tv_cart_item_price);
        this.statusText = (TextView) itemView.findViewById(R.id.tv_state);
        this.checkImage = (ImageView) itemView.findViewById(R.id.iv_cart_item_check);
        this.numberView = (SelectNumberView) itemView.findViewById(R.id.sn_cart_item);
        this.container = itemView.findViewById(R.id.l);
        this.listener = listener;
    }

    public void bindCart(final Cart cart, final int position, String editMode) {
        nameText.setText(cart.name);
        // A promotion price replaces the price only when it is non-null, above 0 and below the
        // price. It is written into the Cart itself, so anything that reads cart.price later sees
        // the reduced value. Example: a price of 12.5 with a promotion of 9.9 shows 9.9; a
        // promotion of 0 or 15 leaves 12.5.
        if (cart.promotionPrice != null && cart.promotionPrice < cart.price && cart.promotionPrice > 0) {
            cart.price = cart.promotionPrice;
        }
        priceText.setText("￥" + NumberFormatter.formatFloat(cart.price));
        // Only items with saleStatus 1 can change quantity; the picker is hidden for all others.
        if (cart.saleStatus == 1) {
            numberView.setVisibility(View.VISIBLE);
        } else {
            numberView.setVisibility(View.GONE);
        }
        // The mode is compared ignoring case. In this mode every item, sold out or not, shows its
        // edit check, and the sale status label is hidden.
        if ("complete".equalsIgnoreCase(editMode)) {
            statusText.setVisibility(View.GONE);
            checkImage.setSelected(cart.isEditCheck);
        } else {
            if (cart.saleStatus == 1) {
                statusText.setVisibility(View.GONE);
                checkImage.setSelected(cart.isCheck);
            } else {
                if (cart.saleStatus == 2) {
                    statusText.setText("已售完");
                } else if (cart.saleStatus == 3) {
                    statusText.setText("已下架");
                }
                statusText.setVisibility(View.VISIBLE);
                // Items that are not on sale always show as unchecked here, whatever isCheck
                // holds.
                checkImage.setSelected(false);
            }
        }
        // The picker's lower bound is the minimum order count, its upper bound is cart.quantity,
        // and its index is this position. The index is what onResult reports back.
        numberView.setMinLimit(cart.minOrderCnt);
        numberView.setMaxLimit(cart.quantity);
        numberView.setQuantity(cart.count);
        numberView.setIndex(position);
        numberView.setSelectCallback(new SelectNumberView.ISelectCallback() {
            @Override
            public void onResult(int index, int quantity) {
                if (listener != null) {
                    // cart.count is changed before the listener runs, so the listener sees the new
                    // count. If it returns false, the old count goes back into both the Cart and
                    // the picker. Example: count 3, picker reports 5, the change passed is +2; on
                    // refusal both show 3 again.
                    int oldQuantity = cart.count;
                    int changeQuantity = quantity - oldQuantity;
                    cart.count = quantity;
                    if (listener.onCountChange(index, changeQuantity)) {
                        numberView.setQuantity(quantity);
                    } else {
                        cart.count = oldQuantity;
                        numberView.setQuantity(oldQuantity);
                    }
                } else {
                    // Without a listener the picker simply keeps the new quantity.
                    numberView.setQuantity(quantity);
                }
            }

            @Override
            public void onMaxQuantity() {
                // If the picker sits exactly at the per-item sale maximum, the toast names that
                // maximum; any other stop at the upper bound shows the stock shortage message.
                if (numberView.getQuantity() == cart.veg_sale_maxnum) {
                    AppToast.ShowToast("购物车单个商品最大数量不能超过" + cart.veg_sale_maxnum);
                } else {
                    AppToast.ShowToast("对不起，购物车内商品库存不足");
                }
            }

            @Override
            public void onMinQuantity() {
                AppToast.ShowToast("已达到最小购买数量" + cart.minOrderCnt);
            }
        });
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPicClick(position);
                }
            }
        });
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClick(v, position);
                }
            }
        });
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so later binds of the
        // same URL can skip the network. An empty encoded URL clears any earlier load and shows
        // the default image.
        String encodedImageUrl = StringUtils.encodeLastSegment(cart.imageUrl, "utf-8");
        if (!TextUtils.isEmpty(encodedImageUrl)) {
            Glide.with(activity).load(encodedImageUrl)
                    .placeholder(R.drawable.default_img).error(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
        } else {
            Glide.clear(picImage);
            picImage.setImageResource(R.drawable.default_img);
        }

        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(position);
                // Returning false reports the long press as not consumed.
                return  false;
            }
        });
    }
}
