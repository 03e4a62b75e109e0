/*
 * Runs a single-screen sign-up form that reveals the nickname, email, phone and terms sections in
 * turn, then posts the new account to the server. One bottom button drives every step:
 * currentFocus, written by each field's focus listener, picks which step a click checks, and the
 * is_moved_* flags make each slide and relayout happen once. The email step waits on an
 * asynchronous duplicate check. A locale country other than KR hides the phone section and clicks
 * the button itself to move on. After each edit or checkbox change, visibleFlag_bottom_next
 * recomputes whether everything required is done; register_for_wifetable sends the form and, on
 * success, updates the stored user and opens RegisterActivity_new_2.
 */
package com.bradeno.wifetable;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CheckEmailResult;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.kakao.ad.common.json.CompleteRegistration;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all form state in plain fields that the anonymous listeners built in onCreate read and
 * write, so a flag set by one listener is seen by all the others without further wiring.
 */
public class RegisterActivity_new extends FragmentActivity {
	/**
	 * Result codes for setResult; NEED_JOIN_SUCCESS is passed after a successful registration,
	 * just before this screen finishes.
	 */
	private static final int NEED_JOIN_FAIL = 301;
	private static final int NEED_JOIN_SUCCESS = 302;
	
	/**
	 * Which field the bottom button acts on: 1 nickname, 2 email, 3 phone, and 0 before any field
	 * has taken focus. Each focus listener overwrites it, and the prefill at the end of onCreate
	 * sets it directly before each simulated click.
	 */
	int currentFocus = 0;
	public int currentKeyboardHeight;
	/**
	 * Translation offsets from the first slide. The second slide adds onto first_move_nickname and
	 * first_move_email, so it relies on the nickname step having run first; until then both are 0.
	 */
	float first_move_nickname , second_move_nickname ;
	float first_move_email , second_move_email ;
	float second_move_phone ;


	InputMethodManager mInputMethodManager;
	ScrollView scrollView;

	LinearLayout ll_bottom_btn, ll_bottom_btn_border_round, ll_bottom_btn_next;
	/**
	 * is_confirm_nickname, is_confirm_phone and is_confirm_email_empty_check only mean the field
	 * is non-empty, as set by the TextWatchers. is_confirm_phone is also forced true for overseas
	 * users. is_confirm_email_duplication_check is true only after the server reports the address
	 * unused.
	 */
	boolean is_confirm_nickname;
	boolean is_confirm_email_empty_check;
	boolean is_confirm_email_duplication_check; // 중복 확인
	boolean is_confirm_phone;
	/**
	 * Stays true unless the locale country is a non-empty code other than KR. It decides whether
	 * the phone number is format-checked and whether the phone section stays visible.
	 */
	boolean is_domestic = true;
	/**
	 * One-shot guards: each turns true when its section's slide or relayout runs, so later clicks
	 * on the same step only re-check and hide the keyboard. All three true lets the next button
	 * come back when the keyboard hides.
	 */
	boolean is_moved_nickname, is_moved_email, is_moved_phone;
	TextView info_area, tag_nickname, tag_email, tag_phone, email_error_msg, phone_error_msg;
	TextView term_link_1, term_link_2, term_link_3;
	LinearLayout ll_email_input, ll_email_title, ll_phone_input, ll_phone_title;
	ImageView check_img_nickname, check_img_email, check_img_phone;

	EditText et_nickname, et_email, et_phone;
	TextView  tv_bottom_btn;

	CheckBox check_all, check_term_1, check_term_2, check_term_3;

	CheckBox check_term_4, check_term_5;

	LinearLayout ll_check_all, ll_check_term_1, ll_check_term_2, ll_check_term_3;
	LinearLayout ll_check_term_4, ll_check_term_5;
	/**
	 * Toggle state for the clickable rows, kept apart from the CheckBox states; each row click
	 * flips its flag and sets the box to match it.
	 */
	boolean is_checked_all, is_checked_term_1, is_checked_term_2, is_checked_term_3;
	boolean is_checked_term_4, is_checked_term_5;

	RadioGroup radio_group;
	RadioButton radio_btn_1, radio_btn_2, radio_btn_3;
	/**
	 * Value sent as info_storage_period: radio 1 gives 1, radio 2 gives 3, radio 3 gives 0. It
	 * starts at 1 because radio 1 is checked in onCreate.
	 */
	int option_num;
	
	
	private Dialog loading;

