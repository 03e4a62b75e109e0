/*
 * Wraps an inflated toolbar layout by looking up its child views once in the constructor, then
 * offers methods that show, hide or collapse each part, tint icons, set texts and hand out views
 * so callers can attach listeners. Most visibility methods route through safeVisible from Api,
 * while the search layout and search button methods call setVisibility directly. The toolbar-wide,
 * background, line and search methods use their fields without a null check, so they depend on the
 * constructor having received the layout view.
 */
package com.bradeno.wifetable.data;

import static com.bradeno.wifetable.api.Api.Log;
import static com.bradeno.wifetable.api.Api.nullOrEmpty;
import static com.bradeno.wifetable.api.Api.safeVisible;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bradeno.wifetable.R;

import me.grantland.widget.AutofitTextView;

public class ToolbarContainer {

    private LinearLayout layout;
    private Toolbar toolbar;
    private FrameLayout bg;
    private AutofitTextView title_text;
    private AutofitTextView badge_text;
    private AutofitTextView coupon_text;
    private ImageView btn_back;
    private ImageView btn_menu;
    private ImageView btn_search;
    private ImageView btn_share;
    private ImageView btn_cart;
    private TextView btn_coupon;
    private ImageView btn_coupon__;

    private View layout_back;
    private View layout_menu;
    private View layout_title;
    private View layout_search;
    private View layout_share;
    private View toolbar_style_tab_search_button;
    private View layout_cart;
    private View layout_cart_badge;
    private View layout_coupon;
    private View layout_coupon_badge;
    private LinearLayout btn_search_bar;
    private FrameLayout layout_search_bar;

    private TextView search_bar_text;
    private View line;

    /**
     * The root view is cast to LinearLayout, so the layout passed in must have a LinearLayout root
     * or the cast throws. findViewById returns null for any id that is absent from this layout,
     * which is why most setters below check their view before use.
     */
    public ToolbarContainer(View v) {
        if (v != null) {
            layout = (LinearLayout) v;
            toolbar = v.findViewById(R.id.toolbar);
            bg = v.findViewById(R.id.toolbar_bg);
            title_text = v.findViewById(R.id.toolbar_home_title_text);
            badge_text = v.findViewById(R.id.badge_count);
            coupon_text =  v.findViewById(R.id.coupon_badge_count);
            btn_back = v.findViewById(R.id.toolbar_home_back_button);
            btn_menu = v.findViewById(R.id.toolbar_home_menu_button);
            btn_search = v.findViewById(R.id.toolbar_home_search_button);
            btn_share = v.findViewById(R.id.toolbar_home_share_button);
            btn_cart = v.findViewById(R.id.toolbar_home_cart_button);
            btn_coupon = v.findViewById(R.id.register_coupon);
            btn_coupon__ = v.findViewById(R.id.toolbar_home_coupon_button);

            layout_back = v.findViewById(R.id.toolbar_home_back_layout);
            layout_menu = v.findViewById(R.id.toolbar_home_menu_layout);
            layout_title = v.findViewById(R.id.toolbar_title_layout);
            layout_search = v.findViewById(R.id.toolbar_home_search_layout);
            layout_share= v.findViewById(R.id.toolbar_home_share_layout);
            toolbar_style_tab_search_button = v.findViewById(R.id.toolbar_style_tab_search_button);
            layout_cart = v.findViewById(R.id.toolbar_home_cart_layout);
            layout_cart_badge = v.findViewById(R.id.toolbar_cart_badge_layout);
            layout_coupon = v.findViewById(R.id.toolbar_home_coupon_layout);
            layout_coupon_badge = v.findViewById(R.id.toolbar_coupon_badge_layout);
            btn_search_bar = v.findViewById(R.id.search_bar_button);
            layout_search_bar = v.findViewById(R.id.search_bar_layout);
            search_bar_text = v.findViewById(R.id.search_bar_text);
            line = v.findViewById(R.id.toolbar_line);
        } else {
            // With no view, only a log line is written and every field stays null.
            Log("Error! toolbar layout is null");
        }
    }

    public Toolbar getToolbar() { return toolbar; }
    public View getMenuButton() { return btn_menu; }
    /**
     * Resetting translationY to 0 puts the toolbar back at its laid-out position after
     * HIDE_TOOLBAR has moved it up.
     */
    public void SHOW_TOOLBAR() {
        safeVisible(layout, View.VISIBLE);
        layout.setTranslationY(0);
    }

    /**
     * Shifts the toolbar up by its own height so it sits fully above its top edge. For example, a
     * height of 168 px gives translationY -168. Before the first layout pass getHeight is 0, so
     * the toolbar is then only made invisible and is not moved.
     */
    public void HIDE_TOOLBAR() {
        safeVisible(layout, View.INVISIBLE);
        layout.setTranslationY(-layout.getHeight());
    }

