/*
 * Lets the signed-in user edit their profile: it loads the current profile from the server into
 * the form, checks nickname and email locally and against the server, lets the user pick a
 * birthday and a new photo from the camera or gallery, and saves the changes. Tapping the bottom
 * next button runs the local checks; with a new photo it calls upload_profile_image, which on
 * success chains into requestChangeProfile, and otherwise it calls requestChangeProfile directly.
 * The is_confirm_* flags, set by the load and by the user's actions, decide which optional fields
 * are sent. currentFocus, set by the focus listeners, decides what the keyboard-bar button does.
 * mBitmap and mCurrentPhotoPath carry the chosen photo from onActivityResult to the preview and
 * the upload.
 */
package com.bradeno.wifetable;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CheckEmailResult;
import com.bradeno.wifetable.models.ProfileResult;
import com.bradeno.wifetable.models.UserNickNameResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each init method called from onCreate wires listeners onto views found just before, so the
 * findViewById calls must run first.
 */
public class ProfileEditActivity extends FragmentActivity {
	private static Context mContext;
    ScrollView scrollView;
	LinearLayout btn_back, btn_birthday, layout, ll_bottom_btn, ll_bottom_btn_next;
	ImageView check_name, check_nickname, check_email, check_phone, check_birthday, iv_change_profile;
	EditText edit_name, edit_nickname, edit_email, edit_phone_2, edit_phone_3;
    TextView title, tv_date, email_error_msg, nickname_error_msg, tv_bottom_btn, btn_address, btn_postcode;
    Spinner phone_head_spinner;
    WebImageView register_login_image;
    /**
     * Default birthday parts. m is 1-based (1 to 12), unlike the 0-based month DatePicker uses.
     * They are the picker's starting date and what getBirthday formats when the server sends no
     * 8-character birthday.
     */
    int y = 1980;
    int m = 1;
    int d = 1;
    private Dialog loading;
    /**
     * Request code for the postcode screen opened by showPostCode. onActivityResult acts only on
     * MainActivity.PICK_IMAGE_ID.
     */
    public static final int SEARCH_POST_CODE = 500;
    InputMethodManager mInputMethodManager; // 소프트키보드 컨트롤을 위해 사용
    LinearLayout nickname_section, ll_nickname_notice, email_section, ll_email_notice, ll_nickname_input, ll_email_input;
    /**
     * Compressed bitmap of the chosen photo. change_profile_image shows it, and
     * upload_profile_image encodes it as JPEG for the upload.
     */
    private Bitmap mBitmap;
    /**
     * Absolute path of the camera output file made by createImageFile. It is replaced by the path
     * of the compressed copy once compression succeeds.
     */
    private String mCurrentPhotoPath;

    /**
     * Position in the phone prefix spinner. Indexes 0 to 5 map to 010, 011, 016, 017, 018, 019
     * both when loading the profile and in getPhone_. The spinner listener keeps it in sync, and
     * the dropdown adapter reads it to highlight the chosen row.
     */
    private int mSelectedIndex = 0;

    /**
     * is_confirm_email and is_confirm_birthday decide whether those fields are sent.
     * is_empty_nickname blocks submission. is_call_api is true while a save request is in flight.
     * is_change_profile_imge routes the save through the image upload. is_changed_profile makes
     * onClose return the edited values.
     */
    boolean is_confirm_name, is_confirm_nickname, is_confirm_email, is_confirm_birthday, is_empty_nickname, is_empty_email, is_call_api, is_changed_profile, is_change_profile_imge;
    /**
     * Profile last loaded from the server. It is null until requestAllViewList's callback runs.
     * The email check compares the typed address against result.data.email.
     */
    ProfileResult result;
    /**
     * Stays 0 until a field gains focus; with 0 the keyboard-bar button does nothing.
     */
    int currentFocus = 0; // 1: 이름, 2: 닉네임, 3: 이메일, 4: 폰


    public static Context getContext() {
        return mContext;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_profile_edit);

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        scrollView = findViewById(R.id.scrollView);
        btn_back = findViewById(R.id.btn_back);
        title = findViewById(R.id.title);
        iv_change_profile = findViewById(R.id.iv_change_profile);
        register_login_image = findViewById(R.id.register_login_image);
        // Shows the avatar cached in UserInfo at once, without waiting for the server profile. An
        // empty or missing URL falls back to the default circular image.
        UserInfo userInfo = UserInfo.get(getApplicationContext());
        if (userInfo.profile_image != null && userInfo.profile_image.length() > 0) {
            register_login_image.loadCircularImage_style(userInfo.profile_image);
        } else {
            register_login_image.loadCircularImage_default();
        }

