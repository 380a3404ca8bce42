/*
 * Shows a feedback conversation in a ListView, picking one of four row layouts from who sent each
 * FeedbackChat and whether it holds text or an image. getItemViewType derives the row type, and
 * getView inflates the matching layout only for a fresh row, caching its views in a ChatViewHolder
 * tag, before filling in the date and the text or image. Images load through Glide into a
 * per-holder target that is cleared before each reuse. A tap on an image passes its Uri to the
 * hosting activity, which must implement ImageClickListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.model.FeedbackChat;
import com.mirolia.widget.emojiview.FaceConversionUtil;

import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

public class FeedbackChatAdapter extends BaseAdapter {
    /**
     * The four type values double as indexes into layoutIds, so they must stay 0 to 3 in the same
     * order as that array.
     */
    private final int TYPE_SEND_TEXT_ADMIN = 0;
    private final int TYPE_SEND_IMG_ADMIN = 1;
    private final int TYPE_SEND_TEXT_USER = 2;
    private final int TYPE_SEND_IMG_USER = 3;
    int[] layoutIds = new int[]{R.layout.fb_chat_send_text_admin,
            R.layout.fb_chat_send_img_admin,
            R.layout.fb_chat_send_text_user,
            R.layout.fb_chat_send_img_user
    };

    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedbackChat> chats;
    /**
     * Width in dp that every loaded image is given; the constructor converts it to pixels once
     * into imageWidth.
     */
    private final int imageSizeDp = 100;
    private float imageWidth;
    private ImageClickListener listener;

    public FeedbackChatAdapter(Activity activity, List<FeedbackChat> chats) {
        this.activity = activity;
        this.chats = chats;
        // The cast requires the activity to implement ImageClickListener; otherwise construction
        // fails with a ClassCastException.
        this.listener = (ImageClickListener) activity;
        this.inflater = LayoutInflater.from(this.activity);
        imageWidth = DensityUtil.dpToPx(this.activity, imageSizeDp);
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int i) {
        return getChat(i);
    }

    public FeedbackChat getChat(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackChat chat = getChat(position);
        // Starts at 0, so a content type other than 1 or 2 falls back to TYPE_SEND_TEXT_ADMIN
        // whoever sent it.
        int viewType = 0;
        // feedback chat type 2 is sent by the admin
        if (chat.getFeedbackChatType() == 2) {
            if (chat.getContentType() == 1)//文字
                viewType = TYPE_SEND_TEXT_ADMIN;
            else if (chat.getContentType() == 2)//图片
                viewType = TYPE_SEND_IMG_ADMIN;
        } else {
            if (chat.getContentType() == 1)//文字
                viewType = TYPE_SEND_TEXT_USER;
            else if (chat.getContentType() == 2)//图片
                viewType = TYPE_SEND_IMG_USER;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs this count to cover every value getItemViewType can return, here 0 to 3.
        return layoutIds.length;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final FeedbackChat chat = getChat(position);
        int type = getItemViewType(position);
        final ChatViewHolder holder;
        // Only a fresh row is inflated; a recycled view already has the layout for this type,
        // because ListView only hands back views of the same view type.
        if (view == null) {
            holder = new ChatViewHolder();
            //根据消息类型拉取不同界面
            switch (type) {
                case TYPE_SEND_TEXT_ADMIN:
                    view = inflater.inflate(layoutIds[TYPE_SEND_TEXT_ADMIN], null);
                    break;
                case TYPE_SEND_TEXT_USER:
                    view = inflater.inflate(layoutIds[TYPE_SEND_TEXT_USER], null);
                    break;
                case TYPE_SEND_IMG_ADMIN:
                    view = inflater.inflate(layoutIds[TYPE_SEND_IMG_ADMIN], null);
                    break;
                case TYPE_SEND_IMG_USER:
                    view = inflater.inflate(layoutIds[TYPE_SEND_IMG_USER], null);
                    break;
                default:
                    break;
            }
            // All four layouts are searched for the same ids, so a field stays null when its
            // layout lacks that view; the text branch uses only contentText and the image branch
            // only imageView.
            holder.imageView = (ImageView) view.findViewById(R.id.send_img);
            holder.contentText = (TextView) view.findViewById(R.id.send_tx);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {
            holder = (ChatViewHolder) view.getTag();
        }
        // The date line is hidden when the chat has no non-blank creation date, so a recycled row
        // does not keep showing an old one.
        if (StringUtils.isNotBlank(chat.getChatCreateDate())) {
            holder.dateText.setText(chat.getChatCreateDate());
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }

        if (chat.getContentType() == 1) {//文字
            SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(activity,
                    chat.getChatContent());
            holder.contentText.setText(spannableString);
        } else {
            // Chat content, when present, is parsed as the image Uri; otherwise the chat's own
            // image Uri is used.
            final Uri uri = TextUtils.isEmpty(chat.getChatContent()) ? chat.getImgUri() : Uri.parse(chat.getChatContent());
            // Clearing the target left by this row's previous use stops an older load from landing
            // on the reused row.
            if (holder.target != null) Glide.clear(holder.target);
            Glide.with(activity).load(uri).asBitmap().into(holder.target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> arg1) {
                    // The cast assumes the image sits in a LinearLayout. The width is fixed at
                    // imageWidth and the height follows the bitmap's ratio, multiplied before
                    // dividing: with imageWidth 300 and a 600 by 400 bitmap, the height is 300 *
                    // 400 / 600 = 200.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                    params.width = (int) imageWidth;
                    params.height = params.width * resource.getHeight() / resource.getWidth();
                    holder.imageView.setImageBitmap(resource);
                }
            });
            // The click listener is replaced on every bind, so it always reports the Uri of the
            // chat now shown.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(uri);
                }
            });
        }

        return view;
    }


    /**
     * Stored in the row's tag; target holds the current Glide request so the next bind can cancel
     * it.
     */
    class ChatViewHolder {
        ImageView imageView;
        TextView contentText;
        TextView dateText;
        SimpleTarget<Bitmap> target;
    }

    /**
     * Implemented by the activity passed to the constructor.
     */
    public interface ImageClickListener {
        void onImageClick(Uri uri);
    }

}