	/**
	 * Builds the form in a locked state: the email and phone fields, term links, rows, checkboxes
	 * and radios are disabled and are enabled only as steps succeed. Listeners are attached before
	 * the prefill at the end, because that prefill relies on the TextWatchers and the
	 * bottom-button handler to advance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// initKeyboardLayout adds its detector on top of the content set just above, so it must
		// run after setContentView. Its callbacks use views found further down, which works
		// because they only fire once the keyboard moves.
		initKeyboardLayout();
		initLoading();

		scrollView = findViewById(R.id.scrollView);

		// 앱화면 가로 너비 받기
		int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		info_area = findViewById(R.id.info_area);
		tag_nickname = findViewById(R.id.tag_nickname);
		tag_email = findViewById(R.id.tag_email);
		tag_phone = findViewById(R.id.tag_phone);
		email_error_msg = findViewById(R.id.email_error_msg);
		phone_error_msg = findViewById(R.id.phone_error_msg);
		check_img_nickname = findViewById(R.id.check_img_nickname);
		check_img_email = findViewById(R.id.check_img_email);
		check_img_phone = findViewById(R.id.check_img_phone);
		ll_bottom_btn = findViewById(R.id.ll_bottom_btn);
		ll_bottom_btn_next = findViewById(R.id.ll_bottom_btn_next);
		ll_bottom_btn_border_round = findViewById(R.id.ll_bottom_btn_border_round);
		tv_bottom_btn = findViewById(R.id.tv_bottom_btn);
		ll_email_input = findViewById(R.id.ll_email_input);
		ll_email_title = findViewById(R.id.ll_email_title);
		ll_phone_input = findViewById(R.id.ll_phone_input);
		ll_phone_title = findViewById(R.id.ll_phone_title);

		term_link_1 = findViewById(R.id.term_link_1);
		term_link_2 = findViewById(R.id.term_link_2);
		term_link_3 = findViewById(R.id.term_link_3);
		term_link_1.setEnabled(false);
		term_link_2.setEnabled(false);
		term_link_3.setEnabled(false);

		ll_check_all = findViewById(R.id.ll_check_all);
		ll_check_term_1 = findViewById(R.id.ll_check_term_1);
		ll_check_term_2 = findViewById(R.id.ll_check_term_2);
		ll_check_term_3 = findViewById(R.id.ll_check_term_3);
		ll_check_term_4 = findViewById(R.id.ll_check_term_4);
		ll_check_term_5 = findViewById(R.id.ll_check_term_5);
		ll_check_all.setEnabled(false);
		ll_check_term_1.setEnabled(false);
		ll_check_term_2.setEnabled(false);
		ll_check_term_3.setEnabled(false);
		ll_check_term_4.setEnabled(false);
		ll_check_term_5.setEnabled(false);

		check_all = findViewById(R.id.check_all);
		check_term_1 = findViewById(R.id.check_term_1);
		check_term_2 = findViewById(R.id.check_term_2);
		check_term_3 = findViewById(R.id.check_term_3);
		check_term_4 = findViewById(R.id.check_term_4);
		check_term_5 = findViewById(R.id.check_term_5);
		check_all.setEnabled(false);
		check_term_1.setEnabled(false);
		check_term_2.setEnabled(false);
		check_term_3.setEnabled(false);
		check_term_4.setEnabled(false);
		check_term_5.setEnabled(false);

		radio_btn_1 = findViewById(R.id.radio_btn_1);
		radio_btn_1.setChecked(true);
		option_num = 1;
		radio_btn_2 = findViewById(R.id.radio_btn_2);
		radio_btn_3 = findViewById(R.id.radio_btn_3);
		radio_btn_1.setEnabled(false);
		radio_btn_2.setEnabled(false);
		radio_btn_3.setEnabled(false);
		radio_btn_1.setButtonDrawable(R.drawable.btn_radio_disable);
		radio_btn_2.setButtonDrawable(R.drawable.btn_radio_disable);
		radio_btn_3.setButtonDrawable(R.drawable.btn_radio_disable);
		
		findViewById(R.id.register_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving from the on-screen back arrow logs out and, in the logout callback,
				// clears the cached feed, the same as onBackPressed. finish is called right after
				// Api.logout returns.
				Api.logout(getApplicationContext(), () -> {
					FeedInfo.get(getApplicationContext()).removeAll();
				});
				RegisterActivity_new.this.finish();

			}
		});


		// 닉네임
		et_nickname = findViewById(R.id.et_nickname);
		et_email = findViewById(R.id.et_email);
		et_email.setEnabled(false); //처음에는 비활성화
		et_phone = findViewById(R.id.et_phone);
		et_phone.setEnabled(false); //처음에는 비활성화


		// Posted so the check runs after the view is attached and laid out. If the nickname field
		// holds focus by then, the step button is shown and aimed at step 1.
		et_nickname.post(new Runnable() {
			@Override
			public void run() {
				if (et_nickname.isFocused()) {
					ll_bottom_btn.setVisibility(View.VISIBLE);
					currentFocus = 1;
				}
			}
		});
		
		et_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-derives the flag from emptiness alone and recolours the step
				// button: the block colour when empty, the active colour otherwise. The check mark
				// is hidden when the field is cleared and shown again only when a click confirms
				// the step.
				if (s.toString().isEmpty()) {
					tag_nickname.setVisibility(View.INVISIBLE);
					is_confirm_nickname = false;
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
					check_img_nickname.setVisibility(View.INVISIBLE);
				} else {
					tag_nickname.setVisibility(View.VISIBLE);
					is_confirm_nickname = true;
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
				}
				visibleFlag_bottom_next();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().isEmpty()) {
					tag_email.setVisibility(View.INVISIBLE);
					// Editing the text clears is_confirm_email_duplication_check. Only the
					// server response sets it.
					is_confirm_email_duplication_check = false;
					is_confirm_email_empty_check = false;
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
					check_img_email.setVisibility(View.INVISIBLE);
					// Clearing the field also hides any earlier format or duplicate error, so no
					// stale message stays under an empty input.
					email_error_msg.setVisibility(View.INVISIBLE);
				} else {
					tag_email.setVisibility(View.VISIBLE);
					is_confirm_email_duplication_check = false;
					is_confirm_email_empty_check = true;
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
				}
				visibleFlag_bottom_next();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		// PhoneNumberFormattingTextWatcher regroups the digits for the current locale as they are
		// typed. The domestic check later needs hyphen-separated groups such as 010-1234-5678.
		et_phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// is_confirm_phone here only tracks non-emptiness. The number's format is checked
				// when the button is pressed on step 3 and again by the next button before
				// registering.
				if (s.toString().isEmpty()) {
					tag_phone.setVisibility(View.INVISIBLE);
					is_confirm_phone = false;
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
					check_img_phone.setVisibility(View.INVISIBLE);
					phone_error_msg.setVisibility(View.INVISIBLE);
				} else {
					tag_phone.setVisibility(View.VISIBLE);
					is_confirm_phone = true;
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
				}
				visibleFlag_bottom_next();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		//특수문자 문자열과 13자 이상 입력안되도록 필터를 걸어줌
		et_phone.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				// Each inserted chunk must consist only of digits, hyphens and the listed extra
				// characters, or the whole chunk is dropped; pasting 010-12a4 discards all of it
				// rather than trimming the letter. Deletions arrive with an empty source and stay
				// empty either way. With LengthFilter(13), the text is capped at 13 characters,
				// the length of 010-1234-5678.
				Pattern ps = Pattern.compile("^[0-9-\\u318D\\u119E\\u11A2\\u2022\\u2025\\u00B7\\uFE55]+$");

				//정규식과 일치하면
				if (source.equals("") || ps.matcher(source).matches()) {
					//입력된 문자는 정상이므로, 입력된 문자를 반환합니다.
					return source;
				} else {
					//특수문자인 경우 걸러냅니다.
					return "";
				}
			}

		}, new InputFilter.LengthFilter(13)});  // 휴대폰 번호 13자 이상 입력 안됨


		//******************************************************이름과 이메일 탭

		et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener ignores hasFocus, so it also runs when the field loses focus, and
				// currentFocus ends up as whatever the last callback wrote. The label and colour
				// are reset so the button reflects this field's own flag.
				currentFocus = 1;
				tv_bottom_btn.setText("완료");
				if (is_confirm_nickname) {
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
				} else {
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
				}
			}
		});

		et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				currentFocus = 2;
				// On the email step the button starts a server duplicate check. Until then it is
				// coloured only by whether the field is non-empty.
				tv_bottom_btn.setText("중복 확인");
				if (is_confirm_email_empty_check){
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
				} else {
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
				}
			}
		});

		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				currentFocus = 3;
				tv_bottom_btn.setText("완료");
				if (is_confirm_phone){
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
				} else {
					ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
				}
			}
		});


		//********************************************************화면 비율에 따라서 프레임 크기 조절


		FrameLayout frameLayout = findViewById(R.id.frameLayout);

		// Sizes are dp converted to pixels. At density 3.0, dp_32 is 93 px, space_half 186 px and
		// space_16 60 px, so on a 1080 px screen the sections are 894 px wide and the email and
		// phone sections 954 px.
		float dp_32 = pxFromDp(getApplicationContext(), 31);
		float space_half = dp_32 * 2 ;
		float space_16 = pxFromDp(getApplicationContext(), 20);
		float view_height_16 = pxFromDp(getApplicationContext(), 16);

		//프레임 넓이 조정하기
		info_area.measure(0, 0);
		// measure(0, 0) passes an UNSPECIFIED spec, so the measured height is the view's natural
		// height before layout; it is used below as info_height.
		float info_height = info_area.getMeasuredHeight();

		ViewGroup.LayoutParams info_params = info_area.getLayoutParams();
		info_params.width = (int) (width - space_half) ;
		info_area.setLayoutParams(info_params);


		LinearLayout nickname_section = findViewById(R.id.ll_nickname_section);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nickname_section.getLayoutParams();
		// All sections share the FrameLayout and are later pushed down with translationY. With
		// info_height 150 px, the nickname's topMargin is 186 + 150 = 336.
		params.topMargin = (int) (space_half + info_height);
		params.width = (int) (width - space_half) ;
		nickname_section.setLayoutParams(params);

		LinearLayout email_section = findViewById(R.id.ll_email_section);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) email_section.getLayoutParams();
		nickname_section.measure(0, 0);
		// Email and phone start one nickname height higher. With a 200 px nickname section their
		// topMargin is 336 - 200 = 136 until the slides move them down.
		params2.topMargin = (int) ((space_half + info_height) - nickname_section.getMeasuredHeight());
		params2.width = (int) ((width - space_half) + space_16) ;
		email_section.setLayoutParams(params2);

		LinearLayout phone_section = findViewById(R.id.ll_phone_section);
		FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) phone_section.getLayoutParams();
		nickname_section.measure(0, 0);
		params3.topMargin = (int) ((space_half + info_height) - nickname_section.getMeasuredHeight());
		params3.width = (int) ((width - space_half) + space_16) ;
		phone_section.setLayoutParams(params3);

		LinearLayout terms_section = findViewById(R.id.ll_terms_section);
		FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) terms_section.getLayoutParams();
		terms_section.measure(0, 0);
		// The terms section is placed its own height above the nickname's top; the phone step
		// later translates it down by exactly that height.
		params4.topMargin = (int) ((space_half + info_height) - terms_section.getMeasuredHeight());
		params4.width = (int) (width - space_half);
		terms_section.setLayoutParams(params4);

		//네모 넓이 조정하기
		LinearLayout.LayoutParams info_email_params2 = (LinearLayout.LayoutParams) ll_email_title.getLayoutParams();
		info_email_params2.width = (int) (width - space_half);
		ll_email_title.setLayoutParams(info_email_params2);

		LinearLayout.LayoutParams info_email_params3 = (LinearLayout.LayoutParams) ll_email_input.getLayoutParams();
		info_email_params3.width = (int) (width - space_half);
		ll_email_input.setLayoutParams(info_email_params3);

		LinearLayout.LayoutParams info_phone_params_2 = (LinearLayout.LayoutParams) ll_phone_title.getLayoutParams();
		info_phone_params_2.width = (int) (width - space_half);
		ll_phone_title.setLayoutParams(info_phone_params_2);

		LinearLayout.LayoutParams info_phone_params_3 = (LinearLayout.LayoutParams) ll_phone_input.getLayoutParams();
		info_phone_params_3.width = (int) (width - space_half);
		ll_phone_input.setLayoutParams(info_phone_params_3);



		//하단 다음으로 - 닉네임 하단의 버튼 클릭시
		//********************************************************하단 다음으로 - 닉네임 하단의 버튼 클릭시


		ll_bottom_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				//TODO 닉네임 하단의 버튼 클릭시
				if (is_confirm_nickname && currentFocus == 1) {
					if (is_moved_nickname == false){
						is_moved_nickname = true;

						nickname_section.measure(0, 0);
						// First slide: the nickname moves down by its height plus 16 dp and the
						// email by one nickname height, so the email takes the nickname's starting
						// slot. With h = 200 px at density 3.0, the nickname moves 248 and the
						// email 200, and the frame grows to 279 + 150 + 400 + 48 = 877 px.
						first_move_nickname = nickname_section.getMeasuredHeight() + pxFromDp(getApplicationContext(), 16);
						first_move_email = nickname_section.getMeasuredHeight();
						nickname_section.animate().setDuration(400).translationY(first_move_nickname).start();
						email_section.animate().setDuration(400).alpha(1f).translationY(first_move_email).start();

						ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
						params.height = (int) (dp_32 * 3 + info_height +
								nickname_section.getMeasuredHeight() * 2 + pxFromDp(getApplicationContext(), 16));
						frameLayout.setLayoutParams(params);

						// Email is enabled only now. Requesting focus runs its focus listener,
						// which sets currentFocus to 2 and relabels the button for the duplicate
						// check.
						et_email.setEnabled(true);
						et_email.requestFocusFromTouch();

						info_area.setText(StringResManager.instance(getApplicationContext()).getString(R.string.register_info_email));
					} else {
						// On later clicks the sections are already in place, so only the keyboard
						// is hidden.
						mInputMethodManager.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
					}
					check_img_nickname.setVisibility(View.VISIBLE);
				}


				//TODO 이메일
				else if (is_confirm_email_empty_check && currentFocus == 2) {

					//이메일 형식이 맞는 경우
					if (android.util.Patterns.EMAIL_ADDRESS.matcher(String.valueOf(et_email.getText())).matches()) {

						// Sends the trimmed address for a duplicate check, passing 3 to
						// APIHelper.enqueueWithRetry. The click returns at once, and the step
						// finishes in onResponse.
						APIHelper.enqueueWithRetry(RestClient.getClient().check_email(et_email.getText().toString().trim()), 3, new Callback<CheckEmailResult>() {
							@Override
							public void onResponse(Call<CheckEmailResult> call, final Response<CheckEmailResult> response) {
								// The address counts as free only when the body's duplicate field
								// equals the string false; any other value takes the error branch.
								if(response.body().duplicate.equals("false")) {
									if (is_moved_email == false){
										is_moved_email = true;

										nickname_section.measure(0, 0);
										// The second slide adds onto the first offsets. With h =
										// 200 px and 16 dp = 48 px, the nickname goes to 200 + 48
										// + 248 = 496, the email to 200 + 48 + 200 = 448 and the
										// phone to 200; the frame becomes 279 + 150 + 600 + 96 =
										// 1125 px.
										second_move_nickname = nickname_section.getMeasuredHeight() + view_height_16 + first_move_nickname ;
										second_move_email = nickname_section.getMeasuredHeight() + view_height_16 + first_move_email ;
										second_move_phone = nickname_section.getMeasuredHeight() ;

										nickname_section.animate().setDuration(400).translationY(second_move_nickname).start();
										email_section.animate().setDuration(400).translationY(second_move_email).start();
										phone_section.animate().setDuration(400).alpha(1f).translationY(second_move_phone).start();

										ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
										params.height = (int) (dp_32 * 3 + info_height +
												(nickname_section.getMeasuredHeight() * 3) + pxFromDp(getApplicationContext(), 16)  *2);
										frameLayout.setLayoutParams(params);

										// Focusing the phone field sets currentFocus to 3 through
										// its listener. The overseas path below clicks the button,
										// which reaches the phone step only if currentFocus is 3
										// at that point.
										et_phone.setEnabled(true);
										et_phone.requestFocusFromTouch();

										info_area.setText(StringResManager.instance(getApplicationContext()).getString(R.string.register_info_phone));
									} else {
										mInputMethodManager.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
									}

									// This flag is set only here, after the server confirms the
									// address; the email TextWatcher clears it on any later edit.
									is_confirm_email_duplication_check = true;
									email_error_msg.setVisibility(View.INVISIBLE);
									check_img_email.setVisibility(View.VISIBLE);
									check_img_email.setImageResource(R.drawable.icon_register_green_check);

									// 내 나라 위치 갖고오기
									String country = getApplicationContext().getResources().getConfiguration().locale.getCountry();
									if(country.isEmpty() || country == null) {
										phone_section.setVisibility(View.VISIBLE);
									} else if (country.equals("KR")) {
										phone_section.setVisibility(View.VISIBLE);
										is_domestic = true;
									} else {
										phone_section.setVisibility(View.GONE);
										is_domestic = false;
										is_confirm_phone = true;
										if (is_moved_phone == false) {
											ll_bottom_btn.performClick(); //다음 바로 클릭~
										}
									}
									visibleFlag_bottom_next();


								} else {

									// A taken address keeps the duplicate flag false, shakes the
									// input and shows the message, so the user stays on the email
									// step.
									is_confirm_email_duplication_check = false;
									email_error_msg.setVisibility(View.VISIBLE);
									check_img_email.setVisibility(View.VISIBLE);
									check_img_email.setImageResource(R.drawable.icon_warning);

									Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
									ll_email_input.startAnimation(animation);
									email_error_msg.setText("이미 가입한 이메일입니다.");

									visibleFlag_bottom_next();
								}
							}

							@Override
							public void onFailure(Call<CheckEmailResult> call, Throwable t) {
								// Failures go to APIHelper.FAIL. No flag changes, so pressing the
								// button again repeats the check.
								APIHelper.FAIL(call);
							}
						});
					} else {
						// A malformed address never reaches the server: the error is shown, and
						// both email flags stay as the TextWatcher set them.
						email_error_msg.setVisibility(View.VISIBLE);
						check_img_email.setVisibility(View.VISIBLE);
						check_img_email.setImageResource(R.drawable.icon_warning);

						Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
						ll_email_input.startAnimation(animation);
						email_error_msg.setText("올바른 이메일 형식이 아닙니다.");
					}

				}


				//TODO 휴대폰
				else if (is_confirm_phone && currentFocus == 3) {
					//한국인 경우
					if (is_domestic) {
						// 국내 번호 형식인 경우
						if (Pattern.matches("(\\d{2,3})-(\\d{3,4})-(\\d{4})", et_phone.getText().toString())) {


							// Domestic numbers must be three hyphen-joined digit groups of 2–3,
							// 3–4 and 4 digits, so 010-1234-5678 and 02-123-4567 pass and
							// 01012345678 fails. The first valid pass unlocks the term links, rows
							// and checkboxes disabled in onCreate.
							if (is_moved_phone == false){
								is_moved_phone = true;

								//휴대폰 번호가 맞을 때, 약관 눌러짐 활성화
								term_link_1.setEnabled(true);
								term_link_2.setEnabled(true);
								term_link_3.setEnabled(true);

								ll_check_all.setEnabled(true);
								ll_check_term_1.setEnabled(true);
								ll_check_term_2.setEnabled(true);
								ll_check_term_3.setEnabled(true);
								ll_check_term_4.setEnabled(true);
								ll_check_term_5.setEnabled(true);

								check_all.setEnabled(true);
								check_term_1.setEnabled(true);
								check_term_2.setEnabled(true);
								check_term_3.setEnabled(true);
								check_term_4.setEnabled(true);
								check_term_5.setEnabled(true);

								nickname_section.measure(0, 0);
								terms_section.measure(0, 0);

								//TODO terms_section이동시키기
								float move_terms_area =  terms_section.getMeasuredHeight();
								// ViewPropertyAnimator starts on its own without start(). The
								// terms section fades in and moves down by its own height, into
								// the nickname's original top slot.
								terms_section.animate().setDuration(400).alpha(1f).translationY(move_terms_area);

								// 닉네임 Params 변경
								float move_email = space_half + terms_section.getMeasuredHeight();
								// Instead of translating further, the other sections get new top
								// margins and keep their earlier translationY. Email and phone get
								// space_half plus the terms height, and the nickname gets one
								// nickname height more; with terms at 300 px, that is 486 and 686.
								// getLayoutTransition() must be non-null for each section, which
								// depends on the layout.
								float move_nickname = move_email + nickname_section.getMeasuredHeight();
								float move_phone = move_email;



								nickname_section.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
								FrameLayout.LayoutParams nickname_params = (FrameLayout.LayoutParams) nickname_section.getLayoutParams();
								nickname_params.topMargin = (int) move_nickname;
								nickname_section.setLayoutParams(nickname_params);

								email_section.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
								FrameLayout.LayoutParams email_params = (FrameLayout.LayoutParams) email_section.getLayoutParams();
								email_params.topMargin = (int) move_email;
								email_section.setLayoutParams(email_params);

								phone_section.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
								FrameLayout.LayoutParams phone_params = (FrameLayout.LayoutParams) phone_section.getLayoutParams();
								phone_params.topMargin = (int) move_phone;
								phone_section.setLayoutParams(phone_params);

								ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
								// The frame now covers three fields, the terms and three 16 dp
								// gaps: 279 + 150 + 600 + 300 + 144 = 1473 px in the running
								// example.
								params.height = (int) (dp_32 * 3 + info_height +
										(nickname_section.getMeasuredHeight() * 3) + terms_section.getMeasuredHeight() + pxFromDp(getApplicationContext(), 16) * 3);
								frameLayout.setLayoutParams(params);

								// The next button is shown here on the first pass. The
								// keyboard-hidden callback also brings it back once every is_moved
								// flag is true.
								ll_bottom_btn_next.setVisibility(View.VISIBLE);
							}
							// These lines run on every valid domestic click, not only the first,
							// so pressing again after an edit re-confirms the number.
							info_area.setText(StringResManager.instance(getApplicationContext()).getString(R.string.register_info_terms));
							mInputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);

							phone_error_msg.setVisibility(View.INVISIBLE);
							check_img_phone.setVisibility(View.VISIBLE);
							check_img_phone.setImageResource(R.drawable.icon_register_green_check);
						} else {
							// An invalid number shakes the input and shows the error.
							// is_confirm_phone stays true, which is why the next button re-checks
							// the format itself.
							phone_error_msg.setVisibility(View.VISIBLE);
							check_img_phone.setVisibility(View.VISIBLE);
							check_img_phone.setImageResource(R.drawable.icon_warning);

							Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
							ll_phone_input.startAnimation(animation);
							phone_error_msg.setText("올바른 휴대폰 번호 형식이 아닙니다.");
						}
					}

					//해외인 경우
					else {

						// Overseas numbers are not format-checked, and this whole step, including
						// the check mark and info text, runs only once. The phone section is GONE,
						// so only the nickname and email get new margins.
						if (is_moved_phone == false){
							is_moved_phone = true;
							//약관 눌러짐 활성화
							term_link_1.setEnabled(true);
							term_link_2.setEnabled(true);
							term_link_3.setEnabled(true);

							ll_check_all.setEnabled(true);
							ll_check_term_1.setEnabled(true);
							ll_check_term_2.setEnabled(true);
							ll_check_term_3.setEnabled(true);
							ll_check_term_4.setEnabled(true);
							ll_check_term_5.setEnabled(true);

							check_all.setEnabled(true);
							check_term_1.setEnabled(true);
							check_term_2.setEnabled(true);
							check_term_3.setEnabled(true);
							check_term_4.setEnabled(true);
							check_term_5.setEnabled(true);



							nickname_section.measure(0, 0);
							terms_section.measure(0, 0);

							//TODO terms_section이동시키기
							float move_terms_area =  terms_section.getMeasuredHeight();
							terms_section.animate().setDuration(400).alpha(1f).translationY(move_terms_area);

							// 닉네임 Params 변경
							float move_email = (terms_section.getMeasuredHeight() - nickname_section.getMeasuredHeight()) + view_height_16 *3;
							// With terms at 300 px, nickname at 200 px and 16 dp at 48 px, the
							// email's margin is 300 - 200 + 144 = 244 and the nickname's 444; the
							// frame holds two fields and two gaps, 279 + 150 + 400 + 300 + 96 =
							// 1225 px.
							float move_nickname = move_email + nickname_section.getMeasuredHeight();

							nickname_section.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
							FrameLayout.LayoutParams nickname_params = (FrameLayout.LayoutParams) nickname_section.getLayoutParams();
							nickname_params.topMargin = (int) move_nickname;
							nickname_section.setLayoutParams(nickname_params);

							email_section.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
							FrameLayout.LayoutParams email_params = (FrameLayout.LayoutParams) email_section.getLayoutParams();
							email_params.topMargin = (int) move_email;
							email_section.setLayoutParams(email_params);

							ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
							params.height = (int) (dp_32 * 3 + info_height +
									(nickname_section.getMeasuredHeight() *2) + terms_section.getMeasuredHeight() + pxFromDp(getApplicationContext(), 16) * 2);
							frameLayout.setLayoutParams(params);



							ll_bottom_btn_next.setVisibility(View.VISIBLE);

							info_area.setText(StringResManager.instance(getApplicationContext()).getString(R.string.register_info_terms));
							mInputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);

							phone_error_msg.setVisibility(View.INVISIBLE);
							check_img_phone.setVisibility(View.VISIBLE);
							check_img_phone.setImageResource(R.drawable.icon_register_green_check);

						}
					}
				}
			}
		});


		//TODO 전체선택 - 약관 동의 체크
		ll_check_all.setOnClickListener(view -> {
			// The row click flips is_checked_all and sets all five boxes. Setting check_all also
			// fires its own listener, which sets the five again to the same state, so the result
			// is the same either way.
			if (is_checked_all == true) { //전체선택
				is_checked_all = false;
				check_all.setChecked(false);
				check_term_1.setChecked(false);
				check_term_2.setChecked(false);
				check_term_3.setChecked(false);
				check_term_4.setChecked(false);

				check_term_5.setChecked(false);
			} else {
				is_checked_all = true;
				check_all.setChecked(true);
				check_term_1.setChecked(true);
				check_term_2.setChecked(true);
				check_term_3.setChecked(true);
				check_term_4.setChecked(true);
				check_term_5.setChecked(true);
			}
			visibleFlag_bottom_next();
		});

		//TODO 약관 1 동의 체크
		ll_check_term_1.setOnClickListener(view -> {
			// A row click flips its own flag and sets the box to match; checkIsAllchecked may then
			// tick check_all. The box change also fires the box's listener, so
			// visibleFlag_bottom_next runs twice per click, which only re-reads state.
			if (is_checked_term_1 == true) {
				is_checked_term_1 = false;
				check_term_1.setChecked(false);
			} else {
				is_checked_term_1 = true;
				check_term_1.setChecked(true);
			}
			checkIsAllchecked();
			visibleFlag_bottom_next();
		});

		//TODO 약관 2 동의 체크
		ll_check_term_2.setOnClickListener(view -> {
			if (is_checked_term_2 == true) {
				is_checked_term_2 = false;
				check_term_2.setChecked(false);
			} else {
				is_checked_term_2 = true;
				check_term_2.setChecked(true);
			}
			checkIsAllchecked();
			visibleFlag_bottom_next();
		});

		//TODO 약관 3 동의 체크
		ll_check_term_3.setOnClickListener(view -> {
			if (is_checked_term_3 == true) {
				is_checked_term_3 = false;
				check_term_3.setChecked(false);
			} else {
				is_checked_term_3 = true;
				check_term_3.setChecked(true);
			}
			checkIsAllchecked();
			visibleFlag_bottom_next();
		});

		//TODO 약관 4 동의 체크
		ll_check_term_4.setOnClickListener(view -> {
			if (is_checked_term_4 == true) {
				is_checked_term_4 = false;
				check_term_4.setChecked(false);
			} else {
				is_checked_term_4 = true;
				check_term_4.setChecked(true);
			}
			checkIsAllchecked();
			visibleFlag_bottom_next();
		});

		//TODO 약관 5 동의 체크
		ll_check_term_5.setOnClickListener(view -> {
			// Term 5 is not among the terms visibleFlag_bottom_next requires and only feeds
			// enabled_push_ad, so its clicks do not re-evaluate readiness.
			if (is_checked_term_5 == true) {
				is_checked_term_5 = false;
				check_term_5.setChecked(false);
			} else {
				is_checked_term_5 = true;
				check_term_5.setChecked(true);
			}
			checkIsAllchecked();
		});

		//전체 체크 버튼 눌러졌을 때
		check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Ticking or clearing check_all cascades to all five boxes. Each box listener then
				// calls checkIsAllchecked, which only ever sets check_all, so the cascade cannot
				// flip it back.
				if (b) {
					check_term_1.setChecked(true);
					check_term_2.setChecked(true);
					check_term_3.setChecked(true);
					check_term_4.setChecked(true);
					check_term_5.setChecked(true);
				} else {
					check_term_1.setChecked(false);
					check_term_2.setChecked(false);
					check_term_3.setChecked(false);
					check_term_4.setChecked(false);
					check_term_5.setChecked(false);
				}
				visibleFlag_bottom_next();
			}
		});

		check_term_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				checkIsAllchecked();
				visibleFlag_bottom_next();
			}
		});

		check_term_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				checkIsAllchecked();
				visibleFlag_bottom_next();
			}
		});

		check_term_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				checkIsAllchecked();
				visibleFlag_bottom_next();
			}
		});

		check_term_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				checkIsAllchecked();
				visibleFlag_bottom_next();
			}
		});

		check_term_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				checkIsAllchecked();
			}
		});

		// Each radio click unchecks the other two and records its value for info_storage_period.
		radio_btn_1.setOnClickListener(view -> {
			radio_btn_2.setChecked(false);
			radio_btn_3.setChecked(false);
			option_num = 1;
		});

		radio_btn_2.setOnClickListener(view -> {
			radio_btn_1.setChecked(false);
			radio_btn_3.setChecked(false);
			option_num = 3;
		});

		radio_btn_3.setOnClickListener(view -> {
			radio_btn_1.setChecked(false);
			radio_btn_2.setChecked(false);
			option_num = 0;
		});

		//이용약관 눌르면 팝업창
		term_link_1.setOnClickListener(view -> {
			Api.showUserTermsPopup( this );
		});

		//개인정보 처리방침 눌르면 팝업창
		term_link_2.setOnClickListener(view -> {
			Api.showPrivatePopup(this);
		});

		//개인정보 제3자 제공 동의 눌르면 팝업창
		term_link_3.setOnClickListener(view -> {
			showWebviewPrivacy_business();
		});

		// Prefill from the stored user: setting the text fires the nickname TextWatcher, and a
		// click with currentFocus 1 runs the first slide as if the user had pressed the button.
		if( UserInfo.get(this).nickName != null && UserInfo.get(this).nickName.length() > 0 ){
			is_confirm_nickname = true;
			currentFocus = 1;
			setName(UserInfo.get(this).nickName);
			ll_bottom_btn.performClick();
		}

		// The email prefill then clicks with currentFocus 2, which starts the server duplicate
		// check. The rest of that step, including the phone or overseas path, runs when the
		// response arrives.
		if( UserInfo.get(this).email != null && UserInfo.get(this).email.length() > 0 ){
			is_confirm_email_empty_check = true;
			currentFocus = 2;
			setEmail(UserInfo.get(this).email);
			ll_bottom_btn.performClick();

		}




		//모두 체크하고 회원가입 완료 버튼 눌렀을 때, 모든 정보가 다 있는지 확인하고 회원 가입 메소드 실행해준다.
		ll_bottom_btn_next.setOnClickListener(view -> {
			// 필수 인적사항 정보도 같이 체크
			if (is_confirm_nickname == true &&
					is_confirm_email_duplication_check == true &&
					is_confirm_phone == true &&
					(!is_domestic || Pattern.matches("(\\d{2,3})-(\\d{3,4})-(\\d{4})", getPhone())) &&
					check_term_1.isChecked() & check_term_2.isChecked() &&
					check_term_3.isChecked() && check_term_4.isChecked() ) {

				// 회원가입
				register_for_wifetable();
			}
		});
	}

	/**
	 * System back first finishes through super, then logs out and clears the cached feed in the
	 * logout callback, like the on-screen back arrow.
	 */
	@Override
	public void onBackPressed() {  // 뒤로 가기 버튼
		super.onBackPressed();
		Api.logout(getApplicationContext(), () -> {
			FeedInfo.get(getApplicationContext()).removeAll();
		});
	}

