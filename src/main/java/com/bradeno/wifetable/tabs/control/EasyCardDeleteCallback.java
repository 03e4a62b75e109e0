/*
 * Applies the server's reply to an easy-payment card deletion started from a card row built by
 * OrderPayMethodTab.initEasyTabEvent. When the reply succeeds and its body reports success, it
 * removes the tapped row and stores the returned list in the tab's recipe. It then updates the
 * info text if no rows are left, or reselects a remaining card. Every other outcome, including
 * transport failure, goes to APIHelper.FAIL.
 */
package com.bradeno.wifetable.tabs.control;

import android.view.View;
import android.widget.TextView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.rest.APIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EasyCardDeleteCallback implements Callback<CardsResult> {
	final OrderPayMethodTab tab;
	final View cell;

	EasyCardDeleteCallback(OrderPayMethodTab tab, View cell) {
		this.tab = tab;
		this.cell = cell;
	}

	@Override
	public void onResponse(Call<CardsResult> call, Response<CardsResult> response) {
		if (response.isSuccessful()) {
			CardsResult body = response.body();
			if (body != null && body.success) {
				APIHelper.SUCCESS(call);
				if (tab.container.getChildCount() > 0) {
					tab.container.removeView(cell);
				}
				tab.currentRecipe.cardsResult = body;
				if (tab.container.getChildCount() == 0) {
					TextView tv_pay_method_info = tab.itemView.findViewById(R.id.tv_pay_method_info);
					if (tab.currentRecipe.cardsResult.data.size() == 0) {
						tv_pay_method_info.setText("간편결제를 등록하면 3초만에 결제가 가능해집니다.");
					} else {
						tv_pay_method_info.setText("보다 안전하고 편리한 간편결제를 경험해 보세요.");
					}
				} else if (tab.currentRecipe.cardsResult.data.size() > 0) {
					// Clicks the row at the new list's last index, e.g. 3 cards with 1 deleted
					// gives index 1, which also rewrites buyer.card_id.
					tab.container.getChildAt(tab.currentRecipe.cardsResult.data.size() - 1).findViewById(R.id.card_select_layout).performClick();
				}
			} else {
				APIHelper.FAIL(call);
			}
		} else {
			APIHelper.FAIL(call);
		}
	}

	@Override
	public void onFailure(Call<CardsResult> call, Throwable t) {
		APIHelper.FAIL(call);
	}
}
