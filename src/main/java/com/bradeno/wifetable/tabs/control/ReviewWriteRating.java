/*
 * Runs the review form for one product: a star rating, a text body with a ten-character minimum, a
 * marketing-consent checkbox, and a grid of up to 20 photos or videos, all sent to the server on
 * submit. bind wires the views and, when the product is flagged as already being written, loads
 * the saved score, text and attachments. onTransferPhoto and onTransferVideo take picker or camera
 * results from the host fragment, add a grid cell and queue a MediaData in mediaDataList.
 * Submitting runs requestReviewWrite (new reviews only), then upload, which sends one media item
 * at a time and starts the next only after a success, then requestWriteFinal and uploadAllDone. A
 * loading dialog and a Handler share upload_complete_c to show progress, and instanceof checks
 * pick between the main and redirect host screens.
 */
package com.bradeno.wifetable.tabs.control;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Attachments;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.models.ReviewGetReviewIDResult;
import com.bradeno.wifetable.models.ReviewWriteMediaResult;
import com.bradeno.wifetable.models.ReviewWriteResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ReviewWriteFrag;
import com.bradeno.wifetable.tabs.ext.ReviewWriteFragment_redirect;
import com.bradeno.wifetable.tabs.ext.ReviewWriteMain;
import com.bradeno.wifetable.ui.SquareToast;
import com.facebook.FacebookSdk;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.willy.ratingbar.ScaleRatingBar;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements both fragments' media callbacks so either host can hand picker and camera results
 * back through onTransferPhoto and onTransferVideo.
 */
public class ReviewWriteRating extends BaseControl implements ReviewWriteFrag.OnSetGalleryMedia, ReviewWriteFragment_redirect.OnSetGalleryMedia {
    /**
     * Glide manager bound to the context in bind; setImage and setImage_calling load grid
     * thumbnails through it.
     */
    public RequestManager mGlideRequestManager;
    /**
     * Measured height of the terms section, doubled in the scroll offset used when the keyboard is
     * down.
     */
    float terms_section_height;
    /**
     * 80 percent of the screen height in pixels, used as the scroll distance when the keyboard is
     * up; a 2000 px screen gives 1600.
     */
    int device_height;

    /**
     * Mirrors is_agree; the row click listener and the loaded review both set it so the two stay
     * in step.
     */
    private CheckBox checkbox_term;
    /**
     * Counter for grid cells added locally; its value becomes each cell's tag and is matched
     * against MediaData.id when a cell is deleted.
     */
    public int cell_id = 0;
    /**
     * Counter that gives each new MediaData its id; it is bumped even for items rejected by the
     * 20-item limit.
     */
    public int queue_id = 0;

    /**
     * False until the user first changes the rating; the submit button refuses to proceed while it
     * is false.
     */
    private boolean isfirst_rating_click = false;
    private GridLayout gridLayout;
    private EditText edit_content;
    /**
     * Absolute path of the temp file made by createImageFile, read back when the camera result
     * arrives without pickable data.
     */
    private String mCurrentPhotoPath;
    /**
     * Absolute path of the temp file made by createVideoFile, used by onTransferVideo when its
     * intent is null.
     */
    private String mCurrentVideoPath;
    /**
     * Holds the most recent decoded gallery image; the camera branch in onTransferPhoto shadows it
     * with a local variable.
     */
    private Bitmap bitmap = null;
    /**
     * Path of the video being added, either a copy in the app files dir or the camera temp file.
     */
    private String videoPath;
    /**
     * Each new MediaData is offered here as well as to mediaDataList, including ones rejected by
     * the grid limit.
     */
    private Queue<MediaData> mediaQueue = new LinkedList<>();
    /**
     * Media added in this session and not yet uploaded, in the order they were added; upload walks
     * it front to back and existing server attachments are not in it.
     */
    private List<MediaData> mediaDataList = new ArrayList<>();
    /**
     * Star count taken from the rating bar as an int, sent as the score in both write requests.
     */
    private int rating_;
    /**
     * Trimmed editor text kept current by the text watcher; it stays null until the text first
     * changes, which the submit check treats like too-short text.
     */
    private String input;
    /**
     * Progress dialog built once in init; the show and hide methods assume it already exists.
     */
    private Dialog loading;
    /**
     * Created in init on the calling thread's looper; each successful media upload posts what == 0
     * to it to advance the progress counter.
     */
    private Handler mHandler;
    /**
     * Set only after the final write succeeds, before the dialog is dismissed, so the dismiss
     * listener can tell a finished submit from an abandoned one.
     */
    private boolean is_upload_compelete = false;
    private long period = 0;
    /**
     * Number of media already on the server or uploaded in this submit, shown as the numerator of
     * the progress text; existing attachments add one each and server-side deletes subtract one.
     */
    private int upload_complete_c = 0;
    /**
     * Marketing-consent flag sent with both write requests; set from the checkbox, the row toggle
     * or the loaded review.
     */
    private  boolean is_agree;
    private LinearLayout ll_terms_section;
    private TextView tv_warning_minimum, tv_rating_warning;
    private  boolean is_click_final_write ;
    /**
     * Attachment count of the loaded review when editing; stays 0 for new reviews.
     */
    private  int previous_media_count = 0;

    /**
     * Registers this control with the hosting fragment, whichever of the two fragment types it is,
     * so media results reach this instance; other fragment types get no registration.
     */
    public ReviewWriteRating(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);