	//픽셀 계산하기
	public float pxFromDp(final Context context, final float dp) {
		// Multiplies by the display density; for example, 31 dp at density 2.75 gives 85.25 px,
		// which the int casts at the call sites truncate to 85.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	//키보드 올라오면 이벤트 처리
	public void initKeyboardLayout() {
		// A full-size SoftKeyboardDectectorView is laid over the content to report when the
		// keyboard shows and hides.
		SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
		addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// While the keyboard is up, the step button replaces the next button. After 320 ms the
		// scroll view scrolls down by up to 1000 px, which brings the bottom of the form into
		// view.
		softKeyboardDecector.setOnShownKeyboard(() -> {
			ll_bottom_btn_next.setVisibility(View.GONE);
			ll_bottom_btn.setVisibility(View.VISIBLE);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollBy(0,1000);
				}
			}, 320);
		});

		// When the keyboard hides, the step button goes away. The next button returns only once
		// all three sections have moved, so it never reappears before the phone step is done.
		softKeyboardDecector.setOnHiddenKeyboard(() -> {
			ll_bottom_btn.setVisibility(View.GONE);
			if(is_moved_email && is_moved_nickname && is_moved_phone) {
				ll_bottom_btn_next.setVisibility(View.VISIBLE);
			}
		});

	}

	//전체 선택 체크 유무에 따라 전체 선택 버튼 체크
	public void checkIsAllchecked() {
		// Sets check_all only when all five boxes are checked and does nothing otherwise. Setting
		// it fires check_all's listener, which sets the five boxes to the state they already have.
		if (check_term_1.isChecked() && check_term_2.isChecked() && check_term_3.isChecked() && check_term_4.isChecked() && check_term_5.isChecked()) {
			if (check_all.isChecked() == false) {
				check_all.setChecked(true);
			}
		}
	}

	//가입하기 버튼 활성화
	public void visibleFlag_bottom_next() {
		// 닉네임, 이메일, 휴대폰, 필수 약관 체크
		if (is_confirm_nickname == true &&
				is_confirm_email_duplication_check == true &&
				is_confirm_phone == true &&
				check_term_1.isChecked() & check_term_2.isChecked() &&
				check_term_3.isChecked() && check_term_4.isChecked() ) {
			// Ready means all three field flags, the server-confirmed email and terms 1 to 4; term
			// 5 is optional. The next button's handler repeats this test and, when is_domestic
			// holds, re-matches the phone text, because is_confirm_phone only means non-empty.
			ll_bottom_btn_border_round.setBackgroundResource(R.drawable.border_round_register_next);
			info_area.setText(StringResManager.instance(getApplicationContext()).getString(R.string.register_info_next));


			radio_btn_1.setEnabled(true);
			radio_btn_2.setEnabled(true);
			radio_btn_3.setEnabled(true);
			radio_btn_1.setButtonDrawable(R.drawable.btn_radio_new);
			radio_btn_2.setButtonDrawable(R.drawable.btn_radio_new);
			radio_btn_3.setButtonDrawable(R.drawable.btn_radio_new);

		} else {
			// Not ready: the info text goes back to the terms prompt and the radios are disabled
			// again, so any edit that breaks a condition also locks the storage-period choice.
			info_area.setText(StringResManager.instance(getApplicationContext()).getString(R.string.register_info_terms));
			ll_bottom_btn_border_round.setBackgroundResource(R.drawable.border_round_register_next_gray);


			radio_btn_1.setEnabled(false);
			radio_btn_2.setEnabled(false);
			radio_btn_3.setEnabled(false);
			radio_btn_1.setButtonDrawable(R.drawable.btn_radio_disable);
			radio_btn_2.setButtonDrawable(R.drawable.btn_radio_disable);
			radio_btn_3.setButtonDrawable(R.drawable.btn_radio_disable);
		}
	}


	/**
	 * Opens url in a WebViewFragment tagged webview and returns early when Api.nullOrEmpty(url)
	 * holds. The tag lookup stops a second popup from opening while one is shown.
	 */
	public void showWebViewPopup(String url, String title) {
		if (Api.nullOrEmpty(url)) {
			return;
		}
		if (getSupportFragmentManager().findFragmentByTag("webview") == null) {
			WebViewFragment WebViewFragment = new WebViewFragment();
			WebViewFragment.setActivity(this);
			WebViewFragment.showWebView(getSupportFragmentManager(), "webview", url, title);
		}
	}


	//제 3자 제공 웹뷰 팝업
	public void  showWebviewPrivacy_business() {
		// Uses the same single-popup rule for the third-party page. The base address comes from
		// the wifetable.server system property, with a built-in fallback.
		if (getSupportFragmentManager().findFragmentByTag("webview") == null) {
			WebViewFragment WebViewFragment = new WebViewFragment();
			WebViewFragment.setActivity(this);
			WebViewFragment.showWebView(getSupportFragmentManager(), "webview", System.getProperty("wifetable.server", "https://web.service.example") + "/policies/privacy_business?platform=app", "제 3자 정보 제공 동의");
		}
	}

	
	private void initLoading() {
		// The loading dialog is built once and reused by show_loading and hide_loading; touches
		// outside it do not dismiss it.
		loading = new Dialog(this, R.style.LoadMoreDialog);
		loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loading.setContentView(R.layout.load_more_dialog);
		loading.setCanceledOnTouchOutside(false);

		// The spinner and the shake animation start on show and stop on dismiss. Each is guarded
		// by isSpinning, so a repeated show does not restart them and a repeated dismiss does not
		// stop them twice.
		loading.setOnShowListener(dialog -> {
			ProgressWheel progressWheel = loading.findViewById(R.id.loading_progress);
			if (progressWheel != null && !progressWheel.isSpinning())
			{
				progressWheel.spin();
				Animation animation = AnimationUtils.loadAnimation(MainActivity.getContext(), R.anim.shake);
				loading.findViewById(R.id.loading_top).setAnimation(animation);
			}
		});

		loading.setOnDismissListener(dialog -> {
			ProgressWheel progressWheel = loading.findViewById(R.id.loading_progress);
			if (progressWheel != null && progressWheel.isSpinning())
			{
				progressWheel.stopSpinning();
				loading.findViewById(R.id.loading_top).clearAnimation();
			}

		});
	}

	public void show_loading() {
		loading.show();
	}

	public void hide_loading() {
		loading.dismiss();
	}
	
	
	
	private void setName(String name) {
		et_nickname.setText(name);
	}

	private void setEmail(String email) {
		et_email.setText (email);
	}


	private String getName() {
		return et_nickname.getText().toString();
	}

	private String getEmail() {
		return   et_email.getText().toString();
	}

	private String getPhone() {
		return   et_phone.getText().toString();
	}

	private boolean getPushAd() {
		// The optional term 5 box maps straight to the enabled_push_ad field of the request.
		return  check_term_5.isChecked();
	}



	public UserInfo userInfo() {
		return UserInfo.get(this);
	}

	public boolean isLogin() {
		return userInfo().isValid();
	}

	public Map<String, Object> loggedinUserParam() {
		// Returns an empty map when the stored user is not valid, otherwise provider, uid and
		// token from UserInfo. Either way it is a new HashMap, so the caller can add entries to
		// it.
		if( isLogin() == false )
			return new HashMap<>();
		UserInfo userInfo = userInfo();
		Map<String, Object> param = new HashMap<>();
		param.put("provider", userInfo.provider );
		param.put("uid", userInfo.userId);
		param.put("token", userInfo.snsToken);
		return param;
	}

	// 회원가입
	private void register_for_wifetable() {
		// Starts from the login params and adds the device token, nickname, push-ad choice, email,
		// the phone text as displayed, and option_num.
		Map<String, Object> params = loggedinUserParam();
		params.put("platform", "android");
		params.put("device_token", Api.device_token);
		params.put("name", getName());
		params.put("enabled_push_ad", getPushAd());

		UserInfo userInfo = UserInfo.get(this);
		if( userInfo.isValid() ) {
			params.put("uid", userInfo.userId);
			params.put("token", userInfo.snsToken);
			params.put("provider", userInfo.provider);
		}

		params.put("email", getEmail());
		params.put("buyer_tel", getPhone());

		params.put("info_storage_period", option_num);

		// The dialog is shown before the request and dismissed first thing in the callback,
		// whether the request succeeded or failed.
		show_loading();
		
		Api.get(this).ajaxRequest(System.getProperty("wifetable.server", "https://api.service.example") + "/api_v2/new_user", params, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				hide_loading();
				// A non-empty transport error shows a server-error alert with the status message
				// and stops. The form stays as it is, so the user can press next again.
				if (status.getError() != null && !status.getError().isEmpty()) {

					//TODO 서버 에러인 경우
					PMDialog.showAlert_P_single(RegisterActivity_new.this, StringResManager.instance().getString(R.string.server_error) + '\n' + status.getMessage(), "확인");
					return;
				}
				// A reply without success, or with success false, shows err_msg as a toast. A
				// missing err_msg throws JSONException, which is only printed.
				if (json.has("success")) {
					try {
						if (json.getBoolean("success")) {
							
							//TODO 회원가입 성공, 로그인 인정!
							Api.Log("로그인 성공!");
							// A success reply must carry name, access_token, email and m_id; a
							// missing one throws before any state changes. is_admin defaults to
							// false when absent.
							String nickname = json.getString("name");
							String snsToken = json.getString("access_token");
							String email = json.getString("email");
							String provider = "";
							int sequence = json.getInt("m_id");
							boolean is_admin = json.has("is_admin") ? json.getBoolean("is_admin") : false;

							// Keeps the stored provider, user id and SNS token and takes the
							// nickname and email from the server. The server's access token goes
							// right after the existing SNS token, followed by an empty string.
							userInfo().update(
									userInfo().provider,
									userInfo().userId,
									nickname,   //닉네임
									userInfo().snsToken,
									snsToken, // access토큰
									provider,
									email,
									is_admin, sequence);

							// Tells MainActivity's handler to refresh the profile; this needs
							// MainActivity.getActivity() to return a live instance.
							MainActivity.getActivity().mHandler.sendEmptyMessage(MainActivity.HANDLER_UPDATE_PROFILE);

							FAUtil.getInstance().sendFA_sign_up(userInfo().provider);

							CompleteRegistration completeRegistration = new CompleteRegistration();
							KakaoAdTracker.getInstance().sendEvent(completeRegistration);

							// The result code is set before finish so the caller receives it. The
							// next screen starts first, and overridePendingTransition must follow
							// startActivity for the slide to apply.
							setResult(NEED_JOIN_SUCCESS);


							Intent intent = new Intent(RegisterActivity_new.this, RegisterActivity_new_2.class);
							startActivity(intent);

							overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left); // 화면전환 애니메이션

							RegisterActivity_new.this.finish();


						} else {
							Api.Log("로그인 실패! success is false");
							SquareToast.show(getApplicationContext(), json.getString("err_msg"), 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						SquareToast.show(getApplicationContext(), json.getString("err_msg"), 0);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}




}
