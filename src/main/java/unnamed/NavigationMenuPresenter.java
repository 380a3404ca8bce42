/*
 * Presents a menu as a flat list for a navigation view. The adapter flattens visible menu items
 * into plain rows, submenu header rows and separators, and clicks on the list are turned back into
 * menu item actions. The style values set on the presenter (text color, icon tint, item
 * background), along with the inflater and paddings read in initialize, are read by the adapter
 * each time it builds a row. So initialize must run before the adapter rebuilds or inflates.
 * updateMenuView drives a rebuild through the adapter, and the list's view state is saved and
 * restored under one bundle key.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.R;
import android.support.design.internal.NavigationMenuItemView;
import android.support.design.internal.NavigationMenuView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationMenuPresenter
        implements AdapterView.OnItemClickListener, MenuPresenter {
    private MenuPresenter.Callback callback;
    private Menu menu;
    private int paddingTop;
    private int dividerPadding;
    private LayoutInflater inflater;
    private ColorStateList textColor;
    private Drawable itemBackground;
    private ColorStateList iconTintList;
    private NavigationMenuView menuView;
    private NavigationMenuAdapter adapter;
    private int checkedItemId = 0;

    @Override
    public void initialize(Context context, Menu menu) {
        inflater = LayoutInflater.from(context);
        this.menu = menu;

        Resources res = context.getResources();
        paddingTop =
                res.getDimensionPixelOffset(R.dimen.navigation_padding_top_default);
        // Vertical padding given to every separator row the adapter creates.
        dividerPadding =
                res.getDimensionPixelOffset(R.dimen.navigation_separator_vertical_padding);
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // The cleared flag is ignored. With an adapter present, notifying it rebuilds the whole
        // flattened list; before that, nothing happens.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        // Submenus are never opened separately, because the adapter lists their items inline under
        // a header row.
        return false;
    }

    @Override
    public void onCloseMenu(Menu menu, boolean allMenusAreClosing) {
        if (callback != null) {
            // Passes close events on to the registered callback, if there is one.
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(Menu menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(Menu menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getCheckedItemId() {
        return checkedItemId;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The list view's hierarchy state goes into a SparseArray under "android:menu:list". With
        // no menuView the array is saved empty, and restoring it then changes nothing.
        Bundle bundle = new Bundle();

        SparseArray<Parcelable> parcelableSparseArray = new SparseArray<>();
        if (menuView != null) menuView.saveHierarchyState(parcelableSparseArray);
        bundle.putSparseParcelableArray("android:menu:list", parcelableSparseArray);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle built by onSaveInstanceState. The list state is applied
        // only when menuView exists.
        Bundle bundle = (Bundle) state;
        SparseArray<Parcelable> parcelableSparseArray = bundle
                .getSparseParcelableArray("android:menu:list");
        if (parcelableSparseArray != null && menuView != null) {
            menuView.restoreHierarchyState(parcelableSparseArray);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts header views in its positions, so they are subtracted to index the
        // adapter. E.g. one header and a tap at position 3 give adapter item 2, while a tap on a
        // header gives a negative value and is ignored.
        position -= menuView.getHeaderViewsCount();
        if (position >= 0) {
            // Runs the item's action with flag 0. The adapter's isEnabled returns false for
            // separators and subheaders.
            menu.performItemAction(adapter.getItemAt(position).getMenuItem(), this, 0);
        }
    }

    public ColorStateList getIconTintList() {
        return iconTintList;
    }

    public void setIconTintList(ColorStateList tintList) {
        iconTintList = tintList;
    }

    public ColorStateList getItemTextColor() {
        return textColor;
    }

    public void setItemTextColor(ColorStateList colorStateList) {
        textColor = colorStateList;
    }

    public Drawable getItemBackground() {
        return itemBackground;
    }

    public void setItemBackground(Drawable background) {
        itemBackground = background;
    }

    /**
     * One row of the flattened list: a menu item, or a separator when the item is null, which
     * carries its own top and bottom padding.
     */
    static class MenuItemWrapper {

        private final MenuItemImpl menuItem; // null for a separator
        private final int paddingTop; // top padding of a separator
        private final int paddingBottom; // bottom padding of a separator

        private MenuItemWrapper(MenuItemImpl menuItem, int paddingTop, int paddingBottom) {
            this.menuItem = menuItem;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }

        public static MenuItemWrapper createItem(MenuItemImpl menuItem) {
            return new MenuItemWrapper(menuItem, 0, 0);
        }

        public static MenuItemWrapper createSeparator(int paddingTop, int paddingBottom) {
            return new MenuItemWrapper(null, paddingTop, paddingBottom);
        }

        public boolean isSeparator() {
            return menuItem == null;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public MenuItemImpl getMenuItem() {
            return menuItem;
        }

        /**
         * Only plain, enabled items can be selected; separators and submenu headers return false,
         * and isEnabled passes that to the list.
         */
        public boolean isSelectable() {
            return menuItem != null && !menuItem.hasSubMenu() && menuItem.isEnabled();
        }

    }

    /**
     * Flattens presenter.menu into MenuItemWrapper rows and renders them with one of three
     * layouts, reading the inflater and style values through its presenter field.
     */
    class NavigationMenuAdapter extends BaseAdapter {
        NavigationMenuPresenter presenter;

        private ArrayList<MenuItemWrapper> items = new ArrayList<>();
        private ColorDrawable transparentIcon;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public MenuItemWrapper getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType returns, so recycled views are only
            // handed back to rows with the same layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            MenuItemWrapper wrapper = getItemAt(position);
            // Returns 2 for separators, 1 for items with a submenu (rendered as subheaders) and 0
            // for plain items.
            return wrapper.isSeparator() ? 2 : (wrapper.getMenuItem().hasSubMenu() ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemWrapper wrapper = getItemAt(position);

            View contentView = null;
            switch (getItemViewType(position)) {

                case 0: // ordinary menu layout
                    if (convertView == null) {
                        contentView = presenter.inflater.inflate(R.layout.design_navigation_item, parent,
                                false);
                    } else {
                        contentView = convertView;
                    }
                    NavigationMenuItemView menuItemView = (NavigationMenuItemView) contentView;
                    // Tint, text color and background are set on every bind because a recycled
                    // view may carry older values.
                    menuItemView.setIconTintList(presenter.iconTintList);
                    menuItemView.setTextColor(presenter.textColor);
                    menuItemView.setBackgroundDrawable(presenter.itemBackground);
                    menuItemView.initialize(wrapper.getMenuItem(), 0);
                    break;

                case 1: // subheader
                    if (convertView == null) {
                        contentView = presenter.inflater.inflate(R.layout.design_navigation_item_subheader,
                                parent, false);
                    } else {
                        contentView = convertView;
                    }
                    ((TextView) contentView).setText(wrapper.getMenuItem().getTitle());
                    break;

                case 2: // separator
                    if (convertView == null) {
                        contentView = presenter.inflater.inflate(R.layout.design_navigation_item_separator,
                                parent, false);
                    } else {
                        contentView = convertView;
                    }
                    // Only separators carry padding, taken from the wrapper built in updateItems.
                    contentView.setPadding(0, wrapper.getPaddingTop(), 0,
                            wrapper.getPaddingBottom());
                    break;
            }
            return contentView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Some rows are disabled, so the list must ask isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            MenuItemWrapper wrapper = getItemAt(position);
            return wrapper.isSelectable();
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilds the items before notifying, so the list queries the new contents.
            updateItems();
            super.notifyDataSetChanged();
        }

        private void updateItems() {
            // Rebuilt from scratch on every notify; the two counters below track the current group
            // of plain items.
            items.clear();

            // iconHided becomes 1 once any item of the current group has an icon; itemEnd is the
            // index in items of that group's first item.
            int iconHided = 0;
            int itemEnd = 0;
            for (int i = 0, lastGroupID = -1, totalNum = presenter.menu.getVisibleItems()
                    .size(); i < totalNum; i++) {
                MenuItemImpl item = (MenuItemImpl) presenter.menu.getVisibleItems().get(i);
                if (item.hasSubMenu()) { // submenu
                    SubMenu subMenu = item.getSubMenu();
                    if (subMenu.hasVisibleItems()) {
                        // The check uses i, the index among visible menu items, so the first
                        // visible item never gets a separator above it. A submenu with no visible
                        // items adds nothing at all.
                        if (i != 0) {
                            // A separator above a submenu header gets padding on top only.
                            items.add(MenuItemWrapper.createSeparator(presenter.dividerPadding, 0));
                        }
                        items.add(MenuItemWrapper.createItem(item));

                        final int subMenuSize = subMenu.size();
                        boolean subMenuIconVisible = false;
                        // Index of the first subitem row, so the icon backfill below touches only
                        // this submenu's items.
                        int subMenuStart = items.size();
                        for (int j = 0; j < subMenuSize; j++) {
                            MenuItem subItem = subMenu.getItem(j);
                            if (subItem.isVisible()) {
                                if (!subMenuIconVisible && subItem.getIcon() != null) {
                                    subMenuIconVisible = true;
                                }
                                items.add(MenuItemWrapper.createItem((MenuItemImpl) subItem));
                            }
                        }
                        // If any visible subitem has an icon, subitems without one get a
                        // transparent icon so their titles line up.
                        if (subMenuIconVisible) {
                            applyTransparentIcons(subMenuStart, items.size());
                        }
                    }
                } else { // ordinary item
                    int groupID = item.getGroupId();
                    // A change of group id starts a new group. Because lastGroupID starts at -1,
                    // the first plain item normally starts one too. Submenus leave lastGroupID
                    // unchanged.
                    if (groupID != lastGroupID) {
                        itemEnd = items.size();
                        iconHided = item.getIcon() != null ? 1 : 0;
                        if (i != 0) {
                            // The separator takes the current end index, so the group's first item
                            // sits one place later.
                            itemEnd++;
                            items.add(MenuItemWrapper.createSeparator(presenter.dividerPadding,
                                    presenter.dividerPadding));
                        }
                    } else if (iconHided == 0 && item.getIcon() != null) {
                        // This is the first icon in a group whose earlier items had none, so those
                        // items, from itemEnd to the current end, get transparent icons. E.g. a1
                        // with no icon at index 0, then a2 with an icon in the same group, gives
                        // a1 a transparent icon before a2 is added.
                        iconHided = 1;
                        applyTransparentIcons(itemEnd, items.size());
                    }

                    // Later icon-less items of a group that has icons get a transparent icon too,
                    // so every row in the group keeps the same text offset.
                    if (iconHided != 0 && item.getIcon() == null) {
                        item.setIcon(android.R.color.transparent);
                    }
                    items.add(MenuItemWrapper.createItem(item));
                    lastGroupID = groupID;
                }
            }
        }

        /**
         * Works on the half-open range [start, end) of items and changes only items with no icon.
         * One ColorDrawable is created on first need and shared by every such item.
         */
        private void applyTransparentIcons(int start, int end) {
            MenuItem menuItem;
            while (start < end) {
                menuItem = items.get(start).getMenuItem();
                if (menuItem.getIcon() == null) {
                    if (transparentIcon == null) {
                        transparentIcon = new ColorDrawable(android.R.color.transparent);
                    }
                    menuItem.setIcon(transparentIcon);
                }
                start++;
            }
        }

    }
}
