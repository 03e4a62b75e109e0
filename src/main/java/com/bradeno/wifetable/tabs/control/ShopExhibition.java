/*
 * Fills a list item with one category entry: a remote image, a summary of its text and its name.
 * The whole item then opens the store theme for that category id. Each view is looked up by id and
 * skipped when the layout lacks it.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class ShopExhibition extends BaseControl {

	public ShopExhibition(Context c, Fragment f, CommonAdapter.EventListener l, ContentElementData e, View v) {
		super(c, f, l, e, v);
	}

	@Override
	void bind() {
		super.bind();

		WebImageView img = itemView.findViewById(R.id.img);
		if (null != img) {
			img.setAspectRatio(1.66f);
			img.loadImage(Api.getHomeFeedImg(element.category.img));
		}

		// Null or empty text clears sub_title, so a recycled view does not keep stale text.
		if (element.category.text_value != null && !element.category.text_value.isEmpty()) {
			TextView tv = itemView.findViewById(R.id.sub_title);
			if (null != tv) {
				tv.setText(Api.getSummary(element.category.text_value));
			}
		} else {
			TextView tv = itemView.findViewById(R.id.sub_title);
			if (null != tv) {
				tv.setText("");
			}
		}

		// Same clearing rule as the subtitle: a missing or empty name blanks the title.
		if (element.category.name != null && !element.category.name.isEmpty()) {
			TextView tvTitle = itemView.findViewById(R.id.title);
			if (null != tvTitle) {
				tvTitle.setText(element.category.name);
			}
		} else {
			TextView tvTitle = itemView.findViewById(R.id.title);
			if (null != tvTitle) {
				tvTitle.setText("");
			}
		}

		// The cast to MainActivity happens only on tap, so a context of another type throws
		// ClassCastException then, not during binding.
		itemView.setOnClickListener(view -> ((MainActivity) context).gotoStoreTheme(element.category.id, ""));
	}
}