    /**
     * Clears only the vertical offset and leaves visibility as it is, so an invisible toolbar
     * stays invisible.
     */
    public void RESET_TOOLBAR_POSITION() {
        layout.setTranslationY(0);
    }

    /**
     * Each SHOW/HIDE/GONE trio below follows the same mapping: HIDE uses INVISIBLE, which keeps
     * the view's space, and GONE removes it from layout so neighbouring items shift over.
     */
    public void SHOW_BACK() { safeVisible(layout_back, View.VISIBLE); }
    public void HIDE_BACK() { safeVisible(layout_back, View.INVISIBLE); }
    public void GONE_BACK() {
        safeVisible(layout_back, View.GONE);
    }

    public void SHOW_MENU() { safeVisible(layout_menu, View.VISIBLE);
    }
    public void HIDE_MENU() {  safeVisible(layout_menu, View.INVISIBLE); }
    public void GONE_MENU() { safeVisible(layout_menu, View.GONE); }

    /**
     * Toggles only the menu icon, while SHOW_MENU/HIDE_MENU toggle its whole container
     * layout_menu.
     */
    public void SHOW_MENU_BUTTON() { safeVisible(btn_menu, View.VISIBLE);
    }
    public void HIDE_MENU_BUTTON() {  safeVisible(btn_menu, View.INVISIBLE); }
    public void GONE_MENU_BUTTON() { safeVisible(btn_menu, View.GONE); }


    public void SHOW_SHARE() { safeVisible(layout_share, View.VISIBLE);
    }
    public void HIDE_SHARE() {  safeVisible(layout_share, View.INVISIBLE); }
    public void GONE_SHARE() { safeVisible(layout_share, View.GONE); }

    public void SHOW_TITLE() { safeVisible(title_text, View.VISIBLE); }
    public void HIDE_TITLE() { safeVisible(title_text, View.INVISIBLE); }
    public void HIDE_COUPON() { safeVisible(btn_coupon, View.INVISIBLE); }
    public void SHOW_COUPON() { safeVisible(btn_coupon, View.VISIBLE); }
    /**
     * Unlike the other toggles, these call setVisibility directly, so layout_search must exist in
     * the inflated layout.
     */
    public void SHOW_SEARCH() { layout_search.setVisibility(View.VISIBLE); }
    public void HIDE_SEARCH() { layout_search.setVisibility(View.INVISIBLE); }
    public void GONE_SEARCH() { layout_search.setVisibility(View.GONE); }

    /**
     * Also calls setVisibility directly, so btn_search must be present.
     */
    public void SHOW_SEARCH_BUTTON() { btn_search.setVisibility(View.VISIBLE); }
    public void HIDE_SEARCH_BUTTON() { btn_search.setVisibility(View.INVISIBLE); }
    public void GONE_SEARCH_BUTTON() { btn_search.setVisibility(View.GONE);
    }

    public void SHOW_CART() { safeVisible(layout_cart, View.VISIBLE); }
    public void HIDE_CART() { safeVisible(layout_cart, View.INVISIBLE); }
    public void GONE_CART() { safeVisible(layout_cart, View.GONE); }

    public void SHOW_CART_BUTTON() { safeVisible(btn_cart, View.VISIBLE); }
    public void HIDE_CART_BUTTON() { safeVisible(btn_cart, View.INVISIBLE); }
    public void GONE_CART_BUTTON() { safeVisible(btn_cart, View.GONE); }

    public void SHOW_COUPON__() { safeVisible(layout_coupon, View.VISIBLE); }
    public void HIDE_COUPON__() { safeVisible(layout_coupon, View.INVISIBLE); }
    public void GONE_COUPON__() { safeVisible(layout_coupon, View.GONE); }

    public void SHOW_COUPON_BUTTON__() { safeVisible(btn_coupon__, View.VISIBLE); }
    public void HIDE_COUPON_BUTTON__() { safeVisible(btn_coupon__, View.INVISIBLE); }
    public void GONE_COUPON_BUTTON__() { safeVisible(btn_coupon__, View.GONE); }

    public void SHOW_CART_BADGE() { safeVisible(layout_cart_badge, View.VISIBLE); }
    public void HIDE_CART_BADGE() { safeVisible(layout_cart_badge, View.INVISIBLE); }
    public void GONE_CART_BADGE() { safeVisible(layout_cart_badge, View.GONE); }

    public void SHOW_COUPON_BADGE__() { safeVisible(layout_coupon_badge, View.VISIBLE); }
    public void HIDE_COUPON_BADGE__() { safeVisible(layout_coupon_badge, View.INVISIBLE); }
    public void GONE_COUPON_BADGE__() { safeVisible(layout_coupon_badge, View.GONE); }

