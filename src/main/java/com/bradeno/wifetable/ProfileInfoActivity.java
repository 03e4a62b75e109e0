/*
 * Shows the signed-in user's profile and lets the user replace the profile image. On creation it
 * fetches the profile over REST with retries, fills the name, nickname, email, phone, birthday,
 * account-type and member-ID views, and loads the stored circular image. Results come back through
 * onActivityResult: the edit screen returns changed fields that are written straight into the
 * views, while a picked image is copied to a cache file, compressed into mBitmap, and uploaded by
 * change_profile_image together with the provider, uid and token parameters. onCreate sets the
 * static context used by the helpers and builds the loading dialog that show_loading and
 * hide_loading rely on.
 */
package com.bradeno.wifetable;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.ProfileResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileInfoActivity extends FragmentActivity {

	/**
	 * Request codes that tell results apart in onActivityResult: PICK_IMAGE_ID leads to
	 * compression and upload, and EDIT_ACTIVITY copies the edited fields into the views.
	 * CROP_IMAGE_ID is passed when CropActivity is started.
	 */
	private static final int PICK_IMAGE_ID = 234;
	private static final int CROP_IMAGE_ID = 567;
	private static final int EDIT_ACTIVITY = 789;

	/**
	 * Absolute path recorded by createImageFile; onActivityResult decodes the image from this path
	 * when a pick result carries no data or no URI.
	 */
	private String mCurrentPhotoPath;

	private WebImageView profileImage;
	/**
	 * Most recent compressed bitmap; change_profile_image encodes it as JPEG and attaches it as
	 * "file" only when it is non-null.
	 */
	private Bitmap mBitmap;
	private LinearLayout go_to_edit;
	private Dialog loading;

	/**
	 * Static reference set to the current instance in onCreate, so it always points at the most
	 * recently created instance; the helpers use it for the content resolver, storage directories
	 * and the clipboard.
	 */
	private static Context mContext;
	public static Context getContext(){
		return mContext;
	}

	/**
	 * Read in onRequestPermissionsResult to start the crop; while it is null, that callback shows
	 * the not-granted toast instead.
	 */
	private Uri mCropImageUri;

	public UserInfo userInfo() { return UserInfo.get(this); }
	public boolean isLogin() { return userInfo().isValid(); }
	/**
	 * Builds the provider/uid/token map that change_profile_image sends with the upload; it
	 * returns null whenever UserInfo reports the user as not valid.
	 */
	public Map<String, Object> loggedinUserParam() {
		if(!isLogin()) return null;
		UserInfo userInfo = userInfo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provider", userInfo.provider);
		map.put("uid", userInfo.userId);
		map.put("token", userInfo.accessToken);
		return map;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_info);

		// Must be set before initLoading and the other helpers run, because they reach the context
		// through getContext().
		mContext = this;

		// Runs before the view fields below are assigned; its callback looks up its TextViews by
		// id on its own, so it only needs setContentView above.
		requestAllViewList();

		findViewById(R.id.btn_back).setOnClickListener(onClickListener -> {
			finish();
			overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
		});

		// The copy happens only for a valid user; if the clipboard service is null, nothing is
		// copied and no toast appears.
		findViewById(R.id.btn_copy).setOnClickListener(onClickListener -> {
			if(userInfo().isValid()){
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText("member_id", String.valueOf(userInfo().m_id));
					clipboard.setPrimaryClip(clip);
					BookMarkToast.common_toast(mContext,"Member ID\uac00 \ubcf5\uc0ac\ub418\uc5c8\uc2b5\ub2c8\ub2e4..", 0);
				}
			}
		});

		profileImage = (WebImageView)findViewById(R.id.register_login_image);

		// A null or empty stored image URL falls back to the default circular image.
		if(UserInfo.get(mContext).profile_image != null && UserInfo.get(mContext).profile_image.length() > 0){
			profileImage.loadCircularImage_style(UserInfo.get(mContext).profile_image);
		}else{
			profileImage.loadCircularImage_default();
		}

		go_to_edit = (LinearLayout)findViewById(R.id.go_to_edit);

		go_to_edit.setOnClickListener(onClickListener -> {
			Intent i = new Intent(ProfileInfoActivity.this, ProfileEditActivity.class);
			// Edited values come back under EDIT_ACTIVITY and are applied in onActivityResult
			// without fetching the profile again.
			startActivityForResult(i,EDIT_ACTIVITY);
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		});

		// The loading field stays null until this runs, so show_loading and hide_loading may only
		// be used after onCreate.
		initLoading();
	}


	/**
	 * Returns a path that starts with "/storage" unchanged. Otherwise it splits the document id on
	 * ':' and uses the second part as the MediaStore _ID; for example, "image:42" gives "42". It
	 * then returns the DATA column of the first matching row, or null when no row matches.
	 */
	private String getRealPathFromURI(Uri uri) {
		if(uri.getPath().startsWith("/storage")){
			return uri.getPath();
		}else{
			String id = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if(DocumentsContract.getDocumentId(uri).split(":").length>1){
					id = DocumentsContract.getDocumentId(uri).split(":")[1];
				}
			}
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + " = ?";

			Cursor cursor = getContext().getContentResolver().
					query(MediaStore.Files.getContentUri("external"), column, sel, new String[]{ String.valueOf(id) }, null);
			String path = null;
			try {
				int columnIndex = cursor.getColumnIndex(column[0]);
				if (cursor.moveToFirst()) { path = cursor.getString(columnIndex); }
			} finally { cursor.close(); }
			return path;
		}
	}
	/**
	 * File.createTempFile adds random digits between the "JPEG_yyyyMMdd_HHmmss_" prefix and
	 * ".jpg", so repeated calls in the same second still get distinct files in the app's external
	 * Pictures directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, ".jpg", storageDir);

		// Save the file path for later use
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Copies the content behind a URI into the cache temp file and returns that file's path. A URI
	 * without an authority, or any I/O exception, yields null, and the input stream is closed in
	 * the finally block whenever it was opened.
	 */
	public String getImagePathFromInputStreamUri(Uri uri) {
		InputStream inputStream = null;
		String filePath = null;

		if (uri.getAuthority() != null) {
			try {
				inputStream = getContentResolver().openInputStream(uri); // context needed
				File photoFile = createTemporalFileFrom(inputStream);

				filePath = photoFile.getPath();

			} catch (FileNotFoundException e) {
				// filePath stays null
			} catch (IOException e) {
				// filePath stays null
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
		return filePath;
	}

	/**
	 * Copies the stream in 8 KB chunks into tempFile.jpg and flushes it before closing; a null
	 * stream returns null without creating any file.
	 */
	private File createTemporalFileFrom(InputStream inputStream) throws IOException {
		File targetFile = null;

		if (inputStream != null) {
			int read;
			byte[] buffer = new byte[8 * 1024];

			targetFile = createTemporalFile();
			OutputStream outputStream = new FileOutputStream(targetFile);

			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}

			outputStream.flush();

			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return targetFile;
	}

	/**
	 * The name is fixed, so each picked image overwrites the previous copy in the external cache
	 * directory.
	 */
	private File createTemporalFile() {
		return new File(getExternalCacheDir(), "tempFile.jpg"); // context needed
	}

	private void requestAllViewList() {
		UserInfo userInfo = UserInfo.get(this);
		String provider = userInfo.provider;
		String uid = userInfo.userId;
		String token = userInfo.accessToken;
		// Retry count handed to APIHelper.enqueueWithRetry for the profile request.
		int retry_num = 3;

		Call<ProfileResult> call = RestClient.getClient().my_profile(provider, uid, token);
		APIHelper.enqueueWithRetry(call, retry_num, new Callback<ProfileResult>() {
			@Override
			public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
				// A non-2xx HTTP status reports failure and shows an error with the status code
				// and request URL. A 2xx response with a null body or success set to false only
				// records the failure through APIHelper.FAIL.
				if (response.isSuccessful()) {
					ProfileResult result = response.body();
					if (result != null && result.success) {
						APIHelper.SUCCESS(call);

						// Each field updates its view only when it is non-empty, so any other
						// value keeps the layout's default text.
						if(result.data.buyer_name != null && !result.data.buyer_name.isEmpty()) {
							TextView name = (TextView)findViewById(R.id.name);
							name.setText(result.data.buyer_name);
						}

						if(result.data.name != null && !result.data.name.isEmpty()) {
							TextView nick_name = (TextView)findViewById(R.id.nick_name);
							nick_name.setText(result.data.name);
						}

						if(result.data.email != null && !result.data.email.isEmpty()){
							TextView email = (TextView)findViewById(R.id.email);
							email.setText(result.data.email);
						}

						if(result.data.buyer_tel != null && !result.data.buyer_tel.isEmpty()) {
							TextView phone_num = (TextView)findViewById(R.id.phone_num);
							phone_num.setText(result.data.buyer_tel);
						}

						// The birthday is expected as eight characters, year then month then day.
						// For example, "19900215" becomes "1990.02.15" from the substrings 0–4,
						// 4–6 and 6–end; any other length leaves the view unchanged.
						if(result.data.birthday != null && !result.data.birthday.isEmpty() && result.data.birthday.length() == 8){
							String date_var = result.data.birthday.substring(0,4)+"."+result.data.birthday.substring(4,6)+"."+result.data.birthday.substring(6);
							TextView birthday	= (TextView)findViewById(R.id.birthday);
							birthday.setText(date_var);
						}

						// The label is chosen from four provider keys, and any other provider
						// leaves the view as it is. The userInfo used here was captured when the
						// request started, not re-read when the response arrives.
						if(!userInfo.provider.isEmpty()){
							if(userInfo.provider.equals("naver")){
								TextView account = (TextView)findViewById(R.id.account);
								account.setText("\ub124\uc774\ubc84");
							}else if(userInfo.provider.equals("kakao")){
								TextView account = (TextView)findViewById(R.id.account);
								account.setText("\uce74\uce74\uc624");
							}else if(userInfo.provider.equals("facebook")){
								TextView account = (TextView)findViewById(R.id.account);
								account.setText("\ud398\uc774\uc2a4\ubd81");
							}else if(userInfo.provider.equals("email")){
								TextView account = (TextView)findViewById(R.id.account);
								account.setText("\uc774\uba54\uc77c");
							}
						}

						// The member ID comes from the local UserInfo, not from the response.
						if(userInfo.isValid()) {
							TextView member_id = (TextView)findViewById(R.id.member_id);
							member_id.setText(String.valueOf(userInfo.m_id));
						}
					} else {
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
	 * The URI travels as the string extra "uri", and the result returns under CROP_IMAGE_ID.
	 */
	public void startCropActivity(Uri uri) {
		Intent i = new Intent(this, CropActivity.class);
		i.putExtra("uri", uri.toString());
		startActivityForResult(i, CROP_IMAGE_ID);
		overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
	}

	/**
	 * For a pick with a URI, the content is copied to the cache file and then compressed. When the
	 * URI or the whole data intent is null, the image is read from mCurrentPhotoPath instead. Any
	 * exception is printed, and in that case nothing is uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handle result of pick image chooser
		if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE_ID) {

			Compressor compressor_k = new Compressor(getContext());
			if (data != null) {
				Uri imageUri = data.getData();
				try {
					if (imageUri != null) {
							if(imageUri.getPath() != null){
								String imagePath = getImagePathFromInputStreamUri(imageUri);
								if (imagePath != null) {
									File file = new File(imagePath);

									mBitmap = compressor_k.compressToBitmap(file);

									change_profile_image();
								}
							}
					} else {
						File file = new File(mCurrentPhotoPath);
						try {
							// This decoded bitmap only decides whether compression proceeds; it is
							// replaced by the compressor's result straight after.
							mBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(file));
						} catch (IOException e) {
							e.printStackTrace();
						}

						if(mBitmap != null) {
							try {
								mBitmap = compressor_k.compressToBitmap(file);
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
			} else {
				File file = new File(mCurrentPhotoPath);
				try {
					mBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(file));
				} catch (IOException e) {
					e.printStackTrace();
				}

				if(mBitmap != null) {
					try {
						mBitmap = compressor_k.compressToBitmap(file);
						change_profile_image();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// super runs after the pick branch and before the edit branch, which does not depend on
		// it.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == EDIT_ACTIVITY) {
				// Name and phone values that are null leave their views untouched, and empty
				// values show a placeholder. Nickname and email are written as given, even when
				// null. A non-empty birthday that is not eight characters long also shows the
				// placeholder.
				if(data != null && data.getExtras() != null) {
					// get data via the key
					String name  			= data.getStringExtra("name");
					String nick_name 		= data.getStringExtra("nick_name");
					String email 			= data.getStringExtra("email");
					String phone 			= data.getStringExtra("phone");
					String birthday		 	= data.getStringExtra("birthday");

					// Reloads the image from the stored UserInfo rather than from the returned
					// extras.
					profileImage.loadCircularImage_style(UserInfo.get(mContext).profile_image);

					if (name != null) {
						if(name.isEmpty()) {
							TextView name_t = findViewById(R.id.name);
							name_t.setText("\uc5c6\uc74c");
						}else {
							TextView name_t = findViewById(R.id.name);
							name_t.setText(name);
						}
					}
					TextView nick_name_t = findViewById(R.id.nick_name);
					nick_name_t.setText(nick_name);

					TextView email_t = findViewById(R.id.email);
					email_t.setText(email);

					if (phone != null) {
						if(phone.isEmpty()) {
							TextView phone_t = findViewById(R.id.phone_num);
							phone_t.setText("\uc5c6\uc74c");
						}else {
							TextView phone_t = findViewById(R.id.phone_num);
							phone_t.setText(phone);
						}
					}

					if (birthday != null) {
						if(birthday.isEmpty()) {
							TextView birth_t = findViewById(R.id.birthday);
							birth_t.setText("\uc5c6\uc74c");
						}else if(birthday.length() == 8){
							String date_var = birthday.substring(0,4)+"."+birthday.substring(4,6)+"."+birthday.substring(6);
							TextView birth_t = findViewById(R.id.birthday);
							birth_t.setText(date_var);
						}else {
							TextView birth_t = findViewById(R.id.birthday);
							birth_t.setText("\uc5c6\uc74c");
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the loading dialog, then POSTs the auth parameters plus any image bytes. An error
	 * status hides the dialog and shows an alert with the status message. When success is true,
	 * any new thumbnail is saved, the view is reloaded, and the main activity's "more" header is
	 * refreshed. When success is false or missing, the server's err_msg is shown as a toast.
	 */
	void change_profile_image(){
		show_loading();
		Map<String, Object> param = loggedinUserParam();
		if (mBitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Re-encodes the already compressed bitmap as JPEG at quality 100; the resulting bytes
			// are sent under the "file" key.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] image = stream.toByteArray();
			param.put("file", image);
		}

		// The server base URL is read from the system property "wifetable.server" when it is set,
		// and otherwise falls back to the default given here.
		Api.get(this).ajaxRequest(System.getProperty("wifetable.server", "https://www.shop.example") + "/api_v2/change_profile_image", param, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				if (status.getError() != null && !status.getError().isEmpty()) {
					hide_loading();
					PMDialog.showAlert_P_single(ProfileInfoActivity.this,
							StringResManager.instance().getString(R.string.server_error) + "\n" + status.getMessage(),
							"\ud655\uc778");
				} else {
					if (object.has("success")) {
						try {
							if (object.getBoolean("success")) {
								if (object.has("profile_image") && !object.isNull("profile_image")) {
									// The profile_image value is itself a JSON string, so it is
									// parsed a second time to read thumb_img.
									JSONObject profile = new JSONObject(object.getString("profile_image"));
									String profile_img = profile.getString("thumb_img");
									// Keeps the provider, userId and snsToken and replaces only
									// the image URL, so the load below reads the new thumbnail
									// from UserInfo.
									userInfo().update(userInfo().provider, userInfo().userId, userInfo().snsToken, profile_img);
								}
								profileImage.loadCircularImage_style(UserInfo.get(mContext).profile_image);
								MainActivity.getActivity().refreshMoreFragment_user_haed();

								hide_loading();

							} else {
								Api.Log("\ud504\ub85c\ud544\uc218\uc815 \uc2e4\ud328! success is false");
								hide_loading();
								SquareToast.show(getApplicationContext(), object.getString("err_msg"), 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						try {
							hide_loading();
							SquareToast.show(getApplicationContext(), object.getString("err_msg"), 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked, and it must be granted for the crop to start.
		Uri imageUri = mCropImageUri;
		if (imageUri != null
				&& grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCropActivity(imageUri);
		} else {
			Toast.makeText(this, "Required permissions are not granted", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the back button through onClose so the back button gets the same slide animation
		// and delayed menu restore.
		onClose();
	}

	void onClose(){
		// The Handler is created on the calling thread, so the menu restore runs on that looper
		// 1000 ms later, after finish() below has already been called. The "more" tag is looked up
		// in the main activity's fragment manager.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						// The fragment tagged "more" is cast to MoreMain; the null check covers
						// the case where no such fragment is attached.
						MoreMain moreMain = (MoreMain)MainActivity.getActivity().getSupportFragmentManager().findFragmentByTag("more");
						if(moreMain != null) {
							moreMain.setMenuVisible(true);
						}
					}
				},
				1000);

		finish();
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
	}

	private void initLoading() {
		// The translucent, title-less theme makes only the loading layout appear over the current
		// screen.
		loading = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loading.setContentView(R.layout.custom_loading_dialog_circle_dark);
	}
	/**
	 * Assumes initLoading has already run in onCreate; it reuses the single dialog rather than
	 * creating a new one each time.
	 */
	public void show_loading() {
		loading.show();
	}

	public void hide_loading() {
		loading.dismiss();
	}
}