        if(fragment instanceof ReviewWriteFrag){
            ((ReviewWriteFrag) fragment).setTransferMediaInit(this);
        }
        else if(fragment instanceof ReviewWriteFragment_redirect){
            ((ReviewWriteFragment_redirect) fragment).setTransferMediaInit(this);
        }

    }

    /**
     * Wires every view and listener for the form; init must run before any listener can show the
     * loading dialog, so it comes first here.
     */
    @Override
    void bind() {
        super.bind();
        // The application context from FacebookSdk supplies display metrics here and in the
        // cell-size math; 0.8 of a 2400 px height gives 1920.
        device_height = (int) (0.8*FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().heightPixels);
        mGlideRequestManager = Glide.with(context);
        // Builds the loading dialog and the progress Handler before anything can trigger an
        // upload.
        init();
        checkbox_term =  itemView.findViewById(R.id.checkbox_term);


        ll_terms_section = (LinearLayout) itemView.findViewById(R.id.ll_terms_section);
        // Measuring with unspecified specs (0, 0) gives a height before layout has run, which the
        // too-short scroll offset reuses.
        ll_terms_section.measure(0, 0);
        terms_section_height = ll_terms_section.getMeasuredHeight();

        tv_warning_minimum = (TextView) itemView.findViewById(R.id.tv_warning_minimum);
        tv_rating_warning = (TextView) itemView.findViewById(R.id.tv_rating_warning);

        // The tooltip shows the extra points for adding media, the photo reward minus the plain
        // reward; with 500 and 100 it shows 400.
        String tv_point_info_tooltip_txt = "미디어 등록시 "+ String.valueOf(element.product.reviews_point_for_photo - element.product.reviews_point)+"P 추가적립!";
        TextView tv_point_info_tooltip = (TextView) itemView.findViewById(R.id.tv_point_info_tooltip);
        tv_point_info_tooltip.setText(tv_point_info_tooltip_txt);

        TextView rating_option_title = (TextView) itemView.findViewById(R.id.rating_option_title);
        TextView rating_info_txt = (TextView) itemView.findViewById(R.id.rating_info_txt);

        ScaleRatingBar simpleRatingBar = (ScaleRatingBar) itemView.findViewById(R.id.simpleRatingBar);
        // Rating changes update the caption and hint text; the same listener fires when a loaded
        // review's score is set, which also clears the first-rating guard.
        simpleRatingBar.setOnRatingChangeListener((ratingBar, rating) -> {
            // The first change hides the rating warning and reveals the caption, and sets a
            // one-star minimum so the bar cannot return to zero afterwards.
            if(!isfirst_rating_click){
                tv_rating_warning.setVisibility(View.GONE);

                isfirst_rating_click = true;
                ratingBar.setMinimumStars(1.0f);
                rating_option_title.setVisibility(View.VISIBLE);
            }
            // The cast truncates, so a 4.5 rating would be stored and sent as 4; values outside 1
            // to 5 leave the captions unchanged.
            rating_ = (int)rating;
            if(rating_ == 1){
                rating_option_title.setText("(별로에요.)");
                rating_info_txt.setText(R.string.rating_1_txt);
            }else if(rating_ == 2){
                rating_option_title.setText("(아쉬워요.)");
                rating_info_txt.setText(R.string.rating_2_txt);
            }else if(rating_ == 3){
                rating_option_title.setText("(보통이에요.)");
                rating_info_txt.setText(R.string.rating_3_txt);
            }else if(rating_ == 4){
                rating_option_title.setText("(좋아요!)");
                rating_info_txt.setText(R.string.rating_4_txt);
            }else if(rating_ == 5){
                rating_option_title.setText("(정말 좋아요! 추천해요!)");
                rating_info_txt.setText(R.string.rating_5_txt);
            }
        });

        TextView contents_string_count = (TextView) itemView.findViewById(R.id.contents_string_count);
        edit_content = (EditText) itemView.findViewById(R.id.edit_content);
        // Only onTextChanged does work; it rereads the whole editor rather than using the change
        // range, so the count is always the trimmed total.
        edit_content.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means spaces do not count toward the minimum; "  nice  " counts as 4
                // characters.
                input = edit_content.getText().toString().trim();
                contents_string_count.setText(String.valueOf(input.length()+"자 / 최소 10자"));
                // At 10 or more trimmed characters the warning is hidden; it is not shown again
                // here, only by the submit button.
                if(input.length() > 9){
                    tv_warning_minimum.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        gridLayout = (GridLayout) itemView.findViewById(R.id.grid);
        LinearLayout btn_add_media = (LinearLayout) itemView.findViewById(R.id.btn_add_media);
        // Adding media first asks for read storage access through TedPermission; the source choice
        // dialog appears only once it is granted.
        btn_add_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Index 0 of this list leads to the photo flow and any other index to the
                        // video flow.
                        final String[] items = {"사진추가","동영상추가"} ;

                        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyAlertDialogStyle);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                if(index ==0){
                                    // The camera intent is only given an output file when a camera
                                    // app resolves and the temp file can be created; otherwise it
                                    // goes into the chooser without EXTRA_OUTPUT.
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                                        File photoFile = null;
                                        try {
                                            photoFile = createImageFile();
                                        } catch (IOException ex) {
                                        }
                                        if (photoFile != null) {
                                            Uri photoURI = FileProvider.getUriForFile(context,
                                                    "com.example.cameratutorial.fileprovider",
                                                    photoFile);
                                            // With EXTRA_OUTPUT set, the camera writes to
                                            // mCurrentPhotoPath instead of returning data, which
                                            // is why onTransferPhoto reads that path when the
                                            // intent or its data is null.
                                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        }
                                    }

                                    // The gallery intent allows several images at once; the result
                                    // then arrives as ClipData, which onTransferPhoto loops over.
                                    Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    pickImageIntent.setType("image/*");
                                    pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                    pickImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    pickImageIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                    pickImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                                    // The camera intent is the chooser's main target and the
                                    // gallery is added as an extra choice, so both show in one
                                    // picker.
                                    Intent chooserIntent = Intent.createChooser(takePictureIntent, "Select File");
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickImageIntent});
                                    // Request code 100 marks a photo result; the fragment receives
                                    // it because startActivityForResult is called on the fragment.
                                    fragment.startActivityForResult(chooserIntent, 100);
                                }
                                else {
                                    Intent cameraVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    // Video capture is limited to 60 seconds at low quality (0).
                                    cameraVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
                                    cameraVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                    // The size limit is 50 MiB: 50 * 1024 * 1024 = 52,428,800
                                    // bytes.
                                    cameraVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) (50*1024*1024));
                                    if (cameraVideoIntent.resolveActivity(context.getPackageManager()) != null) {
                                        File videoFile = null;
                                        try {
                                            videoFile = createVideoFile();
                                        } catch (IOException ex) {
                                        }
                                        if (videoFile != null) {
                                            Uri videoURI = FileProvider.getUriForFile(context,
                                                    "com.example.cameratutorial.fileprovider",
                                                    videoFile);
                                            cameraVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                                        }
                                    }

                                    // The capture action is overwritten by setAction, so this
                                    // intent only picks existing videos of any type.
                                    Intent videoPickimageIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    videoPickimageIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    videoPickimageIntent.setType("video/*");

                                    Intent videoChooserIntent = Intent.createChooser(cameraVideoIntent, "Select File");
                                    videoChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoPickimageIntent});
                                    // Request code 200 marks a video result for the fragment.
                                    fragment.startActivityForResult(videoChooserIntent, 200);

                                }
                            }
                        });
                        builder.setPositiveButton("닫기",null);
                        builder.show();
                        // Clearing focus stops the editor from holding the keyboard while the
                        // choice dialog is open.
                        edit_content.clearFocus();

                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    Toast.makeText(context, "권한 거부를 선택하였습니다", Toast.LENGTH_SHORT).show();

                    }
                };
                // Only READ_EXTERNAL_STORAGE is requested; a denial shows a toast and the dialog
                // never opens.
                TedPermission.with(context)
                        .setPermissionListener(permissionlistener)
                        .setRationaleTitle("‘우리의 식탁’에서 사용자의\n카메라 및 앨범에 접근하고자 합니다.")
                        .setRationaleMessage("[선택적 접근권한] 사진 등록을 위해 앨범에 접근하고자 합니다 ")
                        .setDeniedTitle("카메라 및 앨범 접근 동의 재요청")
                        .setDeniedMessage("[설정] -> [권한]에서 ‘저장공간’을 허용 해주세요.")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();

            }
        });
        // A tap on the box itself toggles it natively, so only the flag needs to be read back.
        checkbox_term.setOnClickListener(v -> {
            is_agree = checkbox_term.isChecked();
        });
        LinearLayout ll_checkbox_term = (LinearLayout) itemView.findViewById(R.id.ll_checkbox_term);
        // A tap on the surrounding row toggles both the box and the flag from the flag's current
        // value.
        ll_checkbox_term.setOnClickListener(v -> {

           if(is_agree){
               checkbox_term.setChecked(false);
               is_agree = false;
           }else{
               checkbox_term.setChecked(true);
               is_agree = true;
           }
        });


        LinearLayout btn_write_ok = (LinearLayout) itemView.findViewById(R.id.btn_write_ok);
        // Submit checks rating first, then text length, and only then starts either the edit
        // upload path or the new-review path.
        btn_write_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The grid height is measured so the too-short scroll can move past however many
                // media rows exist.
                gridLayout.measure(0, 0);
                float gridHeight = gridLayout.getMeasuredHeight();

                // Without a rating the warning is shown and the list scrolls back to position 0,
                // where the rating bar sits.
                if(!isfirst_rating_click){

                    tv_rating_warning.setVisibility(View.VISIBLE);
                    if(fragment instanceof ReviewWriteFrag){
                        ((ReviewWriteFrag) fragment).getRecyclerView().smoothScrollToPosition(0);
                    }
                    else if(fragment instanceof ReviewWriteFragment_redirect){
                        ((ReviewWriteFragment_redirect) fragment).getRecyclerView().smoothScrollToPosition(0);
                    }

                }
                else{

                    // A null input means the text was never changed, which counts as too short.
                    if(input != null){

                        // Too-short text shows the warning and scrolls the list up by a negative
                        // offset of grid height plus either device_height (keyboard up) or twice
                        // the terms height (keyboard down); with grid 600 and terms 200 it scrolls
                        // by -1000.
                        if(input.length() < 10){

                            tv_warning_minimum.setVisibility(View.VISIBLE);

                            if(context instanceof ReviewWriteMain){

                                if(((ReviewWriteMain) context).is_keyboard_up ){
                                    // The host activity's is_keyboard_up flag chooses the larger
                                    // scroll distance, since the visible area is shorter then.
                                    int scaleH = (int)gridHeight + device_height;
                                    scaleH = -scaleH;
                                    ((ReviewWriteFrag) fragment).getRecyclerView().smoothScrollBy(0, scaleH);
                                }
                                else{
                                    int scaleH = (int)gridHeight + (int)terms_section_height*2;
                                    scaleH = -scaleH;
                                    ((ReviewWriteFrag) fragment).getRecyclerView().smoothScrollBy(0, scaleH);
                                }

                            }else if(context instanceof RedirectActivity){
                                if(((RedirectActivity) context).is_keyboard_up ){
                                    int scaleH = (int)gridHeight + device_height;
                                    scaleH = -scaleH;
                                    ((ReviewWriteFragment_redirect) fragment).getRecyclerView().smoothScrollBy(0, scaleH);
                                }
                                else{
                                    int scaleH = (int)gridHeight + (int)terms_section_height*2;
                                    scaleH = -scaleH;
                                    ((ReviewWriteFragment_redirect) fragment).getRecyclerView().smoothScrollBy(0, scaleH);
                                }
                            }

                        }
                        else{
                            // A review being edited already has an id, so the create step is
                            // skipped and only newly added media are uploaded before the final
                            // write.
                            if(element.product.is_writing){
                                show_loadingggggg();

                                int total_media_count = gridLayout.getChildCount();
                                int update_media_count = previous_media_count;
                                // Passing the list size as the remaining count makes upload start
                                // at index 0 and walk to the end.
                                upload(element.product.review_id, mediaDataList.size());

                            }
                            else {
                                // New reviews go through the create request first, which returns
                                // the id that upload and the final write use.
                                requestReviewWrite();
                            }
                        }
                    }
                    else{
                        tv_warning_minimum.setVisibility(View.VISIBLE);
                        if(context instanceof ReviewWriteMain){
                            if(((ReviewWriteMain) context).is_keyboard_up ){
                                int scaleH = (int)gridHeight + device_height;
                                scaleH = -scaleH;
                                ((ReviewWriteFrag) fragment).getRecyclerView().smoothScrollBy(0, scaleH);

                            }
                            else{
                                int scaleH = (int)gridHeight + (int)terms_section_height*2;
                                scaleH = -scaleH;
                                ((ReviewWriteFrag) fragment).getRecyclerView().smoothScrollBy(0, scaleH);
                            }

                        }else if(context instanceof RedirectActivity){
                            if(((RedirectActivity) context).is_keyboard_up ){
                                int scaleH = (int)gridHeight + device_height;
                                scaleH = -scaleH;
                                ((ReviewWriteFragment_redirect) fragment).getRecyclerView().smoothScrollBy(0, scaleH);
                            }
                            else {
                                int scaleH = (int)gridHeight + (int)terms_section_height*2;
                                scaleH = -scaleH;
                                ((ReviewWriteFragment_redirect) fragment).getRecyclerView().smoothScrollBy(0, scaleH);

                            }

                        }

                    }

                }

            }
        });
        // For a review being edited, the saved review is fetched with up to three retries and used
        // to fill the form.
        if(element.product.is_writing) {
            UserInfo userInfo = userInfo();
            Call<ReviewGetReviewIDResult> request = RestClient.getClient().getReview(element.product.review_id, userInfo.provider, userInfo.userId, userInfo.accessToken);
            APIHelper.enqueueWithRetry(request, 3, new retrofit2.Callback<ReviewGetReviewIDResult>() {
                @Override
                public void onResponse(Call<ReviewGetReviewIDResult> call, Response<ReviewGetReviewIDResult> response) {
                    if (response.isSuccessful()) {
                        ReviewGetReviewIDResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            ProductReview review = result.data;
                            // Stores the server attachment count; setImage_calling below also
                            // counts them into upload_complete_c.
                            previous_media_count = review.attachments.size();
                            simpleRatingBar.setRating(review.score);
                            // setText fires the text watcher, so input is filled and a loaded text
                            // of ten or more characters passes the submit check untouched.
                            edit_content.setText(review.title);
                            // Existing attachments get grid cells whose delete buttons call the
                            // server, not mediaDataList.
                            setImage_calling(review);
                            checkbox_term.setChecked(review.use_for_marketing);
                            // The flag is set directly because setChecked does not run the click
                            // listener that normally updates it.
                            is_agree = review.use_for_marketing;

                           }
                        else {
                            APIHelper.FAIL(call);
                        }
                    }
                        else {
                            APIHelper.FAIL(call);
                        }
                }
                @Override
                public void onFailure(Call<ReviewGetReviewIDResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }


        // Asks a main-screen host to reload its order-review tab when the product is flagged as
        // order-confirmed.
        if(element.product.is_order_confirm){

            if(context instanceof ReviewWriteMain){
                ((ReviewWriteMain) context).isReloadOrderReviewTab(true);
            }

        }

    }
    /**
     * Reads the stored user session for this context on each call.
     */
    public UserInfo userInfo() {

        return UserInfo.get(this.context);
    }
    public boolean isLogin() {

        return userInfo().isValid();
    }
    /**
     * Builds the auth fields for the image upload request, or returns null when the user is not
     * logged in.
     */
    public Map<String, Object> loggedinUserParam(int fianlID) {

        if (!isLogin()) return null;

        UserInfo userInfo = userInfo();

        Map<String, Object> parameters = new HashMap<>();

        // When editing, the product's saved review id wins over the id passed in.
        if(element.product.is_writing == true)
            parameters.put("review_id", element.product.review_id);
        else
            parameters.put("review_id", fianlID);

        parameters.put("provider", userInfo.provider);

        parameters.put("uid", userInfo.userId);
        parameters.put("token", userInfo.accessToken);

        return parameters;
    }

    /**
     * Uploads one media item, the one at index mediaDataList.size() - size, and on success calls
     * itself with size - 1; at size 0 it sends the final write instead, so items go strictly one
     * after another.
     */
    void upload(int fianl_id, final int size){

        String images_upload_url  = "";
        int fianlID =0;

        // The blob URL is the server base from the wifetable.server system property (or a built-in
        // default) plus the review id; when editing, the product's review id replaces the
        // argument.
        if(element.product.is_writing == true){
            images_upload_url = System.getProperty("wifetable.server", "https://www.service.example") + "/api_v3/reviews/"+String.valueOf(element.product.review_id)+"/reviews_blobs";
            fianlID = element.product.review_id;
        }
        else{
            images_upload_url = System.getProperty("wifetable.server", "https://www.service.example") + "/api_v3/reviews/"+String.valueOf(fianl_id)+"/reviews_blobs";
            fianlID = fianl_id;
        }

        // The id passed here only matters for new reviews, since loggedinUserParam prefers the
        // saved id when editing.
        Map<String, Object> parameters = loggedinUserParam(fianl_id);

        final MediaData[] data = new MediaData[1];
        // A remaining count of zero means every item is done, so the final write is sent and
        // data[0] stays null, ending this call.
        if(size==0){
            requestWriteFinal(fianl_id);
        }
        else{
            // With 3 items and size 3 the index is 0; after a success size becomes 2 and the index
            // 1, then 2, then size 0 triggers the final write.
            int lastCount = mediaDataList.size();

            if(mediaDataList.size() > 0){
                final MediaData mediaData = mediaDataList.get(lastCount-size);
                data[0] = mediaData;
            }
            else{
                requestWriteFinal(fianl_id);
            }
        }

        // Only a picked item continues; images go through the AQuery form request, anything else
        // through the Retrofit multipart upload.
        if(data[0] != null){
            if(data[0].type.equals("img")){

                Bitmap bt = data[0].bitmap;
                if(bt != null){
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The stored bitmap is re-encoded as JPEG at quality 100 and sent as the
                    // "file" form field alongside the auth fields.
                    bt.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    parameters.put("file", stream.toByteArray());

                }
                // AQuery builds and sends the request from the parameter map and delivers the JSON
                // result to the callback below.
                Api.get(context).ajaxRequest(images_upload_url, parameters, new AjaxCallback<JSONObject>(){
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        // A null or empty error string counts as transport success; the JSON body
                        // then decides.
                        if(status.getError() == null || status.getError().isEmpty()){
                            if(object.has("success")) {
                                try {
                                    boolean isSuccess = object.getBoolean("success");

                                    // On success the next item starts before the progress message
                                    // is posted, so the next request is already queued when the
                                    // counter rises.
                                    if(isSuccess) {
                                        // On a false success flag or a JSON error, upload is not
                                        // called again, so the chain stops and the final write is
                                        // never sent.
                                        upload(fianl_id, size-1);
                                        Api.Log("업로드 성공! success 1");
                                        Message msg = new Message();
                                        msg.what = 0;
                                        mHandler.sendMessage(msg);

                                    }else {
                                        Api.Log("업로드 실패! fail 2");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            else {

                                // A body without a success key is read as an error and its err_msg
                                // is shown as a toast.
                                try {
                                    String err_msg = object.getString("err_msg");
                                    SquareToast.show(FacebookSdk.getApplicationContext(), err_msg, Toast.LENGTH_SHORT);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else{
                            // Transport errors show an alert with the server-error text followed
                            // by the AQuery status message.
                            PMDialog.showAlert_P_single((Activity) FacebookSdk.getApplicationContext(), StringResManager.instance().getString(R.string.server_error)+"\n"+status.getMessage(), "확인");

                        }
                    }
                });
            }
            else{

                // Video items carry a file path instead of a bitmap.
                String filePath =data[0].url;

                try{
                    UserInfo userInfo = userInfo();
                    // The credentials go as text/plain multipart parts next to the file part.
                    RequestBody api_provider = RequestBody.create(MediaType.parse("text/plain"), userInfo.provider);
                    RequestBody api_userId = RequestBody.create(MediaType.parse("text/plain"), userInfo.userId);
                    RequestBody api_accessToken = RequestBody.create(MediaType.parse("text/plain"), userInfo.accessToken);

                    File file = null;
                    MultipartBody.Part fileUpload = null;


                    // With a null path, fileUpload stays null and the request is sent without a
                    // file part.
                    if(filePath != null){
                        file = new File(filePath);
                        Log.i("Register","Nombre del archivo "+file.getName());
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("video/mp4"), file);
                         // The file is sent as video/mp4 under the form name "file" with its own
                         // file name.
                         fileUpload = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                    }

                    // An invalid session skips the upload, and the chain stops silently.
                    if (userInfo.isValid()) {
                        Call<ReviewWriteMediaResult> request = RestClient.getClient().uploadReviewMedia(fianlID, fileUpload, api_provider, api_userId, api_accessToken);
                        APIHelper.enqueueWithRetry(request, 3, new retrofit2.Callback<ReviewWriteMediaResult>() {
                            @Override
                            public void onResponse(Call<ReviewWriteMediaResult> call, Response<ReviewWriteMediaResult> response) {
                                if (response.isSuccessful()) {
                                    ReviewWriteMediaResult result = response.body();
                                    if (result != null && result.success) {
                                        APIHelper.SUCCESS(call);
                                        // The next item starts only after the server confirms this
                                        // one; a failure or retry exhaustion stops the chain and
                                        // skips the final write.
                                        upload(fianl_id, size-1);
                                        Api.Log("업로드 성공! success 1");
                                        Message msg = new Message();
                                        msg.what = 0;
                                        mHandler.sendMessage(msg);

                                    } else {
                                        Api.Log("업로드 실패! fail video 1");
                                        APIHelper.FAIL(call);
                                    }
                                } else {
                                    Api.Log("업로드 실패! fail video 2");
                                    APIHelper.FAIL(call);
                                }

                            }
                            @Override
                            public void onFailure(Call<ReviewWriteMediaResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                                Api.Log("업로드 실패! fail video 3");
                            }
                        });
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }


            }
        }

    }
    /**
     * Creates a new review with score, trimmed text, product id and consent, then uploads the grid
     * media against the returned review id; the loading dialog is shown before the request.
     */
    void requestReviewWrite(){

        UserInfo userInfo = userInfo();
        show_loadingggggg();

        if (userInfo.isValid()) {
            int score = rating_;
            String content = String.valueOf(edit_content.getText()).trim();
            // The request is retried up to three times by APIHelper before failure handling runs.
            Call<ReviewWriteResult> request = RestClient.getClient().getReviewWrite(userInfo.provider, userInfo.userId, userInfo.accessToken, element.product.id, score, content, is_agree);
            APIHelper.enqueueWithRetry(request, 3, new retrofit2.Callback<ReviewWriteResult>() {
                @Override
                public void onResponse(Call<ReviewWriteResult> call, Response<ReviewWriteResult> response) {
                    if (response.isSuccessful()) {
                        ReviewWriteResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                           // The grid child count becomes the remaining count for upload; for a
                           // new review the grid holds only local media, so it normally matches
                           // the mediaDataList size.
                           upload(result.review_id, gridLayout.getChildCount());

                            if(context instanceof ReviewWriteMain){
                                ((ReviewWriteMain) context).isReloadOrderReviewTab(true);
                            }

                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }
                @Override
                public void onFailure(Call<ReviewWriteResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }
    /**
     * Picks the reward to report from whether any media cell is left in the grid, then hands it to
     * the host screen.
     */
    void uploadAllDone(){

        int return_point = 0;
        boolean return_media_boolean = false;
        // One or more grid cells earns the photo reward; an empty grid earns the plain review
        // reward.
        if(gridLayout.getChildCount() > 0){
            return_media_boolean = true;
            return_point = element.product.reviews_point_for_photo;

        }
        else{
            return_media_boolean = false;
            return_point = element.product.reviews_point;
        }

        // The main screen gets a close-complete call; the redirect screen first closes its review
        // fragment, then shows the result dialog.
        if(context instanceof ReviewWriteMain){
            ((ReviewWriteMain) context).onCloseCompelete(return_point, return_media_boolean);
        }
        else if (context instanceof RedirectActivity){
            (((ReviewWriteFragment_redirect)fragment)).onCloseCurrentFrag();
            ((RedirectActivity) context).ScanNotcieFragmentForDialog(return_point, return_media_boolean);

        }
    }

    /**
     * Sends the final score, text and consent for the given review id once all media are uploaded;
     * success ends the submit.
     */
    void requestWriteFinal(int fianl_id){

        UserInfo userInfo = userInfo();
        if (userInfo.isValid()) {

            int score = rating_;
            String content = String.valueOf(edit_content.getText()).trim();
            // Score and text are read again here, so edits made while uploads ran are what get
            // saved.
            Call<ReviewWriteResult> request = RestClient.getClient().getReviewWriteFinal(fianl_id, userInfo.provider, userInfo.userId, userInfo.accessToken, score, content, is_agree);
            APIHelper.enqueueWithRetry(request, 3, new retrofit2.Callback<ReviewWriteResult>() {
                @Override
                public void onResponse(Call<ReviewWriteResult> call, Response<ReviewWriteResult> response) {
                    if (response.isSuccessful()) {
                        ReviewWriteResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // Must be set before hide_loadingggggg, because the dismiss listener
                            // reloads the main screen only when this is still false.
                            is_upload_compelete = true;

                            hide_loadingggggg();
                            uploadAllDone();

                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }
                @Override
                public void onFailure(Call<ReviewWriteResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }


    /**
     * Deletes an existing attachment on the server and, only on success, removes its cell and
     * lowers the progress count.
     */
    void requestDelete(int mediaID, View view){

        UserInfo userInfo = userInfo();
        if (userInfo.isValid()) {
            Call<ReviewWriteMediaResult> request = RestClient.getClient().deleteReviewMedia(mediaID, userInfo.provider, userInfo.userId, userInfo.accessToken);
            APIHelper.enqueueWithRetry(request, 3, new retrofit2.Callback<ReviewWriteMediaResult>() {
                @Override
                public void onResponse(Call<ReviewWriteMediaResult> call, Response<ReviewWriteMediaResult> response) {
                    if (response.isSuccessful()) {
                        ReviewWriteMediaResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // The count falls by one so the progress numerator still matches
                            // attachments present on the server.
                            upload_complete_c = upload_complete_c- 1;
                            gridLayout.removeView(view);

                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }
                @Override
                public void onFailure(Call<ReviewWriteMediaResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    /**
     * Turns a photo result into a compressed bitmap, a MediaData of type "img", and a grid cell
     * when fewer than 20 cells exist; camera results, several gallery picks and a single pick each
     * have their own branch.
     */
    @Override
    public void onTransferPhoto(Intent intent) {
        Compressor compressor = new Compressor(context);
        // camera results use this local bitmap, gallery picks use the field
        Bitmap bitmap = null;
        // A null intent means the camera wrote straight to mCurrentPhotoPath via EXTRA_OUTPUT.
        if (intent == null) {
            File file = new File(mCurrentPhotoPath);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                if (bitmap == null) {
                    return;
                }
                try {
                    // The Compressor rereads the file and its smaller bitmap replaces the full
                    // decode; if compression throws, the full-size decode is kept.
                    Bitmap bitmapcompress = compressor.compressToBitmap(file);
                    bitmap = bitmapcompress;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                MediaData data = new MediaData();
                data.type = "img";
                data.bitmap = bitmap;
                // Each item takes the next queue_id, which the cell's delete button later matches
                // against the cell tag.
                data.id = ++queue_id;
                mediaQueue.offer(data);
                int maxItem = 20;
                // At 20 cells the item is refused with a toast and not added to mediaDataList,
                // though it is already in mediaQueue.
                if (gridLayout.getChildCount() < maxItem) {
                    setImage(bitmap);
                    mediaDataList.add(data);

                } else {
                    SquareToast.show(FacebookSdk.getApplicationContext(), "등록 가능한 최대 개수는 20개 입니다", Toast.LENGTH_LONG);
                }

            }
        }
        else {
            // Multi-select results come as ClipData, one entry per picked image.
            if (intent.getClipData() != null) {
                ClipData clipdata = intent.getClipData();
                if (clipdata != null) {
                    // Items are processed in pick order; a null bitmap returns from the method and
                    // leaves the later items unadded.
                    for (int i = 0; i < clipdata.getItemCount(); i++) {
                        if (i < clipdata.getItemCount()) {
                            Uri uri = clipdata.getItemAt(i).getUri();
                            try {
                                InputStream is = context.getContentResolver().openInputStream(uri);
                                this.bitmap = BitmapFactory.decodeStream(is);
                                is.close();
                                // The stream is copied into a cache file first, because the
                                // Compressor works from a File rather than a content Uri.
                                String imagePath = getImagePathFromInputStreamUri(uri);
                                // The compressed result overwrites the plain decode; each loop
                                // pass reuses the same cache file, so compression has to finish
                                // before the next copy.
                                this.bitmap = compressor.compressToBitmap(new File(imagePath));

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A failed decode or compress leaves the field null or stale; a null
                            // ends the method.
                            if (this.bitmap == null) {
                                return;
                            }
                            MediaData data = new MediaData();
                            data.type = "img";
                            data.bitmap = this.bitmap;
                            data.id = ++queue_id;
                            mediaQueue.offer(data);
                            int maxItem = 20;
                            if (gridLayout.getChildCount() < maxItem) {
                                setImage(this.bitmap);
                                mediaDataList.add(data);

                            } else {
                                SquareToast.show(FacebookSdk.getApplicationContext(), "등록 가능한 최대 개수는 20개 입니다", Toast.LENGTH_LONG);
                            }
                        }
                    }
                }

            } else {

                // A single pick comes back in getData; a null Uri falls through to the camera file
                // path.
                Uri uri = intent.getData();

                try {
                    if (uri != null) {
                        if (uri.getPath() != null) {
                            // Same copy-then-compress path as the multi-select branch, going
                            // through the shared cache file.
                            String imagePath = getImagePathFromInputStreamUri(uri);
                            Bitmap bitmapcompress = compressor.compressToBitmap(new File(imagePath));
                            this.bitmap = bitmapcompress;
                            if (this.bitmap == null) {
                                return;
                            }
                            // Logs the MIME type resolved by getMimeType for the picked Uri.
                            Log.d("dbgaas",getMimeType(intent.getData()));
                            MediaData mediaData = new MediaData();
                            mediaData.type = "img";
                            mediaData.bitmap = this.bitmap;
                            mediaData.id = ++queue_id;

                            mediaQueue.offer(mediaData);
                            int maxItem = 20;

                            if (gridLayout.getChildCount() < maxItem) {
                                setImage(this.bitmap);
                                mediaDataList.add(mediaData);
                            } else {
                                SquareToast.show(FacebookSdk.getApplicationContext(), "등록 가능한 최대 개수는 20개 입니다", Toast.LENGTH_LONG);

                            }


                        }

                    }
                    else {
                        // No Uri means the camera result, read from mCurrentPhotoPath just as in
                        // the null-intent branch.
                        File file = new File(mCurrentPhotoPath);
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(file));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            try {
                                bitmap = compressor.compressToBitmap(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            MediaData mediaData = new MediaData();
                            mediaData.type = "img";
                            mediaData.bitmap = bitmap;
                            mediaData.id = ++queue_id;
                            mediaQueue.offer(mediaData);
                            int maxItem = 20;
                            if (gridLayout.getChildCount() < maxItem) {
                                setImage(bitmap);
                                mediaDataList.add(mediaData);
                            } else {
                                SquareToast.show(FacebookSdk.getApplicationContext(), "등록 가능한 최대 개수는 20개 입니다", Toast.LENGTH_LONG);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Turns a video result into a MediaData of type "video" holding a file path, plus a grid cell
     * with a Glide frame thumbnail; picked videos are copied into app storage first.
     */
    @Override
    public void onTransferVideo(Intent intent) {

        // A picked video arrives as a content Uri; a null intent means the camera wrote to
        // mCurrentVideoPath.
        if(intent != null) {
            long currentTimeMillis = System.currentTimeMillis();

            Uri path_uri = intent.getData();
            // The copy is named by the current time in milliseconds, so successive picks do not
            // overwrite each other.
            final String filePath =  context.getFilesDir() + File.separator + String.valueOf(currentTimeMillis) + "_tmp.mp4";
            InputStream selectedInputStream = null;
            try {
                selectedInputStream = context.getContentResolver().openInputStream(path_uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Copies the picked stream to the private file so the upload can send it as a plain
            // File.
            File file = createFileFromInputStream(selectedInputStream, filePath);
            videoPath = file.getAbsolutePath();
            Log.d("dbgFileSize", Long.toString(file.length()) + " bytes");
        }
        else {
            Log.d("dbgaa123", "null");
            // Camera recordings reuse the path that createVideoFile stored before capture.
            videoPath = mCurrentVideoPath;
        }

        int maxItem = 20;

        MediaData mediaData = new MediaData();
        mediaData.type = "video";
        mediaData.url = videoPath;
        mediaData.id = ++queue_id;
        mediaQueue.offer(mediaData);
        // 16 dp in pixels; at density 3 this is 48 px, used as both the cell margin and the layout
        // gap.
        int offset = (int) pxFromDp(context, 16);
        // Three cells per row: screen width minus four gaps, split three ways; 1080 px at 48 px
        // gaps gives (1080 - 192) / 3 = 296.
        int cellSizeInPixel = (int) (FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels - (4 * offset)) / 3;

        final View view = inflater.inflate(R.layout.review_write_add_media_cell, gridLayout, false);
        ImageView mediaView = (ImageView) view.findViewById(R.id.media_img);

        // The cell id is taken before the limit check, so it rises even when the cell is refused.
        cell_id++;
        view.setTag(String.valueOf(cell_id));
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = cellSizeInPixel;
        params.width = cellSizeInPixel;
        params.rightMargin = offset;
        params.topMargin = offset;
        view.setLayoutParams(params);


        // The limit is checked against all grid cells, loaded attachments included, so 20 is the
        // total across old and new media.
        if (gridLayout.getChildCount() < maxItem) {
            // Glide loads a frame from the local video path as the thumbnail.
            Glide.with(context)
                    .load(videoPath)
                    .into(mediaView);
            mediaDataList.add(mediaData);
            gridLayout.addView(view);
        } else {
            SquareToast.show(FacebookSdk.getApplicationContext(), "등록 가능한 최대 개수는 20개 입니다", Toast.LENGTH_LONG);
        }


        // Scrolls the host list to the bottom so the new cell is visible; this runs even when the
        // item was refused.
        if(fragment instanceof ReviewWriteFrag){
            ((ReviewWriteFrag) fragment).scrollToBottom();
        }
        else if(fragment instanceof ReviewWriteFragment_redirect){
            ((ReviewWriteFragment_redirect) fragment).scrollToBottom();
        }

        FrameLayout btn_delete_add_cell = (FrameLayout) view.findViewById(R.id.btn_delete_add_cell);

        // Deleting a local video drops its entry from mediaDataList and its cell, with no server
        // call since it was never uploaded.
        btn_delete_add_cell.setOnClickListener(v -> {

            for (int i = 0; i < mediaDataList.size(); i++) {
                MediaData get_data = mediaDataList.get(i);
                // The match holds only while the cell tag (from cell_id) and MediaData.id (from
                // queue_id) have advanced together.
                int cur_id = Integer.parseInt(String.valueOf(view.getTag()));
                if(get_data.id == cur_id){
                    mediaDataList.remove(i);
                }

            }
            gridLayout.removeView(view);


        });



    }

    /**
     * Requests read and write storage when write access is not yet granted; the result goes to the
     * activity under REQUEST_EXTERNAL_STORAGE.
     */
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            Log.d("dbgccc", "y");
        }
        else {
            Log.d("dbgccc", "n");
        }
    }

    /**
     * Request code passed to requestPermissions in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * One piece of media queued for upload: an "img" entry carries a bitmap and a "video" entry a
     * file path.
     */
    public class MediaData{
        /**
         * Equals the tag of the grid cell built for it when counters are in step; the cell's
         * delete button finds the entry this way.
         */
        public int id;
        /**
         * "img" sends the bitmap through the form request; any other value sends url as a
         * multipart file.
         */
        public String type;
        public Bitmap bitmap;
        public String url;
        public boolean enable = true;
    }

    /**
     * Makes a uniquely named JPEG temp file in the app's external Pictures dir for the camera to
     * write to.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        // The path is remembered because the camera result may carry no data, and onTransferPhoto
        // then reads this file.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;

    }

    /**
     * Makes a uniquely named MP4 temp file for camera recording; it goes in the Pictures dir like
     * photos.
     */
    private File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "MP4_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File video = File.createTempFile(
                videoFileName,
                ".mp4",
                storageDir
        );

        // Remembered for onTransferVideo's null-intent branch.
        mCurrentVideoPath = video.getAbsolutePath();
        return video;

    }

    /**
     * Content Uris get their type from the ContentResolver; other schemes go by the lowercased
     * file extension, which can return null for unknown extensions.
     */
    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }
    /**
     * Reads the DATA column of the first row for a media Uri; returns null when the query returns
     * no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s=cursor.getString(column_index);
        cursor.close();
        return s;
    }

    /**
     * Paths under /storage are returned as they are; document Uris are mapped to a media row by
     * the part of the document id after the colon.
     */
    private String getRealPathFromURI(Uri uri) {
        if(uri.getPath().startsWith("/storage"))
        {
            return uri.getPath();
        }

        String id = null;
        // A document id such as "image:42" yields "42"; without a colon id stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.getDocumentId(uri).split(":").length > 1) {
            id = DocumentsContract.getDocumentId(uri).split(":")[1];
        }
        final String[] imageColumns = {MediaStore.Images.Media.DATA };
        String selection = "_id = " + id;

        // Looks the row up in the external files table and returns its DATA path, or null when no
        // row matches.
        Cursor imageCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), imageColumns, selection, null, null);
        try {
            int columnIndex = imageCursor.getColumnIndex(imageColumns[0]);
            if (!imageCursor.moveToFirst()) {
                return null;
            }
            return imageCursor.getString(columnIndex);
        }
        finally {
            imageCursor.close();
        }
    }

    /**
     * Copies a stream into a file at the given path with a 1 KB buffer, closing both streams;
     * returns null when an IOException occurs.
     */
    private File createFileFromInputStream(InputStream inputStream, String filePath) {

        try{
            File f = new File(filePath);
            f.setWritable(true, false);
            OutputStream outputStream = new FileOutputStream(f);
            byte buffer[] = new byte[1024];
            int length = 0;

            // The loop stops at a read of 0 or -1 bytes.
            while((length=inputStream.read(buffer)) > 0) {
                outputStream.write(buffer,0,length);
            }

            outputStream.close();
            inputStream.close();

            return f;
        }catch (IOException e) {
            System.out.println("error in creating a file");
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Converts dp to pixels with the display density; 16 dp at density 2.75 is 44 px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adds a grid cell showing the given bitmap and wires its delete button to drop the matching
     * MediaData; callers check the 20-item limit first.
     */
    private void setImage(Bitmap bitmap) {
        int offset = (int) pxFromDp(context, 16);
        int cellSizeInPixel = (int) (FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels - (4 * offset)) / 3;

        final View view = inflater.inflate(R.layout.review_write_add_media_cell, gridLayout, false);
        ImageView mediaView = (ImageView) view.findViewById(R.id.media_img);

        // The bitmap is re-encoded to JPEG bytes and decoded by Glide at a 300 by 300 target
        // without disk caching.
        mGlideRequestManager
                .asBitmap().load(bitmapToByte(bitmap))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(300, 300))
                .into(mediaView);

        // Increments cell_id to tag this cell, matching the queue_id just given to its MediaData.
        cell_id++;
        view.setTag(String.valueOf(cell_id));

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = cellSizeInPixel;
        params.width = cellSizeInPixel;
        params.rightMargin = offset;
        params.topMargin = offset;

        view.setLayoutParams(params);
        gridLayout.addView(view);

        if(fragment instanceof ReviewWriteFrag){
            ((ReviewWriteFrag) fragment).scrollToBottom();
        }
        else if(fragment instanceof ReviewWriteFragment_redirect){
            ((ReviewWriteFragment_redirect) fragment).scrollToBottom();
        }

        FrameLayout btn_delete_add_cell = (FrameLayout) view.findViewById(R.id.btn_delete_add_cell);
        // Deletes only locally; the entry leaves mediaDataList, so it is skipped by upload, and
        // the cell count used for rewards drops by one.
        btn_delete_add_cell.setOnClickListener(v ->{
            for (int i = 0; i < mediaDataList.size(); i++) {
                MediaData get_data = mediaDataList.get(i);
                int cur_id = Integer.parseInt(String.valueOf(view.getTag()));
                if(get_data.id == cur_id){
                    mediaDataList.remove(i);
                }

            }
            gridLayout.removeView(view);
        });
    }

    /**
     * Adds a cell for each saved attachment of the loaded review; these cells are not in
     * mediaDataList, so submit never re-uploads them.
     */
    private void setImage_calling(ProductReview review){

        for (int i=0;i<review.attachments.size() ; i++){

            // Each saved attachment counts as already uploaded, so progress for 2 saved and 3 new
            // starts at 2 of 5.
            upload_complete_c++;
            Attachments data = review.attachments.get(i);

            int offset = (int) pxFromDp(context, 16);
            int cellSizeInPixel = (int) (FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels - (4 * offset)) / 3;
            final View view = inflater.inflate(R.layout.review_write_add_media_cell, gridLayout, false);
            ImageView mediaView = (ImageView) view.findViewById(R.id.media_img);
            // The thumbnail URL is used when present, otherwise the attachment URL itself.
            if(data.thumbnail_url != null){
                mGlideRequestManager.load(data.thumbnail_url).into(mediaView);
            }
            else{
                mGlideRequestManager.load(data.url).into(mediaView);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = cellSizeInPixel;
            params.width = cellSizeInPixel;
            params.rightMargin = offset;
            params.topMargin = offset;

            view.setLayoutParams(params);
            gridLayout.addView(view);
            FrameLayout btn_delete_add_cell = (FrameLayout) view.findViewById(R.id.btn_delete_add_cell);
            // Existing attachments are deleted on the server; the cell goes only when the request
            // succeeds.
            btn_delete_add_cell.setOnClickListener(v ->{

                requestDelete(data.id, view);

            });
        }
    }


    /**
     * Builds a spinner dialog only when none exists yet; since bind calls init first, loading is
     * already set by then and this changes nothing.
     */
    private void initLoading() {
        if(loading == null) {
            loading = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.custom_loading_dialog);
            loading.setCanceledOnTouchOutside(false);

            // The wheel is started on show and stopped on dismiss so it only spins while visible.
            loading.setOnShowListener(dialog -> {
                ProgressWheel progressWheel = (ProgressWheel) loading.findViewById(R.id.loading_progress);
                if(progressWheel != null) {
                    if(!progressWheel.isSpinning()) {
                        progressWheel.spin();
                    }
                }
            });

            loading.setOnDismissListener(dialog -> {
                ProgressWheel progressWheel = (ProgressWheel) loading.findViewById(R.id.loading_progress);
                if(progressWheel != null) {
                    if(progressWheel.isSpinning()) {
                        progressWheel.stopSpinning();
                    }
                }

            });
        }
    }

    /**
     * Assumes loading has been created by init.
     */
    public void show_loading() {
        loading.show();
    }

    public void hide_loading() {
        loading.dismiss();
    }
    /**
     * Shows the dialog with the progress text set first; it is left as it was when the grid is
     * empty.
     */
    public void show_loadingggggg() {
        if(gridLayout.getChildCount() > 0){
            int total_c =gridLayout.getChildCount();
            TextView tv_upload_count = (TextView) loading.findViewById(R.id.tv_upload_count);
            // With nothing uploaded yet the text reads "(1/N)", labelling the item about to
            // upload; otherwise it is uploaded count over grid count, such as "(2/5)".
            if(upload_complete_c == 0){
                tv_upload_count.setText( "(1"+"/"+String.valueOf(total_c)+")");
            }
            else{
                tv_upload_count.setText( "("+String.valueOf(upload_complete_c)+"/"+String.valueOf(total_c)+")");
            }
        }

        loading.show();
    }

    public void hide_loadingggggg() {
        loading.dismiss();
    }
    /**
     * Creates the loading dialog and the progress Handler once; later calls see loading set and
     * return.
     */
    private void init() {
        if(loading == null) {
            loading = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            loading.setContentView(R.layout.custom_loading_dialog_test);

            ProgressBar progressBar = loading.findViewById(R.id.progress_bar);
            // Dismissing cancels pending AQuery requests, and if the final write never succeeded,
            // a main-screen host is told to reload.
            loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d("dbgaaaDissmiss", "disssmiss");
                    Api.get(context).ajaxCancel();
                    if(!is_upload_compelete){
                        if(context instanceof  ReviewWriteMain){
                            ((ReviewWriteMain) context).isReload();
                        }
                    }
                }
            });

            TextView tv_upload_count = loading.findViewById(R.id.tv_upload_count);

            // The Handler captures tv_upload_count from this dialog, so progress updates land on
            // the same dialog that show_loadingggggg displays.
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    if(msg.what == 0){
                        int total_c =gridLayout.getChildCount();
                        Log.d("dbgaaHandler", "들어옴");
                        // Each success message adds one and rewrites the text against the current
                        // grid count; 2 saved plus one upload of 5 reads "(3/5)".
                        upload_complete_c++;
                        tv_upload_count.setText( "("+String.valueOf(upload_complete_c)+"/"+String.valueOf(total_c)+")");

                    }


                }

            };


        }
    }


    /**
     * Encodes the bitmap as full-quality JPEG bytes for Glide's byte-array load.
     */
    private byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
    /**
     * Copies a Uri's content into the shared cache file and returns that file's path; returns null
     * when the Uri has no authority or the copy fails.
     */
    public String getImagePathFromInputStreamUri(Uri uri){
        String filePath = null;

        // Only Uris with an authority, such as content Uris, are opened through the
        // ContentResolver.
        if(uri.getAuthority() != null){
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(is);
                filePath = file.getPath();

            }
            catch(FileNotFoundException e){
                // the path stays null
            }
            catch(IOException e){
                // the path stays null
            }
            finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }
    /**
     * Copies the stream in 8 KB chunks into the cache temp file; a null stream returns null and
     * creates nothing.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {

        File targetFile = null;

        if(inputStream != null){
            int read;
            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);

            // Reads until end of stream (-1), so zero-length reads do not end the copy early.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();

            try{
                outputStream.close();
            }

            catch (IOException e){
                e.printStackTrace();
            }
        }

        return targetFile;
    }
    /**
     * Always the same file name in the external cache dir, so each copy overwrites the previous
     * one.
     */
    private File createTemporalFile(){
        return new File(context.getExternalCacheDir(), "tempFile.jpg");
    }
}
