/*
 * Relays a checkbox's checked-state change to the cart item container. It passes the toggled
 * button and its new state together with the cart, the two checkboxes and the view fixed when the
 * listener was made, so one container method handles every row's toggles.
 */
package com.bradeno.wifetable.tabs.control;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bradeno.wifetable.models.Cart;

public final class CartCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CartItemContainer itemContainer;
    public final Cart cart;
    public final CheckBox checkBox;
    public final CheckBox otherCheckBox;
    public final View view;

    public CartCheckedChangeListener(CartItemContainer itemContainer, Cart cart, CheckBox checkBox, CheckBox otherCheckBox, View view) {
        this.itemContainer = itemContainer;
        this.cart = cart;
        this.checkBox = checkBox;
        this.otherCheckBox = otherCheckBox;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // No state is read or changed here; the call only forwards, so any reaction to the toggle
        // lives in onBindCheckedChanged.
        this.itemContainer.onBindCheckedChanged(this.cart, this.checkBox, this.otherCheckBox, this.view, buttonView, isChecked);
    }
}