        ll_bottom_btn_next = findViewById(R.id.ll_bottom_btn_next); // 버튼색 보여주는 프레임
        ll_bottom_btn = findViewById(R.id.ll_bottom_btn); // 버튼색 보여주는 프레임
        ll_bottom_btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border)); // 키보드 활성화시 회색으로 보여주는 부분
        tv_bottom_btn = findViewById(R.id.tv_bottom_btn);

        nickname_section = findViewById(R.id.nickname_section);
        ll_nickname_notice = findViewById(R.id.ll_nickname_notice);
        ll_nickname_input = findViewById(R.id.ll_nickname_input);
        email_section = findViewById(R.id.email_section);
        ll_email_notice = findViewById(R.id.ll_email_notice);
        ll_email_input = findViewById(R.id.ll_email_input);

        btn_birthday = findViewById(R.id.btn_birthday);

        edit_name = findViewById(R.id.edit_name);
        edit_nickname = findViewById(R.id.edit_nickname);
        edit_email = findViewById(R.id.edit_email);

        tv_date = findViewById(R.id.tv_date);


        check_name = findViewById(R.id.check_name);
        check_nickname = findViewById(R.id.check_nickname);
        check_email = findViewById(R.id.check_email);
        check_phone = findViewById(R.id.check_phone);
        check_birthday = findViewById(R.id.check_birthday);

        nickname_error_msg = findViewById(R.id.nickname_error_msg);
        email_error_msg = findViewById(R.id.email_error_msg);

        phone_head_spinner = findViewById(R.id.phone_head_spinner);
        edit_phone_2 = findViewById(R.id.edit_phone_2);
        edit_phone_3 = findViewById(R.id.edit_phone_3);

        // requestAllViewList only enqueues the request, and its callback runs after onCreate
        // returns. By then init_edittext_listener has attached the text watchers, so filling the
        // fields from the server also runs them and updates the check marks and the next button's
        // state.
        initKeyboardLayout();
        requestAllViewList();
        init_edittext_listener();
        click_birthday();
        click_post_code();
        radio_btn();
        click_keyboard_btn();
        click_bottom_btn();
        click_empty_view();
        // Builds the loading dialog last. show_loading and hide_loading skip their work while it
        // is null.
        initLoading();



        title.setText("나의 프로필 수정");
        btn_back.setOnClickListener(v -> onClose());


    }
	

	/**
	 * Fetches the user's profile, retrying up to 3 times, and fills the form. Each field the
	 * server sends as non-null is marked confirmed and gets its check mark.
	 */
	private void requestAllViewList() {
		UserInfo userInfo = UserInfo.get(this);
        String s_Provider = userInfo.provider;
        String s_UId = userInfo.userId;
        String s_TokenData = userInfo.accessToken;
		APIHelper.enqueueWithRetry(RestClient.getClient().my_profile(s_Provider, s_UId, s_TokenData), 3, new Callback<ProfileResult>() {
            @Override
            public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                if (response.isSuccessful()) {
                    result = response.body();

                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // Only null skips a field. An empty string is still set and marked
                        // confirmed.
                        if (!(result.data.buyer_name==null)) {
                            is_confirm_name=true;
                            edit_name.setText(result.data.buyer_name);
                            check_name.setVisibility(View.VISIBLE);
                        }
                        if (!(result.data.name==null)) {
                            is_confirm_nickname=true;
                            edit_nickname.setText(result.data.name);
                            check_nickname.setVisibility(View.VISIBLE);
                        }
                        if (!(result.data.email==null)) {
                            is_confirm_email=true;
                            edit_email.setText(result.data.email);
                            check_email.setVisibility(View.VISIBLE);
                        }

                        // The phone number is split only when it contains "-". For "011-1234-5678"
                        // the tokens are "011", "1234" and "5678", so the spinner goes to index 1
                        // and the two fields get "1234" and "5678". A number without "-" still
                        // shows the check mark but leaves the fields empty.
                        if (result.data.buyer_tel != null && !result.data.buyer_tel.isEmpty()) {
                            check_phone.setVisibility(View.VISIBLE);

                            if (result.data.buyer_tel.contains("-")) {
                                StringTokenizer buyerTel = new StringTokenizer(result.data.buyer_tel, "-");
                                String phonePrefix = buyerTel.nextToken();

                                // A prefix outside the six known ones leaves the spinner at its
                                // current selection.
                                if (phonePrefix.equals("010")) {
                                    // Passing false selects the row without an animation.
                                    phone_head_spinner.setSelection(0, false);
                                } else if (phonePrefix.equals("011")) {
                                    phone_head_spinner.setSelection(1, false);
                                } else if (phonePrefix.equals("016")) {
                                    phone_head_spinner.setSelection(2, false);
                                } else if (phonePrefix.equals("017")) {
                                    phone_head_spinner.setSelection(3, false);
                                } else if (phonePrefix.equals("018")) {
                                    phone_head_spinner.setSelection(4, false);
                                } else if (phonePrefix.equals("019")) {
                                    phone_head_spinner.setSelection(5, false);
                                }

                                // hasMoreTokens keeps short values such as "010-1234" from
                                // throwing; the missing part becomes empty.
                                edit_phone_2.setText(buyerTel.hasMoreTokens() ? buyerTel.nextToken() : "");
                                // Setting four digits here runs the watcher that moves focus to
                                // edit_phone_3, which in turn sets currentFocus. Clearing focus
                                // after each fill leaves no field focused from the load.
                                edit_phone_2.clearFocus();

                                edit_phone_3.setText(buyerTel.hasMoreTokens() ? buyerTel.nextToken() : "");
                                edit_phone_3.clearFocus();
                            }
                        }

                        if (!(result.data.birthday==null)) {
                            is_confirm_birthday=true;
                            String string = result.data.birthday;
                            // An 8-character value is read as year, month, day. If the month part
                            // is "03" and the day part is "12", the text shows them with dots, and
                            // m and d become 3 and 12 because parseInt drops the leading zero. Any
                            // other length is shown as is and leaves y, m and d unchanged.
                            if (result.data.birthday.length() == 8){
                                String y = string.substring(0, 4);
                                String m = string.substring(4, 6);
                                // For an 8-character string this is substring(6, 8), the same as
                                // the last two characters.
                                String d = string.substring(string.length() - 2, string.length());
                                tv_date.setText(y + "." + m + "." + d);
                                ProfileEditActivity.this.y = Integer.parseInt(y);
                                ProfileEditActivity.this.m = Integer.parseInt(m);
                                ProfileEditActivity.this.d = Integer.parseInt(d);
                            } else {
                                tv_date.setText(result.data.birthday);
                            }
                            check_birthday.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A body with success false is only reported to APIHelper, and the form
                        // stays empty. Only a non-2xx response shows an error with the status code
                        // and URL.
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ProfileResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
		});
	}

	/**
	 * Adds a full-size keyboard detector over the content. While the keyboard is shown, the bottom
	 * next button is swapped for the 50dp keyboard bar. When the keyboard hides, the bar is
	 * collapsed to height 0 and hidden.
	 */
	void initKeyboardLayout(){
        SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
        addContentView(softKeyboardDecector, new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        softKeyboardDecector.setOnShownKeyboard(() -> {
            ll_bottom_btn_next.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = ll_bottom_btn.getLayoutParams();
            // 50dp in pixels. At density 3 that is 150px.
            params.height = (int) pxFromDp(this, 50);
            ll_bottom_btn.setLayoutParams(params);
            ll_bottom_btn.setVisibility(View.VISIBLE);
        });

        softKeyboardDecector.setOnHiddenKeyboard(() -> {
            ll_bottom_btn_next.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = ll_bottom_btn.getLayoutParams();
            params.height = 0;
            ll_bottom_btn.setLayoutParams(params);
            ll_bottom_btn.setVisibility(View.GONE);
        });
    }

    /**
     * Sizes the three nickname views to the screen width minus a 32dp margin. With a 1080px-wide
     * screen at density 3 each becomes 1080 - 96 = 984px.
     */
    void setWidthNicknameSection() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nickname_section.getLayoutParams();
        params.width = (int) (width - pxFromDp(this, 32));
        nickname_section.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_nickname_notice.getLayoutParams();
        params1.width = (int) (width - pxFromDp(this, 32));
        ll_nickname_notice.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll_nickname_input.getLayoutParams();
        params2.width = (int) (width - pxFromDp(this, 32));
        ll_nickname_input.setLayoutParams(params2);
    }

    /**
     * The email section gets width minus 32dp, and its notice and input get width minus 64dp. At
     * 1080px and density 3 that is 984px and 888px.
     */
    void setWidthEmailSection() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) email_section.getLayoutParams();
        params.width = (int) (width - pxFromDp(this, 32));
        email_section.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_email_notice.getLayoutParams();
        params1.width = (int) (width - pxFromDp(this, 64));
        ll_email_notice.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll_email_input.getLayoutParams();
        params2.width = (int) (width - pxFromDp(this, 64));
        ll_email_input.setLayoutParams(params2);
    }

	
	/**
	 * Attaches the photo picker, the phone field watchers and spinner, the name, nickname and
	 * email watchers, and the focus listeners. Together these drive the check marks, the next
	 * button's state and currentFocus.
	 */
	void init_edittext_listener() {

        // Tapping the profile area first asks for READ_EXTERNAL_STORAGE. Only once it is granted
        // does a chooser open, with the camera as its main target and the gallery as an extra
        // entry.
        findViewById(R.id.register_layout_profile).setOnClickListener(v -> {
            PermissionListener permissionlistener = new PermissionListener() {

                @Override
                public void onPermissionGranted() {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT is attached only when some app can handle the capture intent
                    // and the temp file was created. If createImageFile throws, photoFile stays
                    // null and nothing is attached.
                    if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ignored) {
                        }

                        if (photoFile != null) {
                            // FileProvider gives the camera app a content URI to write into this
                            // app's private pictures folder. The authority must match a provider
                            // declared in the manifest, or getUriForFile throws.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.roopre.cameratutorial.fileprovider", photoFile));
                        }
                    }

                    Intent pickGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickGalleryIntent.setType("image/*");
                    pickGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The gallery intent asks for read access to the returned URI.
                    // getImagePathFromInputStreamUri later opens that URI to copy the image.
                    pickGalleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pickGalleryIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                    // Wrapping the camera intent in a chooser and adding the gallery intent as an
                    // initial intent puts both options in one list. Either result comes back with
                    // MainActivity.PICK_IMAGE_ID.
                    Intent chooserIntent = Intent.createChooser(takePictureIntent, "Select File");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickGalleryIntent});

                    startActivityForResult(chooserIntent, MainActivity.PICK_IMAGE_ID);


                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    Toast.makeText(getApplicationContext(), "권한 거부를 선택하였습니다", Toast.LENGTH_SHORT).show();
                }

            };

            TedPermission.with(getApplicationContext())
                    .setPermissionListener(permissionlistener)
                    .setRationaleTitle("‘우리의 식탁’에서 사용자의\n카메라 및 앨범에 접근하고자 합니다.")
                    .setRationaleMessage("[선택적 접근권한] 사진 등록을 위해 앨범에 접근하고자 합니다 ")
                    .setDeniedTitle("카메라 및 앨범 접근 동의 재요청")
                    .setDeniedMessage("[설정] -> [권한]에서 ‘저장공간’을 허용 해주세요.")
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        });
		
		edit_phone_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing the fourth digit of the middle part, e.g. "1234", moves focus to the last
				// part. Clearing the field hides the phone check mark.
				if (s.length() == 4) { // 4자리 입력하면
					edit_phone_3.requestFocus(); // 뒤에 입력하는 부분으로 focus 전환

				} else {
                    if (s.length() == 0) {
                        check_phone.setVisibility(View.INVISIBLE);
                    }

                }
			}
		});
		//마지막자리 입력했을 때
		edit_phone_3.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the last part also hides the phone check mark. Nothing shows it again
				// except a fresh profile load.
				if (s.length() == 0) {
					check_phone.setVisibility(View.INVISIBLE);
				}
            }
		});

        // 폰번호 약식번호 쪽 스피너 리스너 설정
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the spinner's default background is replaced with transparent.
            phone_head_spinner.setBackgroundResource(R.color.transparent);
        }
        String[] items = getApplicationContext().getResources().getStringArray(R.array.phone_number_prefix);
        // The closed spinner always draws black text. In the dropdown, each row is black except
        // the one at mSelectedIndex, which is read at draw time, so the highlight follows the
        // latest selection.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item_phone_number, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

                if (position == mSelectedIndex) {
                    tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.accent_product_detail_rating));
                }

                return tv;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

                return tv;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_phone_number);
        phone_head_spinner.setAdapter(adapter);
        // Index 0 (010) is the starting prefix. The false argument selects it without an
        // animation.
        phone_head_spinner.setSelection(mSelectedIndex, false);

        phone_head_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getPhone_ reads this index, so it must track every user selection.
                mSelectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 이름 입력창 클리어
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the name hides its check mark. The keyboard-bar button shows it again
                // while the name field has focus.
                String strName = s.toString();
                if (strName.isEmpty()) {
                    check_name.setVisibility(ImageView.INVISIBLE);
                }
            }
        });

        
		edit_nickname.addTextChangedListener(new TextWatcher() {
			@Override 
			public void afterTextChanged(Editable s) {
			}
			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty nickname hides the error and check, marks it empty and greys out and
                // disables the next button. A single character is also marked empty, so submitting
                // shows the two-character message, but the button stays enabled. Two or more
                // characters clear the flag. This watcher and the email watcher share the button,
                // so whichever ran last decides its state.
                String strNickName = s.toString();

                // 닉네임이 비어있을 경우
                if (strNickName.length() == 0) {
                    nickname_error_msg.setVisibility(ImageView.INVISIBLE); // 텍스트로 없다고 말해주는 부분
                    check_nickname.setVisibility(ImageView.INVISIBLE); // 체크 표시
                    is_empty_nickname = true;
                    ll_bottom_btn_next.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
                    ll_bottom_btn_next.setEnabled(false);
                } else if (strNickName.length() == 1) { // 1글자인 경우
                    is_empty_nickname = true;
                    ll_bottom_btn_next.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
                    ll_bottom_btn_next.setEnabled(true);
                } else {
                    is_empty_nickname = false;
                    ll_bottom_btn_next.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
                    ll_bottom_btn_next.setEnabled(true);
                }
			}
		});

        // 이메일 입력창 클리어
        edit_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty email hides the error and check and disables the next button. Any text
                // re-enables it. The format is only checked when a button is pressed.
                String strEmail = s.toString();

                // 이메일이 비어있는 경우
                if (strEmail.isEmpty()) {
                    email_error_msg.setVisibility(ImageView.INVISIBLE);
                    check_email.setVisibility(ImageView.INVISIBLE);
                    is_empty_email = true;
                    ll_bottom_btn_next.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.purchase_bg_block));
                    ll_bottom_btn_next.setEnabled(false);
                } else {
                    is_empty_email = false;
                    ll_bottom_btn_next.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.recipe_more_border));
                    ll_bottom_btn_next.setEnabled(true);
                }
            }
        });
		
		// hasFocus is not checked, so losing focus also sets the label and currentFocus. The name
		// and phone fields label the keyboard-bar button "done"; nickname and email label it
		// "duplicate check".
		edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                tv_bottom_btn.setText("완료");

                currentFocus = 1;
			}
		});
		
		edit_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				tv_bottom_btn.setText("중복 확인");

                currentFocus = 2;
			}
		});
		
		edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				tv_bottom_btn.setText("중복 확인");

                currentFocus = 3;
			}
		});
		
		edit_phone_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				tv_bottom_btn.setText("완료");

                currentFocus = 4;
			}
		});

        edit_phone_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tv_bottom_btn.setText("완료");

                currentFocus = 4;
            }
        });
	}

	
	/**
	 * The keyboard bar acts on the field named by currentFocus. The name and phone fields only
	 * confirm and hide the keyboard. The nickname and email fields are checked, and when they pass
	 * they go to the server.
	 */
	void click_keyboard_btn() {
		ll_bottom_btn.setOnClickListener(v -> {
            if (currentFocus == 1) { // 이름창
                check_name.setVisibility(View.VISIBLE);
                mInputMethodManager.hideSoftInputFromWindow(btn_back.getWindowToken(), 0);
            } else if (currentFocus == 2) { // 닉네임창
                // The length counts untrimmed characters, so spaces count. One character shows the
                // two-character minimum message, and 16 shows the 15-character maximum message;
                // lengths 2 to 15 go to nickname_check.
                if (getNickName().length() > 1 && getNickName().length() <= 15) { // 한글자 초과 15글자 이하인 상태
                    nickname_check(); // 중복확인 함수 실행

                } else { // 에러 뜨도록
                    nickname_error_msg.setVisibility(ImageView.VISIBLE);
                    check_nickname.setVisibility(ImageView.VISIBLE);
                    check_nickname.setImageResource(R.drawable.icon_warning);

                    /* 셰이킹 */
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                    ll_nickname_input.startAnimation(shake);

                    if (getNickName().length() <= 1) {
                        nickname_error_msg.setText("2자 이상 필수 입력사항입니다.");
                    }
                    if (getNickName().length() > 15) {
                        nickname_error_msg.setText("최대 15자까지만 입력 가능합니다.");
                    }

                    // The scroll is posted so it runs after the error text and layout change are
                    // applied. It then scrolls back to the top, where the nickname field sits.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, 0);
                            scrollView.smoothScrollTo(0, 0);
                        }

                    });
                }
            } else if (currentFocus == 3) { // 이메일창
                // 유효성검사
                if (Patterns.EMAIL_ADDRESS.matcher(String.valueOf(edit_email.getText().toString().trim())).matches()) { // 트림 또는 블랭크로 공백 거르고 넣기
                    // If the profile has not loaded yet, a valid email gets no feedback here.
                    if (result != null && result.data != null) { // 서버에서 받은 프로필이 있는 경우
                        // The untrimmed text is compared to the server's address, while the
                        // request sends the trimmed text. Only a changed address triggers the
                        // server duplicate check.
                        if (!edit_email.getText().toString().equals(result.data.email)) {
                            APIHelper.enqueueWithRetry(RestClient.getClient().check_email(edit_email.getText().toString().trim()), 3, new Callback<CheckEmailResult>() {
                                @Override
                                public void onResponse(Call<CheckEmailResult> call, Response<CheckEmailResult> response) {
                                    // duplicate arrives as a string. Only "false" accepts the
                                    // address; any other value shows the "already registered"
                                    // message.
                                    if (response.body().duplicate.equals("false")) {
                                        is_confirm_email = true;
                                        email_error_msg.setVisibility(ImageView.INVISIBLE); // 에러 메시지 숨김

                                        check_email.setVisibility(ImageView.VISIBLE); // 체크 표시
                                        check_email.setImageResource(R.drawable.icon_register_green_check);
                                        mInputMethodManager.hideSoftInputFromWindow(btn_back.getWindowToken(), 0);
                                    } else {
                                        email_error_msg.setVisibility(ImageView.VISIBLE); // 텍스트로 없다고 말해주는 부분
                                        check_email.setVisibility(ImageView.VISIBLE); // 경고 표시
                                        check_email.setImageResource(R.drawable.icon_warning);

                                        /* 셰이킹 */
                                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                                        ll_email_input.startAnimation(shake);

                                        email_error_msg.setText("이미 가입한 이메일입니다.");
                                    }
                                }
                                @Override
                                public void onFailure(Call<CheckEmailResult> call, Throwable t) {
                                    // A network failure changes nothing on screen.
                                    APIHelper.FAIL(call);
                                }
                            });
                        } // if 값이 같은지 끝
                        else { // 서버에서 받은 데이터와 같다면
                            // An address equal to the loaded one is accepted without a request.
                            // is_confirm_email keeps the value it got at load time.
                            mInputMethodManager.hideSoftInputFromWindow(btn_back.getWindowToken(), 0);
                            email_error_msg.setVisibility(ImageView.INVISIBLE); // 에러 메시지 숨김
                            check_email.setVisibility(ImageView.VISIBLE); // 체크 표시
                            check_email.setImageResource(R.drawable.icon_register_green_check);
                        }
                    }
                } else { // 에러 뜨도록
                    email_error_msg.setVisibility(ImageView.VISIBLE); // 텍스트로 없다고 말해주는 부분
                    check_email.setVisibility(ImageView.VISIBLE); // 체크 표시
                    check_email.setImageResource(R.drawable.icon_warning);

                    /* 셰이킹 */
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                    ll_email_input.startAnimation(shake);

                    email_error_msg.setText("올바른 이메일 형식이 아닙니다.");
                }

            } else if (currentFocus == 4) { // 전화번호창
                // For the phone fields the button only hides the keyboard. No format check is
                // done.
                mInputMethodManager.hideSoftInputFromWindow(btn_back.getWindowToken(), 0);

            }

		});
	}
	

	/**
	 * Opens a spinner-style date picker starting at y, m - 1, d, because DatePicker months are
	 * 0-based. The chosen date is stored back as 1-based parts and marks the birthday confirmed,
	 * so requestChangeProfile sends it.
	 */
	void click_birthday() {
		btn_birthday.setOnClickListener(v -> {
            final DatePickerDialog mDatePicker = new DatePickerDialog(ProfileEditActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    try {
                        is_confirm_birthday = true;
                        // The text is not zero-padded: month index 2 and day 5 show as year +
                        // ".3.5". getBirthday pads the stored m = 3 and d = 5 to "0305".
                        String result = String.valueOf(year) + "." + String.valueOf(month + 1) + "." + String.valueOf(day);
                        y = year;
                        m = month + 1;
                        d = day;
                        tv_date.setText(result);
                        check_birthday.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, y, m - 1, d);

            // Hiding the calendar pane leaves only the spinners. The transparent window background
            // removes the dialog's default frame.
            mDatePicker.getDatePicker().setCalendarViewShown(false);
            mDatePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mDatePicker.show();
		});
	}
	
	void click_post_code() {
	}
	
	/**
	 * Opens the postcode search with SEARCH_POST_CODE. The transition override after
	 * startActivityForResult slides the new screen in from the right.
	 */
	public void showPostCode() {
		Intent intent = new Intent(this, PostCodeActivity.class);
		startActivityForResult(intent, SEARCH_POST_CODE);

		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
	}

	/**
	 * Handles only an OK result from the photo chooser. There are three paths: a result with a URI
	 * (gallery), a result intent without a URI (camera), or no intent at all (camera). Each sets
	 * is_change_profile_imge so that submitting uploads the photo, fills mBitmap and ends in
	 * change_profile_image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == MainActivity.PICK_IMAGE_ID) {
                Compressor compressor = new Compressor(getApplicationContext());

                if (data != null) {
                    Uri imageUri = data.getData();
                    try {
                        if (imageUri != null) {
                            if (imageUri.getPath() != null) {
                                // A content URI has no file path that can be read directly, so its
                                // bytes are copied to a cache file first. A null path is raised as
                                // FileNotFoundException and caught below, so nothing changes on
                                // screen.
                                String imagePath = getImagePathFromInputStreamUri(imageUri);
                                if (imagePath == null) {
                                    throw new FileNotFoundException(imageUri.toString());
                                }
                                is_change_profile_imge = true;
                                File file = new File(imagePath);

                                // The compressed bitmap feeds the preview and the upload.
                                // compressToFile writes a separate compressed copy, whose path
                                // replaces mCurrentPhotoPath.
                                mBitmap = compressor.compressToBitmap(file);
                                File compressedImageFile = compressor.compressToFile(file);
                                mCurrentPhotoPath = compressedImageFile.getAbsolutePath();

                                change_profile_image();
                            }
                        } else { // 카메라 간편 옵션
                            is_change_profile_imge = true;

                            // Without a URI the photo is the file the camera wrote through
                            // EXTRA_OUTPUT, whose path createImageFile stored.
                            File file = new File(mCurrentPhotoPath);
                            try {
                                File compressedImageFile = compressor.compressToFile(file);
                                mCurrentPhotoPath = compressedImageFile.getAbsolutePath();

                                // The full-size decode of the original only decides whether the
                                // file is readable. When it succeeds, mBitmap is replaced by the
                                // compressed version.
                                mBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), Uri.fromFile(file));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (mBitmap != null) {
                                try {
                                    mBitmap = compressor.compressToBitmap(file);

                                    change_profile_image();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else { // 카메라 풀 옵션
                    is_change_profile_imge = true;

                    // Same steps as above for a camera result that returns no intent. Compression
                    // runs only if the original file could be decoded.
                    File file = new File(mCurrentPhotoPath);
                    try {
                        mBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), Uri.fromFile(file));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    if (mBitmap != null) {
                        try {
                            File compressedImageFile = compressor.compressToFile(file);
                            mCurrentPhotoPath = compressedImageFile.getAbsolutePath();

                            mBitmap = compressor.compressToBitmap(file);

                            change_profile_image();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
		// super is called for every request code, so fragments hosted here still receive their
		// results.
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Hides the web avatar and shows the local bitmap instead. Clipping to the outline of the oval
     * background drawable crops the center-cropped image to a circle.
     */
    private void change_profile_image() {
        iv_change_profile.setVisibility(View.VISIBLE);
        register_login_image.setVisibility(View.GONE);

        iv_change_profile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_change_profile.setBackground(new ShapeDrawable(new OvalShape()));
        iv_change_profile.setClipToOutline(true);
        iv_change_profile.setImageBitmap(mBitmap);
    }

	
	void radio_btn() {

	}


	public String getName() {
		String name = edit_name.getText().toString();
		return name;
	}

	public String getNickName() {
		String nickname = edit_nickname.getText().toString();
		return nickname;
	}

	/**
	 * The email is trimmed here, unlike the name and nickname.
	 */
	public String getEmail() {
		String email = edit_email.getText().toString().trim();
		return email;
	}
	
	/**
	 * Builds "prefix-middle-last" from the spinner index and the two fields. Index 2 with "1234"
	 * and "5678" gives "016-1234-5678". Empty fields with index 0 give "010--".
	 */
	public String getPhone_() {
        String phone1 = "";
        phone1 += mSelectedIndex == 0 ? "010-" : mSelectedIndex == 1 ? "011-" : mSelectedIndex == 2 ? "016-" : mSelectedIndex == 3 ? "017-" : mSelectedIndex == 4 ? "018-" : mSelectedIndex == 5 ? "019-" : "";
		phone1 += edit_phone_2.getText().toString().trim();
        phone1 += "-";
		phone1 += edit_phone_3.getText().toString().trim();

		return phone1;
	}
	
	/**
	 * Zero-pads month and day to two digits and joins them after the year. y = 1990, m = 3, d = 5
	 * gives "19900305", the same 8-character form the load parses.
	 */
	public String getBirthday() {
		String m = this.m >= 10 ? String.valueOf(this.m) : "0" + String.valueOf(this.m);
		String d = this.d >= 10 ? String.valueOf(this.d) : "0" + String.valueOf(this.d);
		String birthday = String.valueOf(y) + m + d;
		
		return birthday;
	}

	/**
	 * Multiplies dp by the display density. 32dp at density 2.5 is 80px.
	 */
	public float pxFromDp(Context context, float dp) {
	    return dp * context.getResources().getDisplayMetrics().density;
	}


	void click_bottom_btn() {
		// Checks run in order: nickname empty or one character, nickname over 15, then email
		// format. The first failure shows its message, shakes the field and returns before any
		// request is made.
		ll_bottom_btn_next.setOnClickListener(v -> {
            // 블랭크 체크

            // 닉네임 받는 부분 확인해서 비어있으면 버튼 막기
            if (is_empty_nickname) {
                nickname_error_msg.setVisibility(ImageView.VISIBLE); // 에러 메시지
                check_nickname.setVisibility(ImageView.VISIBLE); // 경고 표시
                check_nickname.setImageResource(R.drawable.icon_warning);

                /* 셰이킹 */
                Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                ll_nickname_input.startAnimation(shake);

                nickname_error_msg.setText("2자 이상 필수 입력사항입니다.");

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, 0);
                        scrollView.smoothScrollTo(0, 0);
                    }
                });

                return;
            }

            // is_empty_nickname covers only short names, so the upper length limit is checked here
            // separately.
            if (getNickName().length() > 15) {
                nickname_error_msg.setVisibility(ImageView.VISIBLE); // 에러 메시지
                check_nickname.setVisibility(ImageView.VISIBLE); // 경고 표시
                check_nickname.setImageResource(R.drawable.icon_warning);

                /* 셰이킹 */
                Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                ll_nickname_input.startAnimation(shake);

                nickname_error_msg.setText("최대 15자까지만 입력 가능합니다.");

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, 0);
                        scrollView.smoothScrollTo(0, 0);
                    }
                });

                return;
            }

            // 이메일 형식이 올바르지 않으면 버튼 막기
            if (!Patterns.EMAIL_ADDRESS.matcher(String.valueOf(edit_email.getText().toString().trim())).matches()) { // 올바른 이메일 형식이 아닌경우
                email_error_msg.setVisibility(ImageView.VISIBLE);
                check_email.setVisibility(ImageView.VISIBLE);
                check_email.setImageResource(R.drawable.icon_warning);

                /* 셰이킹 */
                Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                ll_email_input.startAnimation(shake);

                email_error_msg.setText("올바른 이메일 형식이 아닙니다.");

                return;
            }

            // Both request methods set is_call_api, and their callbacks clear it, so repeated taps
            // while a save is running are ignored. A new photo is uploaded first; the profile
            // update then follows from its callback.
            if (!is_call_api) {
                if (is_change_profile_imge) {
                    upload_profile_image();
                } else {
                    requestChangeProfile();
                }
            }
		});
	}
	
	/**
	 * Tapping the empty background hides the keyboard. Its window token is taken from btn_back
	 * because any attached view's token works.
	 */
	private void click_empty_view() {
		layout = (LinearLayout) findViewById(R.id.layout);
	    layout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mInputMethodManager.hideSoftInputFromWindow(btn_back.getWindowToken(), 0);
			}
		});
    }
	
	/**
	 * Fetches UserInfo again on every call, so a value changed elsewhere is picked up at once.
	 */
	public UserInfo userInfo() {
		return UserInfo.get(this);
	}
	
	public boolean isLogin() {
		return userInfo().isValid();
	}

	/**
	 * Returns null when no valid login exists. Otherwise it gives a new mutable map with provider,
	 * uid and token, to which each request adds its own fields.
	 */
	public Map<String, Object> loggedinUserParam() {
		if (!isLogin())
			return null;
		UserInfo userInfo = userInfo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("provider", userInfo.provider);
		params.put("uid", userInfo.userId);
		params.put("token", userInfo.accessToken);
		return params;
	}


    /**
     * Shows the loading dialog and posts the photo as JPEG bytes under "file". On success it
     * caches the returned thumbnail URL and hands over to requestChangeProfile with the dialog
     * still showing. Every failure path hides the dialog.
     */
    private void upload_profile_image() {
        show_loading();
        is_call_api = true;
        Map<String, Object> params = loggedinUserParam();

        if (mBitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 re-encodes the already downscaled bitmap with no further loss.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] data = bos.toByteArray();
            params.put("file", data);
        }

        // The base URL comes from the wifetable.server system property, with a built-in default.
        Api.get(this).ajaxRequest(System.getProperty("wifetable.server", "https://www.recipeapp.example") + "/api_v2/change_profile_image", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject data, AjaxStatus status) {
                super.callback(url, data, status);
                is_call_api = false;
                // A transport error combines the server_error string with the status message in a
                // single-button alert.
                if (status.getError() != null && !status.getError().isEmpty()) { // 까는 에러가 뜨는 지점
                    hide_loading();
                    String errMsg = StringResManager.instance().getString(R.string.server_error);
                    String errMsg2 = status.getMessage();
                    errMsg += "\n" + errMsg2;
                    String btnMsg = "확인";
                    PMDialog.showAlert_P_single(ProfileEditActivity.this, errMsg, btnMsg);
                } else {
                    if (data.has("success")) {
                        try {
                            if (data.getBoolean("success")) {
                                if (data.has("profile_image") && !data.isNull("profile_image")) {
                                    // profile_image holds JSON as a string, so it is parsed a
                                    // second time to read thumb_img. The cached login fields are
                                    // written back unchanged with the new image URL.
                                    JSONObject profile_image = new JSONObject(data.getString("profile_image"));
                                    String img_url = profile_image.getString("thumb_img"); // 썸네일 컬럼 값 넣어줬다
                                    userInfo().update(userInfo().provider, userInfo().userId, userInfo().snsToken, img_url);
                                }

                                // Saving the text fields continues from here. requestChangeProfile
                                // does not reopen the dialog because is_change_profile_imge is
                                // true.
                                requestChangeProfile();
                            } else {
                                hide_loading();
                                Api.Log("프로필수정 실패! success is false");
                                SquareToast.show(getApplicationContext(), data.getString("err_msg"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            hide_loading();
                            e.printStackTrace();
                        }
                    } else {
                        // A response without "success" shows err_msg. If that key is missing too,
                        // getString throws and only the loading dialog is hidden.
                        try {
                            hide_loading();
                            SquareToast.show(getApplicationContext(), data.getString("err_msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e) {
                            hide_loading();
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Sends name, nickname and phone every time. Email and birthday are added only when their
     * confirmed flags are set. On success it updates the cached nickname, refreshes the main
     * screen if it exists, and closes with the new values.
     */
    public void requestChangeProfile() {
        // 이미지 업로드 중이면 이미 로딩창이 떠 있다
        if (!is_change_profile_imge) {
            show_loading();
        }

        is_call_api = true;

        Map<String, Object> param = loggedinUserParam();
        param.put("buyer_name", getName());
        param.put("name", getNickName());
        if (is_confirm_email) {
            param.put("email", getEmail());
        }
        param.put("buyer_tel", getPhone_());
        if (is_confirm_birthday) {
            param.put("birthday", getBirthday());
        }

        Api.get(this).ajaxRequest(System.getProperty("wifetable.server", "https://www.recipeapp.example") + "/api_v2/change_profile", param, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject data, AjaxStatus status) {
                super.callback(url, data, status);
                is_call_api = false;
                // A transport error here only hides the dialog and shows no message.
                if (status.getError() != null && !status.getError().isEmpty()) { // 까는 에러가 뜨는 지점
                    hide_loading();
                } else {
                    if (data.has("success")) {
                        try {
                            if (data.getBoolean("success")) {
                                hide_loading();
                                is_changed_profile = true;
                                // The cached nickname is saved so other screens show the new name.
                                // MainActivity.getActivity may be null if that screen is gone, so
                                // the refresh is skipped then.
                                userInfo().update(getNickName());
                                userInfo().save();
                                MainActivity mainActivity = MainActivity.getActivity();
                                if (mainActivity != null) {
                                    mainActivity.refreshMoreFragment_user_haed();
                                    mainActivity.refresh_recommend_recipe_title();
                                }

                                BookMarkToast.profile_edit(getApplicationContext(), Toast.LENGTH_SHORT);


                                is_call_api = false;
                                // Goes through onClose. is_changed_profile is now true, so the
                                // caller receives the edited values.
                                onBackPressed();
                            } else {
                                hide_loading();
                                is_call_api = false;
                                SquareToast.show(getApplicationContext(), data.getString("err_msg"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            hide_loading();
                            e.printStackTrace();
                        }
                    } else {
                        hide_loading();
                    }
                }
            }
        });
    }

    /**
     * Asks the server about the nickname. The flags are checked in order: duplicate, restricted
     * keyword, too long, contains spaces. The first one set shows its message; when none is set
     * the green check appears and the keyboard hides. A failed or unsuccessful response changes
     * nothing on screen.
     */
    private void nickname_check() {
        APIHelper.enqueueWithRetry(RestClient.getClient().user_nickname_check(getNickName(), userInfo().provider, userInfo().userId, userInfo().accessToken), 3, new Callback<UserNickNameResult>() {
            @Override
            public void onResponse(Call<UserNickNameResult> call, Response<UserNickNameResult> response) {
                if (response.isSuccessful()) {
                    UserNickNameResult result = response.body();

                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        if (result.duplicate) {
                            nickname_error_msg.setVisibility(ImageView.VISIBLE);
                            check_nickname.setVisibility(ImageView.VISIBLE); // 경고 표시
                            check_nickname.setImageResource(R.drawable.icon_warning);

                            /* 셰이킹 */
                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                            ll_nickname_input.startAnimation(shake);

                            nickname_error_msg.setText("이미 사용중인 닉네임입니다.");

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollBy(0, 0);
                                    scrollView.smoothScrollTo(0, 0);
                                }
                            });
                        } else if (result.include_restricted_keyword) {
                            nickname_error_msg.setVisibility(ImageView.VISIBLE);
                            check_nickname.setVisibility(ImageView.VISIBLE);
                            check_nickname.setImageResource(R.drawable.icon_warning);

                            /* 셰이킹 */
                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                            ll_nickname_input.startAnimation(shake);

                            nickname_error_msg.setText("사용이 제한된 키워드가 포함되어 있습니다.");

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollBy(0, 0);
                                    scrollView.smoothScrollTo(0, 0);
                                }
                            });
                        } else if (result.exceed_length_limit) {
                            nickname_error_msg.setVisibility(ImageView.VISIBLE);
                            check_nickname.setVisibility(ImageView.VISIBLE); // 경고 표시
                            check_nickname.setImageResource(R.drawable.icon_warning);

                            /* 셰이킹 */
                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                            ll_nickname_input.startAnimation(shake);

                            nickname_error_msg.setText("닉네임은 2~15자만 사용가능합니다.");

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollBy(0, 0);
                                    scrollView.smoothScrollTo(0, 0);
                                }
                            });
                        } else if (result.include_blank) {
                            nickname_error_msg.setVisibility(ImageView.VISIBLE); // 에러 메시지
                            check_nickname.setVisibility(ImageView.VISIBLE);
                            check_nickname.setImageResource(R.drawable.icon_warning);

                            /* 셰이킹 */
                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_email);
                            ll_nickname_input.startAnimation(shake);

                            nickname_error_msg.setText("띄어쓰기를 포함할 수 없습니다.");

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollBy(0, 0);
                                    scrollView.smoothScrollTo(0, 0);
                                }
                            });
                        } else {
                            nickname_error_msg.setVisibility(ImageView.INVISIBLE); // 에러 메시지 숨김
                            check_nickname.setVisibility(ImageView.VISIBLE); // 체크 표시
                            check_nickname.setImageResource(R.drawable.icon_register_green_check);
                            mInputMethodManager.hideSoftInputFromWindow(btn_back.getWindowToken(), 0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserNickNameResult> call, Throwable t) {
            }
        });
    }


    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures folder. The
     * "JPEG_yyyyMMdd_HHmmss_" prefix gets a random suffix from createTempFile. The path is stored
     * so onActivityResult can find what the camera wrote.
     */
    final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();


        return image;
    }

    /**
     * Only URIs with an authority, such as content URIs, are copied; a file URI without one
     * returns null. Open or copy errors are swallowed and also give null, which the caller turns
     * into FileNotFoundException. The stream is closed in every case.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        String imagePath = null;
        InputStream inputStream = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(inputStream);
                if (file != null) {
                    imagePath = file.getPath();
                }

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imagePath;
    }

    /**
     * Copies the stream in 8 KB chunks. A 20,000-byte image takes three reads, of 8192, 8192 and
     * 3616 bytes. A null stream returns null without creating a file.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        File targetFile = null;

        if (inputStream != null) {
            byte[] buffer = new byte[8 * 1024];
            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                int read;

                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return targetFile;
    }

    private File createTemporalFile() {
        // The name is fixed, so each picked image overwrites the previous copy in the external
        // cache folder.
        return new File(getExternalCacheDir(), "tempFile.jpg");
    }


	@Override
	public void onBackPressed() {
		onClose();
	}

	/**
	 * Always finishes with RESULT_OK. The edited fields go into the result only after a successful
	 * save; otherwise the intent is empty.
	 */
	void onClose() {
		Log.d("debugPHONE2", String.valueOf(getPhone_()));
		Intent i = new Intent();
		
		if (is_changed_profile) {
			i.putExtra("name", getName());
			i.putExtra("nick_name", getNickName());
			i.putExtra("email", getEmail());
			i.putExtra("phone", getPhone_());
			i.putExtra("birthday", getBirthday());
		}
		setResult(RESULT_OK, i);
		finish();
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
	}
	
	
	private void initLoading() {
        // A translucent, untitled dialog that shows the circular loading layout over the whole
        // screen.
        loading = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_top_gray);
	}

	public void show_loading() {
        // The null checks let these run safely even if initLoading has not run yet.
        if (loading != null) {
            loading.show();
        }
    }

    public void hide_loading() {
        if (loading != null) {
            loading.dismiss();
        }
	}
	

}