    public void SHOW_SEARCH_BAR() { safeVisible(layout_search_bar, View.VISIBLE); }
    public void HIDE_SEARCH_BAR() { safeVisible(layout_search_bar, View.INVISIBLE); }
    public void GONE_SEARCH_BAR() { safeVisible(layout_search_bar, View.GONE); }

    public void SHOW_STYLE_TAB_SEARCH_BAR() { safeVisible(toolbar_style_tab_search_button, View.VISIBLE); }
    /**
     * Hiding uses GONE rather than INVISIBLE, so the button's space is released instead of kept.
     */
    public void HIDE_STYLE_TAB_SEARCH_BAR() { safeVisible(toolbar_style_tab_search_button, View.GONE); }

    /**
     * SRC_IN replaces every visible pixel of the icon with the given color and keeps the icon's
     * alpha shape. The null check covers only the view, so the ImageView must already hold a
     * drawable.
     */
    public void SET_COLOR_BACK(int color) {
        if (btn_back != null) {
            btn_back.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
    public void SET_COLOR_MENU(int color) {
        if (btn_menu != null) {
            btn_menu.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
    public void SET_COLOR_SEARCH(int color) {
        if (btn_search != null) {
            btn_search.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void SET_COLOR_SHARE(int color) {
        if (btn_share != null) {
            btn_share.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void SET_COLOR_CART(int color) {
        if (btn_cart != null) {
            btn_cart.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The title is text, so it is recolored with setTextColor rather than a color filter.
     */
    public void SET_COLOR_TITLE(int color) {
        if (title_text != null) {
            title_text.setTextColor(color);
        }
    }


    /**
     * The transparent branch does not touch bg alpha, so a value set earlier by SET_ALPHA_BG
     * carries over. The opaque branch resets both bg and line alpha to 1 and paints a white
     * background.
     */
    public void SET_TRANSPARENT_BG(boolean transparent) {
        if (transparent) {
            bg.setBackgroundResource(R.color.transparent);
            line.setAlpha(0.0f);
        } else {
            bg.setAlpha(1.0f);
            line.setAlpha(1.0f);
            bg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Alpha ranges from 0 (fully see-through) to 1 (opaque). For example, 0.5 shows the background
     * at half strength, and it stays that way until SET_TRANSPARENT_BG(false) resets it.
     */
    public void SET_ALPHA_BG(float alpha) {
        bg.setAlpha(alpha);
    }

    /**
     * Controls the divider line separately from the background, using the same 0 to 1 range.
     */
    public void SET_ALPHA_LINE(float a) {
        line.setAlpha(a);
    }

    /**
     * A null or empty string leaves the previous title in place, so this method cannot clear the
     * title.
     */
    public void SET_TEXT_TITLE(String text) {
        if (title_text != null) {
            if (!nullOrEmpty(text)) {
                title_text.setText(text);
            }
        }
    }
    /**
     * The count arrives already formatted as a string. Null or empty keeps the old badge text, and
     * hiding the badge is left to SHOW_CART_BADGE/HIDE_CART_BADGE.
     */
    public void SET_TEXT_BADGE(String count) {
        if (badge_text != null) {
            if (!nullOrEmpty(count)) {
                badge_text.setText(count);
            }
        }
    }
    /**
     * Same rule as the cart badge: null or empty input is ignored.
     */
    public void SET_TEXT_COUPON_BADGE(String count) {
        if (coupon_text != null) {
            if (!nullOrEmpty(count)) {
                coupon_text.setText(count);
            }
        }
    }
    /**
     * Null or empty input keeps the current search bar text.
     */
    public void SET_TEXT_SEARCH_BAR(String text) {
        if (search_bar_text != null) {
            if (!nullOrEmpty(text)) {
                search_bar_text.setText(text);
            }
        }
    }

    /**
     * These getters expose views so callers can register click listeners. Each may return null
     * when its id is missing from the layout or the constructor received no view.
     */
    public View GET_BUTTON_MENU() { return btn_menu; }
    public View GET_BUTTON_COUPON() { return btn_coupon; }

    public View GET_BUTTON_SEARCH_BAR() { return btn_search_bar; }
    public View GET_LAYOUT_BACK() { return layout_back; }
    public View GET_LAYOUT_MENU() { return layout_menu; }
    public View GET_LAYOUT_SHARE() { return layout_share; }
    public View GET_LAYOUT_CART() { return layout_cart; }
    public View GET_LAYOUT_COUPON__() { return layout_coupon; }
    public View GET_LAYOUT_SEARCH() { return layout_search; }
    /**
     * Returns the style-tab search button, the same view that SHOW_STYLE_TAB_SEARCH_BAR and
     * HIDE_STYLE_TAB_SEARCH_BAR toggle.
     */
    public View GET_LAYOUT_STYLE_TAB_SEARCH() { return toolbar_style_tab_search_button; }
}
