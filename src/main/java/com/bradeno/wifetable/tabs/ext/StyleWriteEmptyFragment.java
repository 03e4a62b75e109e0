/*
 * Lets the user add style photos from an empty placeholder tile inside a StyleWriteMain screen.
 * Tapping the tile asks for storage read permission, then opens a chooser offering camera capture
 * into a private file next to a content picker. onActivityResult copies and compresses each chosen
 * image, appends its bitmap to add_bitmapList and records its path in StyleWriteMain's static
 * lists. It then passes the bitmaps to StyleWriteMain.Add_image, and outside edit mode it may
 * upload the newest file at once. Every call casts mContext to StyleWriteMain, so the fragment
 * only works when that activity hosts it.
 */
package com.bradeno.wifetable.tabs.ext;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.StyleImageUploadResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleWriteEmptyFragment extends Fragment {
    /**
     * Captured once, on the first onCreateView, and cast to StyleWriteMain in every later step, so
     * the host must be that activity.
     */
    private Context mContext;

    private LinearLayout inner_ll_style_add_empty;
    private LinearLayout style_add_empty;

    /**
     * Request code that marks the chooser's result in onActivityResult; other codes fall through
     * to the common tail.
     */
    private final int PICK_IMAGE_ID = 234;
    /**
     * Holds only the most recently decoded image; each added item overwrites it.
     */
    private Bitmap bitmap;
    /**
     * Path of the last image added outside edit mode. uploadImage sends this single path, so after
     * a multi-item pick it holds the last item's path.
     */
    private String file_name;
    /**
     * Set by createImageFile before the camera runs. Read back when the result carries no Uri or
     * no Intent at all, which is how a camera result that wrote to EXTRA_OUTPUT arrives.
     */
    private String mCurrentPhotoPath;

    /**
     * Created in initLayout and never cleared, so every Add_image call receives all bitmaps added
     * since the view was built.
     */
    private List<Bitmap> add_bitmapList;

    /**
     * Cached so that a repeated onCreateView returns the same tree without running initLayout
     * again, which keeps add_bitmapList.
     */
    private View view;

    public StyleWriteEmptyFragment() {
    }
    /**
     * Turned on by the first result handled in edit mode and never turned off afterwards.
     */
    private boolean is_edit_new_page = false;
    /**
     * Index of the newest entry in StyleWriteMain.wating_upload_file_name, handed to Add_image. An
     * empty queue gives -1.
     */
    private int waiting_file_index;

    public static StyleWriteEmptyFragment newInstance() {
        StyleWriteEmptyFragment fragment = new StyleWriteEmptyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and set up only on the first call; later calls reuse the cached view.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.style_write_empty_fragment, container, false);
            initLayout(view);
        }
        return view;
    }

    private void initLayout(View v) {
        add_bitmapList = new ArrayList<>();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int margin = (int)pxFromDp(mContext,16f);
        int padding_value = (int)pxFromDp(mContext,8.5f);

        style_add_empty = v.findViewById(R.id.style_add_empty);
        // Makes the tile square against the screen width minus a 16dp margin on each side: a
        // 1080px wide screen at density 3 gives a margin of 48px and a height of 984px.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels-(margin*2));
        style_add_empty.setLayoutParams(param);

        inner_ll_style_add_empty = v.findViewById(R.id.inner_ll_style_add_empty);
        // The inner block is 36% of the screen width: 1080px gives 388.8, truncated to 388.
        int img_height = (int) (displayMetrics.widthPixels * 0.36);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = img_height;
        inner_ll_style_add_empty.setLayoutParams(params);

        style_add_empty.setOnClickListener(view -> {
            initMedia();
        });
    }

    private void initMedia() {
        // Runs after TedPermission has its answer, granted or denied.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Objects.requireNonNull(mContext);
                // Output wiring is added only when some camera app resolves the intent; otherwise
                // the capture intent still goes into the chooser, but without EXTRA_OUTPUT.
                if (imageIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    File photoFile = null;

                    // A failed file creation leaves photoFile null, so the capture intent gets no
                    // EXTRA_OUTPUT and mCurrentPhotoPath keeps its previous value.
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                    }

                    if (photoFile != null) {
                        // A FileProvider content Uri lets the camera app write into this app's
                        // private file. The authority must match a provider declared in the
                        // manifest, or getUriForFile throws.
                        Uri notice_file = FileProvider.getUriForFile(mContext, "com.roopre.cameratutorial.fileprovider", photoFile);
                        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, notice_file);
                    }

                }
                // Picker for any openable image, offered next to the camera through
                // EXTRA_INITIAL_INTENTS.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(imageIntent, "Select File");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
                // The result comes back to this fragment's onActivityResult under PICK_IMAGE_ID.
                startActivityForResult(chooserIntent, PICK_IMAGE_ID);
            }
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(mContext, "권한 거부를 선택하였습니다", Toast.LENGTH_SHORT).show();
            }
        };

        // Asks only for READ_EXTERNAL_STORAGE. The rationale and denial dialogs are shown by the
        // library, and the listener above receives the outcome.
        TedPermission.with(mContext)
                .setPermissionListener(permissionlistener)
                .setRationaleTitle("‘우리의 식탁’에서 사용자의\n카메라 및 앨범에 접근하고자 합니다.")
                .setRationaleMessage("[선택적 접근권한] 사진 등록을 위해 앨범에 접근하고자 합니다 ")
                .setDeniedTitle("카메라 및 앨범 접근 동의 재요청")
                .setDeniedMessage("[설정] -> [권한]에서 ‘저장공간’을 허용 해주세요.")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    private File createImageFile() throws IOException {
        // createTempFile appends its own random digits after this prefix, so two captures in the
        // same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // App-specific pictures directory. If it is null, File.createTempFile falls back to the
        // system temp directory.
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName,".jpg",storageDir);

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }
    /**
     * Copies whatever the Uri points to into a new cache file and returns that copy's path.
     * Returns null when the Uri has no authority or opening or copying fails, and onActivityResult
     * turns that null into a FileNotFoundException.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = mContext.getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream);
                filePath = photoFile.getPath();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }
    /**
     * Copies the stream in 8 KiB chunks into a fresh cache file. Returns null for a null stream,
     * and leaves closing the input to the caller.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];
            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);

                }
                outputStream.flush();
            } finally {
                try {
                    // Closing in finally releases the output file even when a read or write
                    // throws; that exception still reaches the caller.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetFile;
    }
    /**
     * The name is tempFile.jpg followed by date, hour, minute and millisecond digits, because SS
     * in SimpleDateFormat means milliseconds, not seconds.
     */
    private File createTemporalFile() {
        Calendar current_calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmSS", Locale.KOREA);
        String strCurDate = sdf.format(current_calendar.getTime());
        return new File(mContext.getExternalCacheDir(), "tempFile.jpg" + strCurDate);
    }


    /**
     * Converts dp to pixels by the display density: 16dp at density 2.0 is 32px.
     */
    public float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Counts the images added by this result; the upload and the Add_image call below only run
        // when it is above zero.
        int is_success_count = 0;
        // Cancelled results and other request codes skip straight to the common tail, which in
        // edit mode still updates the queue index.
        if(resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE_ID){
            Compressor compressor = new Compressor(mContext);
            if(data != null) {
                // A multi-item pick arrives as ClipData. A single pick arrives through getData. A
                // camera capture arrives as a null Intent or an Intent without a Uri.
                if(data.getClipData() != null){
                    ClipData Cdata = data.getClipData();
                    if (Cdata != null) {
                        // Clip items are added to add_bitmapList and their paths are recorded in
                        // the StyleWriteMain lists the same way as a single pick.
                        for (int i=0; i<Cdata.getItemCount(); i++) {
                            Uri uri = Cdata.getItemAt(i).getUri();
                            try {
                                // Decoding from the stream only fills bitmap for the moment; it is
                                // replaced by the compressed bitmap a few lines below.
                                InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
                                bitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                // The content is copied into a cache file because Compressor works
                                // on Files. A failure here skips this item through the catch, and
                                // the loop goes on with the next one.
                                String filePath = getImagePathFromInputStreamUri(uri);
                                if (filePath == null) throw new FileNotFoundException(uri.toString());
                                File imageFile = new File(filePath);
                                // In this branch the recorded path is the uncompressed cache copy,
                                // and only the bitmap is compressed. The single-item branches
                                // record the compressed file instead.
                                bitmap = compressor.compressToBitmap(imageFile);

                                add_bitmapList.add(bitmap);
                                is_success_count++;
                                // In edit mode the path is queued for a later upload. Otherwise it
                                // joins StyleWriteMain.file_name and becomes the path uploadImage
                                // sends.
                                if(((StyleWriteMain)mContext).is_edit){
                                    StyleWriteMain.wating_upload_file_name.add(imageFile.getAbsolutePath());
                                }
                                else {
                                    StyleWriteMain.file_name.add(imageFile.getAbsolutePath());
                                    file_name = imageFile.getAbsolutePath();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else{
                    Uri uri = data.getData();
                    File imageFile;
                    String filePath;
                    try {
                        if(uri == null){
                            // A null Uri means the camera wrote into the file from
                            // createImageFile.
                            imageFile = new File(mCurrentPhotoPath);
                            // compressToFile returns a separate compressed file, and that file's
                            // path is the one decoded and recorded.
                            imageFile = compressor.compressToFile(imageFile);
                            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            add_bitmapList.add(bitmap);
                            is_success_count++;

                            if(((StyleWriteMain)mContext).is_edit){
                                StyleWriteMain.wating_upload_file_name.add(imageFile.getAbsolutePath());
                            }
                            else {
                                StyleWriteMain.file_name.add(imageFile.getAbsolutePath());
                                file_name = imageFile.getAbsolutePath();
                            }
                        }
                        else if(uri.getPath() != null){
                            // Content Uris are first copied into the cache and then compressed
                            // like a camera file.
                            filePath = getImagePathFromInputStreamUri(uri);
                            if (filePath == null) throw new FileNotFoundException(uri.toString());
                            imageFile = new File(filePath);
                            imageFile = compressor.compressToFile(imageFile);
                            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            add_bitmapList.add(bitmap);
                            is_success_count++;
                            if(((StyleWriteMain)mContext).is_edit){
                                StyleWriteMain.wating_upload_file_name.add(imageFile.getAbsolutePath());
                            }
                            else {
                                StyleWriteMain.file_name.add(imageFile.getAbsolutePath());
                                file_name = imageFile.getAbsolutePath();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                try {
                    // A null Intent is treated as a camera capture written to mCurrentPhotoPath.
                    File imageFile = new File(mCurrentPhotoPath);
                    imageFile = compressor.compressToFile(imageFile);
                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    add_bitmapList.add(bitmap);
                    is_success_count++;

                    if(((StyleWriteMain)mContext).is_edit){
                        StyleWriteMain.wating_upload_file_name.add(imageFile.getAbsolutePath());
                    }
                    else {
                        StyleWriteMain.file_name.add(imageFile.getAbsolutePath());
                        file_name = imageFile.getAbsolutePath();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

        // This runs after every result. In edit mode the upload is deferred and only the index of
        // the queued file is kept. Otherwise, if an image was added, the path in file_name is
        // uploaded right away, or with the others by StyleWriteMain once its style id arrives.
        if(((StyleWriteMain)mContext).is_edit){
            is_edit_new_page=true;
            // This runs in edit mode even when nothing was added, so the index follows the queue
            // as it stands now.
            waiting_file_index = StyleWriteMain.wating_upload_file_name.size()-1;
        }
        else if (is_success_count > 0 && ((StyleWriteMain)mContext).style_id != -1) {
            uploadImage();
        }

        Log.d("peavyAdd_image1","Add_image");
        if(is_success_count>0){
            if( getActivity() instanceof StyleWriteMain ) {
                Log.d("peavyAdd_image2","Add_image");
                // The limit checks the host's count before adding, so a multi-item pick can still
                // push the total past 10.
                if(StyleWriteMain.bitmapList.size() < 10) {
                    ((StyleWriteMain) getActivity()).Add_image(add_bitmapList, is_edit_new_page, waiting_file_index);
                }
                else{
                    Toast.makeText(mContext, "최대 10장까지만 등록 가능합니다", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    /**
     * Sends the file at file_name as the multipart part "file", with provider, user id and access
     * token as text parts, for the style_id of the hosting StyleWriteMain. If the upload fails, the
     * image is taken off its page again with StyleWriteMain.Remove_failed_image.
     */
    private void uploadImage(){
        // Any exception while building or starting the request is logged and dropped, including
        // the NullPointerException that new File(null) throws when file_name was never set.
        try {
            UserInfo userInfo = UserInfo.get(mContext);
            RequestBody provider = RequestBody.create(MediaType.parse("text/plain"),userInfo.provider);
            RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"),userInfo.userId);
            RequestBody access_token = RequestBody.create(MediaType.parse("text/plain"),userInfo.accessToken);

            File file = new File(file_name);
            // Only the File is wrapped here; OkHttp reads its bytes when the request is sent.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file",file.getName(),requestFile);

            // Read at call time; onActivityResult only calls this method when the id is not -1.
            int id = ((StyleWriteMain)mContext).style_id;
            Log.d("peavySSssssss", String.valueOf(id));
            Call<StyleImageUploadResult> call = RestClient.getClient().uploadStyleImage(id,body,provider, user_id, access_token);

            // Hands the call, a retry count of 3 and the callback below to
            // APIHelper.enqueueWithRetry.
            APIHelper.enqueueWithRetry(call, 3, new Callback<StyleImageUploadResult>() {
                @Override
                public void onResponse(Call<StyleImageUploadResult> call, Response<StyleImageUploadResult> response) {
                    // The writer may be gone by now: its onDestroy sets bitmapList to null.
                    if (((StyleWriteMain)mContext).isDestroyed()) return;
                    if (response.isSuccessful()) {
                        StyleImageUploadResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            // The server's image id is appended, so arr_styles_content_id keeps
                            // the order in which uploads complete.
                            int image_id = result.data.id;

                            Log.d("peavyAdd_image2", String.valueOf(image_id));

                            // Both callbacks act on the host's last image, bitmapList.size()-1, as
                            // it stands when the response arrives.
                            StyleWriteMain.arr_styles_content_id.add(image_id);
                            ((StyleWriteMain)mContext).offloading_AddOneImageLoading(StyleWriteMain.bitmapList.size()-1);
                            return;
                        }
                    }
                    ((StyleWriteMain)mContext).Remove_failed_image(StyleWriteMain.bitmapList.size()-1);
                }

                @Override
                public void onFailure(Call<StyleImageUploadResult> call, Throwable t) {
                    // The failure is logged even if the writer is already gone; the UI step after
                    // the check is then skipped.
                    Log.e("peavyAdd_image2", "upload failed", t);
                    if (((StyleWriteMain)mContext).isDestroyed()) return;
                    ((StyleWriteMain)mContext).Remove_failed_image(StyleWriteMain.bitmapList.size()-1);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
