/*
 * Collects a coupon serial typed across four text fields in a bound item view. Focus advances to
 * the next field once a field holds four characters. A confirmation dialog's callback joins the
 * fields with hyphens, checks the length, and submits the serial through a REST call using the
 * stored user's credentials. Serial reading, validation and clearing all share the same field
 * list, and each acts only when exactly four fields were found. A successful registration clears
 * the fields and refetches the user's coupons.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.NewCoupon;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.MyCoupon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponInputNumber extends BaseControl {

	/**
	 * Fields in order digit0 to digit3, rebuilt on every bind.
	 */
	private List<EditText> arrDigits;
	private View btnRegister;

	public CouponInputNumber(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
		super(context, fragment, eventListener, data, itemView);
	}

	@Override
	void bind() {
		super.bind();
		initLayout();
	}

	private void initLayout() {
		arrDigits = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Ids are resolved by resource name at runtime; getIdentifier returns 0 for an unknown
			// name, which the check below skips.
			String displayName = String.format(Locale.KOREA, "digit%d", i);
			int resId = context.getResources().getIdentifier(displayName, "id", context.getPackageName());

			if (resId > 0) {
				EditText digit = (EditText) itemView.findViewById(resId);
				if (digit != null) {
					arrDigits.add(digit);
				}
			}
		}

		// If any of the four fields is missing, no auto-advance listeners are attached.
		if (arrDigits != null && arrDigits.size() == 4) {
			for (int i = 0; i < 4; i++) {
				final int position = i;
				arrDigits.get(position).addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Only a length of exactly four triggers the move, so shorter text never
						// advances. The last field hides the keyboard and drops focus instead of
						// moving on.
						if (s.length() == 4) {
							if (position < arrDigits.size() - 1) {
								arrDigits.get(position + 1).requestFocus();
							} else {
								Api.hideKeyboard(context, itemView);
								arrDigits.get(position).clearFocus();
							}
						}
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}
		}

		btnRegister = itemView.findViewById(R.id.btn_register);
		if (btnRegister != null) {
			btnRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PMDialog.showAlert_P(context, "쿠폰을 등록하시겠습니까?",
							"취소", "확인", new Runnable() {
						@Override
						public void run() {
							// Validation runs only inside the callback handed to the dialog, not
							// on the button tap itself.
							if (isValidSerialNumber()) {
								UserInfo userInfo = UserInfo.get(context);
								// When the stored user info is not valid, nothing is sent and the
								// fields keep their text.
								if(userInfo.isValid()) {
									String serialNumber = getSerialNumber();
									Call<NewCoupon> API = RestClient.getClient().getNewCoupon(
											userInfo.userId,
											userInfo.provider,
											userInfo.accessToken,
											serialNumber,
											Api.getUUID(context),
											Api.getVersion(context),
											Api.platform,
											Api.device_token,
											Api.app_market
									);
									// Passes a retry count of 3 to the helper along with the
									// callback.
									APIHelper.enqueueWithRetry(API, 3, new Callback<NewCoupon>() {
										@Override
										public void onResponse(Call<NewCoupon> call, Response<NewCoupon> response) {
											if (response.isSuccessful()) {
												NewCoupon data = response.body();

												// Both success and a server-side rejection clear the
												// fields. Only success refreshes the coupon list
												// through MyCoupon.
												if (data != null && data.success) {
													initSerialNumber();
													MyCoupon.instance().fetch(context, null);
													PMDialog.showAlert_P_single(context, context.getString(R.string.alert_coupon_register_success), "확인");
												} else {
													initSerialNumber();
													PMDialog.showAlert_P_single(context, context.getString(R.string.alert_coupon_register_fail), "확인");
													APIHelper.FAIL(call);
												}
											} else {
												// Non-successful HTTP responses and transport
												// failures go to APIHelper.FAIL without clearing the
												// fields or showing the coupon alert.
												APIHelper.FAIL(call);
											}
										}

										@Override
										public void onFailure(Call<NewCoupon> call, Throwable t) {
											APIHelper.FAIL(call);
										}
									});
								}
							} else {
								initSerialNumber();
								SquareToast.show(context, "쿠폰 번호가 올바르지 않습니다.\n입력된 쿠폰 번호를 확인해 주세요.", 0);
							}
						}
					});
				}
			});
		}

		// Each bind shows the keyboard and starts input in the first field.
		Api.showKeyboard(context);
		arrDigits.get(0).requestFocus();

		// Tapping the item outside the fields hides the keyboard.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Api.hideKeyboard(context, itemView);
			}
		});
	}

	private String getSerialNumber() {
		if (arrDigits != null && arrDigits.size() == 4) {
			String digit0 = arrDigits.get(0).getText().toString();
			String digit1 = arrDigits.get(1).getText().toString();
			String digit2 = arrDigits.get(2).getText().toString();
			String digit3 = arrDigits.get(3).getText().toString();
			// For example, "1234", "5678", "9012" and "3456" yield "1234-5678-9012-3456", which is
			// 19 characters.
			return String.format(Locale.KOREA, "%s-%s-%s-%s", digit0, digit1, digit2, digit3);
		} else {
			return null;
		}
	}

	private void initSerialNumber() {
		if (arrDigits != null && arrDigits.size() == 4) {
			for (EditText digit : arrDigits) {
				// Clearing fires onTextChanged with length zero, so focus does not move.
				digit.setText("");
			}
		}
	}

	private boolean isValidSerialNumber() {
		String serial_number = getSerialNumber();
		// Nineteen is four groups of four plus three hyphens. All-empty fields give "---" (length
		// 3), and one short group gives 18, so both fail.
		return (serial_number != null && !Api.nullOrEmpty(serial_number) && serial_number.length() == 19);
	}

}
