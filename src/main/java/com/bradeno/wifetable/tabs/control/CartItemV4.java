/*
 * Binds one cart group: the brand name, a delivery-fee line worked out from free_fee_price, and
 * one cell per product with its first title image and name. Option cells, one per cart entry of a
 * product, go into a separate option container rather than into the product cell, so the options
 * of all products build up there in product order.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.ProductV4;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.Locale;

public class CartItemV4 extends BaseControl {
	public CartItemV4(Context context, Fragment fragment, CommonAdapter.EventListener  eventListener, ContentElementData contentElementData, View itemView) {
		super(context, fragment, eventListener, contentElementData, itemView);
	}

	@Override
	void bind() {
		super.bind();

		TextView brand_name = (TextView) itemView.findViewById(R.id.tx_brand_name);
		TextView policy_name = (TextView) itemView.findViewById(R.id.tx_policy);

		CartDataV4 data = element.cartDataV4;

		if (brand_name != null) {
			brand_name.setText(data.name);
		}

		if (policy_name != null) {
			// A free_fee_price above zero is a threshold. At 10,000,000 or more, the line shows
			// delivery_fee instead. Below that, it shows the threshold, passed through
			// Api.makeStringComma, before the free-shipping text; zero or less shows free shipping
			// alone.
			if (data.free_fee_price>0) {

				// delivery_fee
				if (data.free_fee_price >= 10000000) {
					String ss = Api.makeStringComma2(String.valueOf(data.delivery_fee));
					policy_name.setText("배송비"+ss);
				} else {
					String ss = Api.makeStringComma(String.valueOf(data.free_fee_price));
					policy_name.setText(String.format(Locale.KOREA,"%s 이상 구매시 무료배송", ss));
				}
			} else {
				policy_name.setText("무료배송");
			}
		}

		LinearLayout container = (LinearLayout) itemView.findViewById(R.id.container);
		LinearLayout option_container = (LinearLayout) itemView.findViewById(R.id.option_container);

		if (container != null && option_container != null) {
			// Both containers are cleared before rebuilding, so rebinding does not duplicate
			// product or option cells.
			container.removeAllViews();
			option_container.removeAllViews();

			for (int i = 0; i < data.products.size(); i++) {
				ProductV4 p = data.products.get(i);

				LayoutInflater inflater = LayoutInflater.from(context);
				View productCell = inflater.inflate(R.layout.cart_item_product_cell, container, false);

				if (productCell != null) {
					WebImageView img = (WebImageView) productCell.findViewById(R.id.p_img);

					// A product with no title images leaves the image view as the layout inflated
					// it.
					if (p.title_imgs.size() > 0) {
						img.setAspectRatio(1.0f);
						img.loadImage(p.title_imgs.get(0));
					}

					TextView pname = (TextView) productCell.findViewById(R.id.p_name);
					pname.setText(p.name);

					// Option cells are inflated and added without any data bound to them.
					for (int k = 0; k < p.carts.size(); k++) { // just add.

						View optionCell = inflater.inflate(R.layout.cart_item_option_cell, option_container, false);

						option_container.addView(optionCell);
					}
				}

				container.addView(productCell);
			}
		}
	}
}
