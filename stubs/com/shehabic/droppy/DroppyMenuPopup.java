// Stand-in for the fork of Droppy (com.shehabic.droppy) the code calls; the served 0.6.0 lacks
// its API and is built on the old support library.
package com.shehabic.droppy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.shehabic.droppy.animations.DroppyFadeInAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of rendered items in a PopupWindow as wide as its anchor, its top placed the
 * tool bar size below the anchor's top. Tapping a clickable item reports it and closes the menu;
 * a tap outside closes it too. The popup does not take focus, so a text field keeps the keyboard.
 */
public class DroppyMenuPopup {
    public interface OnDismissCallback { void call(); }

    private final Context context;
    private final View anchor;
    private final List<DroppyMenuItemInterface> items;
    private final DroppyClickCallbackInterface onClick;
    private final OnDismissCallback onDismiss;
    private final DroppyFadeInAnimation animation;
    private int toolBarSize;
    private PopupWindow popup;
    private View menuView;
    private boolean silent;

    private DroppyMenuPopup(Builder b) {
        context = b.context;
        anchor = b.anchor;
        items = b.items;
        onClick = b.onClick;
        onDismiss = b.onDismiss;
        animation = b.animation;
        if (b.triggerOnAnchorClick) anchor.setOnClickListener(v -> show());
    }

    /** distance in pixels from the anchor's top to the menu's top */
    public void setToolBarSize(int size) { toolBarSize = size; }

    /** the menu's view while it is shown, else null */
    public View getMenuView() { return menuView; }

    public DroppyMenuItemInterface getMenuItemById(int id) {
        for (DroppyMenuItemInterface item : items) if (item.getId() == id) return item;
        return null;
    }

    public void show() {
        if (popup != null) return;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (DroppyMenuItemInterface item : items) {
            View view = item.render(context);
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (item.isClickable()) {
                view.setOnClickListener(v -> {
                    if (onClick != null) onClick.call(v, item.getId());
                    dismiss(true);
                });
            }
            list.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        popup = new PopupWindow(scroll, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            popup = null;
            menuView = null;
            if (!silent && onDismiss != null) onDismiss.call();
            silent = false;
        });
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1] + toolBarSize);
        menuView = scroll;
        if (animation != null) animation.animateShow(scroll);
    }

    /** Closes the menu; notify tells whether the OnDismissCallback hears of it. */
    public void dismiss(boolean notify) {
        if (popup == null) return;
        silent = !notify;
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        private final List<DroppyMenuItemInterface> items = new ArrayList<>();
        private DroppyClickCallbackInterface onClick;
        private OnDismissCallback onDismiss;
        private DroppyFadeInAnimation animation;
        private boolean triggerOnAnchorClick = true;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        /** Items get ids 0, 1, 2, ... in the order they are added. */
        public Builder addMenuItem(DroppyMenuItemInterface item) {
            item.setId(items.size());
            items.add(item);
            return this;
        }

        public Builder setOnClick(DroppyClickCallbackInterface onClick) { this.onClick = onClick; return this; }
        public Builder setOnDismissCallback(OnDismissCallback onDismiss) { this.onDismiss = onDismiss; return this; }
        public Builder setPopupAnimation(DroppyFadeInAnimation animation) { this.animation = animation; return this; }
        /** whether a tap on the anchor opens the menu */
        public Builder triggerOnAnchorClick(boolean trigger) { triggerOnAnchorClick = trigger; return this; }

        public DroppyMenuPopup build() { return new DroppyMenuPopup(this); }
    }
}
