/*
 * Builds a title bar from an inflated layout and exposes setters that show, hide or fill its
 * parts. These parts are the back view, title, right text and image, a whole-width search box, an
 * input search field, a bottom line and a dropdown menu. Click listeners pass through wrap, which
 * turns an IActionBarClickListener into an OnClickListener, or null into null. The IME search
 * action and the search button both call doSearch, which hands the field's text to the
 * ISearchListener if one is set. The popup is built on first use and reused after that.
 */
package com.mirolia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolia.R;

/**
 * 通用标题栏：返回、标题、右侧文字/图标、整条搜索框、输入搜索框、底部分割线
 */
public class KitchenActionBar extends RelativeLayout {

    private TextView backView;
    private TextView titleView;
    private TextView rightText;
    private ImageView rightImage;
    private View searchFull;
    private ImageView searchFullIcon;
    private View searchPart;
    private EditText searchEdit;
    private View lineView;
    private PopupWindow popupWindow;
    private ISearchListener searchListener;

    public KitchenActionBar(Context context) {
        this(context, null);
    }

    public KitchenActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates directly into this layout, so the child views found below are its own children.
        LayoutInflater.from(context).inflate(R.layout.widget_kitchen_action_bar, this, true);
        // White is used only when no background came from the XML attributes.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        backView = (TextView) findViewById(R.id.kab_back);
        titleView = (TextView) findViewById(R.id.kab_title);
        rightText = (TextView) findViewById(R.id.kab_right_tv);
        rightImage = (ImageView) findViewById(R.id.kab_right_iv);
        searchFull = findViewById(R.id.kab_search_full);
        searchFullIcon = (ImageView) findViewById(R.id.kab_search_full_icon);
        searchPart = findViewById(R.id.kab_search_part);
        searchEdit = (EditText) findViewById(R.id.kab_search_edit);
        lineView = findViewById(R.id.kab_line);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME search action or a hardware Enter key-down. Returning true
                // consumes the event, and other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.kab_search_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    /**
     * With no search listener set, searching does nothing.
     */
    private void doSearch() {
        if (searchListener != null) {
            searchListener.onSearch(searchEdit.getText().toString());
        }
    }

    /**
     * A null listener gives null, so the matching view loses its click handler.
     */
    private static OnClickListener wrap(final IActionBarClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionBarClicked();
            }
        };
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackClickListener(IActionBarClickListener listener) {
        backView.setOnClickListener(wrap(listener));
    }

    /**
     * Clears the text so only the left compound drawable shows.
     */
    public void setBackImage(int resId) {
        backView.setText("");
        backView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftVisible(int visibility) {
        backView.setVisibility(visibility);
    }

    /**
     * Setting right text also makes it visible, and nothing here hides it again.
     */
    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(getContext().getString(resId));
    }

    public void setRightTvClickListener(IActionBarClickListener listener) {
        rightText.setOnClickListener(wrap(listener));
    }

    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightIvClickListener(IActionBarClickListener listener) {
        rightImage.setOnClickListener(wrap(listener));
    }

    /**
     * Shows both the right text and the right image together.
     */
    public void setRight(String text, int resId) {
        setRightText(text);
        setRightImage(resId);
    }

    /**
     * 整条搜索框（点击跳转搜索页），隐藏返回和标题
     *
     * @param bgResId 搜索框背景
     * @param iconResId 搜索图标，-1 表示保持当前图标
     */
    public void setSearchFull(int bgResId, int iconResId) {
        titleView.setVisibility(GONE);
        backView.setVisibility(GONE);
        searchFull.setVisibility(VISIBLE);
        searchFull.setBackgroundResource(bgResId);
        // -1 leaves the icon already in the layout unchanged.
        if (iconResId != -1) {
            searchFullIcon.setImageResource(iconResId);
        }
    }

    public void setSearchFullClickListener(IActionBarClickListener listener) {
        searchFull.setOnClickListener(wrap(listener));
    }

    /**
     * 输入搜索框：输入法“搜索”或搜索按钮回调 ISearchListener
     */
    public void setSearchPart() {
        // Unlike setSearchFull, the back view stays visible.
        titleView.setVisibility(GONE);
        searchPart.setVisibility(VISIBLE);
    }

    public void setSearchListener(ISearchListener listener) {
        searchListener = listener;
    }

    public void setPartSearchText(String text) {
        searchEdit.setText(text);
        // Moves the cursor to the end of the new text.
        searchEdit.setSelection(searchEdit.getText().length());
    }

    public void clearSearchKeyPart() {
        searchEdit.setText("");
    }

    /**
     * 在标题栏下方弹出筛选菜单，菜单项的点击交给 listener
     */
    public void setPopupWin(OnClickListener listener) {
        // Built only once, so only the listener from the first call is attached to the menu items.
        if (popupWindow == null) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.widget_kitchen_action_bar_popup, null);
            content.findViewById(R.id.tv_all_broadcast).setOnClickListener(listener);
            content.findViewById(R.id.tv_cy_broadcast).setOnClickListener(listener);
            content.findViewById(R.id.tv_xq_broadcast).setOnClickListener(listener);
            // Converts 120 dp to pixels: at density 2.0 the popup is 240 px wide.
            int width = (int) (120 * getResources().getDisplayMetrics().density);
            // Focusable, so the popup receives touches and key events while it is shown.
            popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Together with the non-null background, touches outside the popup dismiss it.
            popupWindow.setOutsideTouchable(true);
        }
        if (!popupWindow.isShowing()) {
            // The x offset lines up the popup's right edge with the bar's: for a 1080 px bar and a
            // 240 px popup, x is 840.
            popupWindow.showAsDropDown(this, getWidth() - popupWindow.getWidth(), 0);
        }
    }

    public void dismissPopup() {
        // Safe to call before the popup exists or when it is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void line(int visibility) {
        lineView.setVisibility(visibility);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setBgResource(int resId) {
        setBackgroundResource(resId);
    }

    public interface IActionBarClickListener {
        void onActionBarClicked();
    }

    public interface ISearchListener {
        void onSearch(String text);
    }
}
