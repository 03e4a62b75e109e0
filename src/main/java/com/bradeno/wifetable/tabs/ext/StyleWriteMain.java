/*
 * Builds the screen for writing a style post of up to ten images. Each image sits on its own
 * ViewPager page, and that page's StyleWriteItem holds a description, hashtags, recipes and
 * product tags. For a new post it asks the server for an empty style id, then compresses each
 * picked or captured image and uploads the files one after another, recording the server content
 * ids in page order. For an edit it loads the existing contents through Glide and waits until
 * submit to delete removed contents and upload waiting files. On submit it builds one payload per
 * page, converting tag positions from screen pixels to bitmap pixels, sends the payloads in order
 * with the matching content ids, publishes the style and opens RedirectActivity. The static lists
 * bitmapList, file_name and arr_styles_content_id are indexed by page position, so adds and
 * removals update them together with the adapter at the same index, and a trailing
 * StyleWriteEmptyFragment offers another slot while there is room.
 */
package com.bradeno.wifetable.tabs.ext;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CommonMoveData;
import com.bradeno.wifetable.models.CommonResult;
import com.bradeno.wifetable.models.Hastags;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.StyleContentsUploadResult;
import com.bradeno.wifetable.models.StyleDetailResult;
import com.bradeno.wifetable.models.StyleImageUploadResult;
import com.bradeno.wifetable.models.StyleUploadProduct;
import com.bradeno.wifetable.models.Styles_Contents;
import com.bradeno.wifetable.models.Styles_Contents_upload;
import com.bradeno.wifetable.models.Upload_More_Product;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.control.StyleWriteItem;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleWriteMain extends FragmentActivity{
    /**
     * Created empty in onCreate. Each DataSet pairs a file name with an upload flag.
     */
    public List<DataSet> dataSetList;

    private Context mContext;
    private LinearLayout style_add_empty, inner_ll_style_add_empty;
    private LinearLayout btn_back;
    /**
     * Paths of the compressed image files, where entry i belongs to page i and to bitmapList entry
     * i. In edit mode it holds placeholder names, one per loaded content, so its size still
     * matches the page count. It is static, so it is shared with the page fragments and reset by
     * each new onCreate.
     */
    public static List<String> file_name;
    private LinearLayout btn_write_ok;
    private TextView tv_title, tv_write;
    ViewPager viewPager;
    private List<Fragment> fragments;
    StyleWritePageAdapter adapter;
    /**
     * Decoded bitmaps, one per image page, indexed by page position. Its size is the total shown
     * in the "(current/total)" title, and the submit code reads entry k for the k-th page item to
     * scale tag coordinates. onDestroy clears it and sets it to null.
     */
    public static List<Bitmap> bitmapList;
    private List<RecipeItem> recipeItems;
    /**
     * These three codes are compared with the resultCode, not the requestCode, in
     * onActivityResult. They tell apart the recipe list, the single hashtag and the product tag
     * list that the child screens return.
     */
    private int STYLE_WRITE_RECIPE_ITEM_CODE = 9999;
    private int STYLE_WRITE_HASH_TAG_ITEM_CODE = 9998;
    private int STYLE_WRITE_PRODUCT_ITEM_CODE = 9997;
    public List<Boolean> is_upload;
    private Bitmap bitmap;
    /**
     * Request code of the camera-or-gallery chooser, which is the only requestCode that
     * onActivityResult checks.
     */
    private final int PICK_IMAGE_ID = 234;
    /**
     * Set by createImageFile. It is read when the camera returns without a content URI, to find
     * the photo it wrote.
     */
    private String mCurrentPhotoPath;
    /**
     * Only the first opening of the picker allows multiple selection. initMedia clears this flag
     * after that opening.
     */
    private boolean is_init = true;
    /**
     * Stays at -1 until createStyleId gets an answer for a new post. In edit mode it is set from
     * the intent. onActivityResult starts uploads only when it is not -1.
     */
    public int style_id = -1;
    /**
     * Content id from the most recent successful image upload. settttt sends its payload to this
     * id.
     */
    private int styles_content_id = -1;
    /**
     * Rebuilt on each submit, with one payload per StyleWriteItem in page order.
     */
    private List<Styles_Contents_upload> arr_upload_data;
    private List<CommonMoveData> coordinate_data;
    /**
     * Server content ids in page order. settttt_new pairs payload i with entry i, and Remove_image
     * and Remove_failed_image keep it aligned with the pages.
     */
    public static List<Integer> arr_styles_content_id;
    /**
     * Edit mode only: ids of contents that were already uploaded and that the user removed.
     * deleteImage_wating deletes them on the server at submit.
     */
    public static List<Integer> delete_arr_styles_content_id;
    /**
     * Edit mode: files to upload at submit through uploadImage_wating. Remove_image drops an entry
     * when its page is removed.
     */
    public static List<String> wating_upload_file_name;
    /**
     * A full-screen translucent dialog that shows a spinner. initLoading creates it once, and
     * show_loading and hide_loading reuse it.
     */
    private Dialog loading;
    public boolean is_edit;

    /**
     * Sets up the screen in one of two modes, chosen by the is_edit extra. Edit mode loads the
     * style named by the style_id extra. New mode asks the server for a style id and opens the
     * image picker half a second after start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_write_main);

        mContext = this;
        fragments = new ArrayList<>();

        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Intent intent = getIntent();
        if(intent != null){
            // This first read only decides whether a new style id is needed. The edit flag and the
            // id are read again below, once the views exist.
            boolean is_edit = intent.getBooleanExtra("is_edit", false);
            intent.getIntExtra("style_id", 0);
            Log.d("devlogIs_Edit", String.valueOf(is_edit));
            if(!is_edit){
                // Asynchronous, so images picked before it answers wait for their upload until it does.
                createStyleId();
            }
        }

        // These lists are static and shared with the page fragments, and each one is reset to
        // empty for this screen.
        bitmapList = new ArrayList<>();
        file_name = new ArrayList<>();
        is_upload = new ArrayList<>();
        dataSetList = new ArrayList<>();
        arr_upload_data = new ArrayList<>();
        arr_styles_content_id = new ArrayList<>();
        wating_upload_file_name = new ArrayList<>();
        delete_arr_styles_content_id = new ArrayList<>();

        Log.d("devlogGetBitmap1", String.valueOf(bitmapList.size()));

        // initToolbar does nothing at this point because tv_title stays null until initLayout
        // finds it. The second call, in the new-post branch, is the one that sets "(0/0)".
        initKeyboardLayout();
        initToolbar();
        initLayout();
        initLoading();
        if(intent != null){

            // This sets the field that the submit button and Remove_image branch on.
            is_edit = intent.getBooleanExtra("is_edit", false);
            int style_id = intent.getIntExtra("style_id", 0);

            if(is_edit){
                // Stored in the field so that deletes, uploads and publishing all target the
                // existing style. The local variable only shadows it here.
                this.style_id = style_id;
                loadEditData(style_id);

            }else{
                initToolbar();
                // For a new post the picker opens on its own 500 ms after start. Tapping the empty
                // box opens it again later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initMedia();
                    }
                },500);
            }
        }
    }

    /**
     * Pairs a file name with an upload flag, as entries of dataSetList.
     */
    public class DataSet{
        String file_name;
        boolean isUpload;
    }

    @Override
    public void onBackPressed() {

        // Shows a confirmation dialog, and the activity finishes only if PMDialog runs the given
        // Runnable. The back button in the toolbar uses the same dialog.
        PMDialog.showAlert_P(mContext,"작성 중인 내용은 저장 되지 않습니다.\n그래도 나가시겠습니까?", "취소", "나가기", new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Creates an empty style on the server to attach images to, then starts the upload of any images
     * already picked. A failed answer is reported with a toast, an unsuccessful one is ignored, and
     * in both cases style_id keeps its previous value.
     */
    private void createStyleId(){
        UserInfo userInfo = UserInfo.get(mContext);
        if(userInfo.isValid()){
            APIHelper.enqueueWithRetry(RestClient.getClient().createStyle(userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (response.isSuccessful()) {
                        CommonResult result = response.body();
                        if(result != null && result.success){
                            APIHelper.SUCCESS(call);
                            // From here on, onActivityResult may start uploads itself. This call
                            // covers every path already in file_name, starting at index 0.
                            style_id = result.data.id;
                            Log.d("devlogStyle_id", String.valueOf(style_id));
                            uploadImage(file_name.size(), file_name);

                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    Toast.makeText(mContext, "스타일을 생성하지 못했습니다", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Edit mode: fetches the style detail, then records each content id in arr_styles_content_id
     * and adds a placeholder in file_name. Both lists then have one entry per page before any page
     * exists. If the request fails, nothing is added and the screen stays empty.
     */
    private void loadEditData(int style_id){

        UserInfo userInfo = UserInfo.get(mContext);
        APIHelper.enqueueWithRetry(RestClient.getClient().loadStyleDetail(style_id, userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<StyleDetailResult>() {
            @Override
            public void onResponse(Call<StyleDetailResult> call, Response<StyleDetailResult> response) {
                if (response.isSuccessful()) {
                    StyleDetailResult result = response.body();
                    if(result != null && result.success){
                        APIHelper.SUCCESS(call);
                        for(int i=0; i<result.data.styles_contents.size(); i++){

                            arr_styles_content_id.add(result.data.styles_contents.get(i).id);
                            file_name.add("file_name"+i);
                        }

                        // The add box is hidden at once, because setEdit_Fragments adds the pages
                        // one by one as Glide delivers each bitmap.
                        style_add_empty.setVisibility(View.GONE);
                        setEdit_Fragments(result.data.styles_contents.size(), result.data.styles_contents);

                    }
                }
            }

            @Override
            public void onFailure(Call<StyleDetailResult> call, Throwable t) {

            }
        });
    }

    /**
     * Adds one page per existing content, in server order, using count as a countdown. The index
     * is size = total - count, so with 3 contents the calls use count 3, 2, 1, which gives indexes
     * 0, 1, 2, and count 0 ends the chain. Each step waits for Glide to deliver its bitmap before
     * it recurses, so bitmapList and the adapter grow in the same order.
     */
    private void setEdit_Fragments(int count, List<Styles_Contents> style_array){

        int size = style_array.size() - count;
        Log.d("devlogSize", "size : "+size + " = " + style_array.size() + " - count : " + count);

        // Base case: every bitmap has arrived. With 3 contents, an empty page is added because 3 <
        // 10, the pager is shown, and the title reads "(1/3)" while page 0 is current.
        if(count == 0){
            if(style_array.size() < 10){
                StyleWriteEmptyFragment fragment = new StyleWriteEmptyFragment();
                adapter.addItem(fragment);
            }

            viewPager.setVisibility(View.VISIBLE);
            Log.d("devlogGlide", "glide2");
            String title = "("+(viewPager.getCurrentItem()+1)+"/"+bitmapList.size()+")";
            tv_title.setText(title);
            btn_write_ok.setEnabled(true);
            tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.accent_product_detail_rating));

        }else{

            Log.d("devlogURLLLLL", String.valueOf(style_array.get(size).url));
            // Only onResourceReady is overridden, so the next step runs only once a bitmap
            // arrives.
            Glide.with(mContext).asBitmap().load(style_array.get(size).url).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    bitmapList.add(resource);
                    Log.d("devlogGlide_edit_load", "glide_edit_load");
                    // The page is built with its index, the edit flag set to true and the matching
                    // content object.
                    StyleWriteFragment fragment = StyleWriteFragment.newInstance(size, true, style_array.get(size));
                    adapter.addItem(fragment);
                    setEdit_Fragments(count-1, style_array);

                }
            });
        }

    }

    /**
     * Resets the title counter to "(0/0)" once tv_title has been found.
     */
    private void initToolbar() {
        if(tv_title != null){
            tv_title.setText("(0/0)");
        }
    }

    /**
     * Finds the views, sizes them from the screen width and wires the click handlers and the
     * pager. On a 1080 px screen with density 3, the margin is 48 px, the top gap 25 px (8.5 × 3 =
     * 25.5, truncated), the page gap 24 px and the add box width 1080 − 96 = 984 px.
     */
    private void initLayout() {
        tv_title = findViewById(R.id.title);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int margin = (int) pxFromDp(mContext, 16.f);
        int top = (int) pxFromDp(mContext, 8.5f);
        int middle = (int) pxFromDp(mContext, 8.f);
        style_add_empty = findViewById(R.id.style_add_empty);
        int width = displayMetrics.widthPixels - (margin * 2);

        // The height equals the computed width, which makes the add box square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
        layoutParams.setMargins(margin, top, margin, 0);
        style_add_empty.setLayoutParams(layoutParams);

        inner_ll_style_add_empty = findViewById(R.id.inner_ll_style_add_empty);
        // The inner area is 36% of the screen width tall, for example 388 px on a 1080 px wide
        // screen.
        int h = (int) (displayMetrics.widthPixels * 0.36);
        LinearLayout.LayoutParams inner_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inner_layoutParams.height = h;
        inner_ll_style_add_empty.setLayoutParams(inner_layoutParams);

        style_add_empty.setOnClickListener(v -> {
            initMedia();
        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(v -> {
            PMDialog.showAlert_P(mContext, "작성 중인 내용은 저장 되지 않습니다.\n그래도 나가시겠습니까?", "취소", "나가기", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        });

        btn_write_ok = findViewById(R.id.btn_write_ok);
        // Submit stays disabled until at least one image page exists. Adding pages enables it, and
        // removing the last image disables it again.
        btn_write_ok.setEnabled(false);
        btn_write_ok.setOnClickListener(v -> {

            // hide_loading later dismisses the dialog from within the request chains that follow.
            show_loading();

            // An edit submit runs three chains in order: it deletes removed content ids, uploads
            // the waiting files, then sends every page's content and publishes.
            if(is_edit){
                Log.d("devlogEEEEEDDDDIT", "edit1size : "+delete_arr_styles_content_id.size());
                deleteImage_wating(delete_arr_styles_content_id.size(), delete_arr_styles_content_id);
            }else{

                // Counts the page items whose isLoading() returns 0. Any such item blocks submit
                // with a toast and dismisses the loading dialog.
                int upload_child = 0;
                for(int i=0; i<viewPager.getChildCount(); i++) {
                    Fragment fragment = adapter.getItem(i);

                    if (fragment instanceof StyleWriteFragment) {
                        List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();

                        if (contentDataList != null) {
                            for (ContentElementData contentElementData : contentDataList) {
                                if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {

                                    if(((StyleWriteItem)contentElementData.baseControl).isLoading() == 0){
                                        upload_child++;
                                    }
                                }
                            }
                        }
                    }
                }

                if(upload_child > 0){
                    Log.d("devlogBlack", "block");
                    BookMarkToast.common_toast(mContext, "이미지 업로드 완료 후 등록이 가능합니다", 0);
                    hide_loading();
                }else{
                    Log.d("devlogBlack", "non block");
                    Log.d("devlogAdapter1", String.valueOf(adapter.getCount()));
                    Log.d("devlogAdapter2", String.valueOf(viewPager.getChildCount()));
                    // Builds one payload per StyleWriteItem across all adapter pages. The trailing
                    // empty page is not a StyleWriteFragment, so it is skipped. bit_child walks
                    // bitmapList in the same order, so the k-th item is paired with bitmap k.
                    arr_upload_data = new ArrayList<>();

                    int bit_child = 0;
                    for(int i=0; i<adapter.getCount(); i++) {
                        Fragment fragment = adapter.getItem(i);

                        if (fragment instanceof StyleWriteFragment) {
                            List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();

                            if (contentDataList != null) {
                                for (ContentElementData contentElementData : contentDataList) {
                                    if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {

                                        Styles_Contents_upload styles_contents_upload = new Styles_Contents_upload();
                                        Bitmap photo = bitmapList.get(bit_child);
                                        // Tag positions are stored in screen pixels of a page that
                                        // is as wide as the screen, and these ratios convert them
                                        // to bitmap pixels. For a 2000×1500 bitmap on a 1000 px
                                        // screen: rateW = 2.0, realImageHeight = 1500 / 2000 ×
                                        // 1000 = 750 and rateH = 1500 / 750 = 2.0. A tag at (300,
                                        // 200) is therefore sent as (600, 400).
                                        int b_width = photo.getWidth();
                                        float b_height = photo.getHeight();
                                        float rateW = (float) b_width / displayMetrics.widthPixels;
                                        int realImageHeight = (int) (b_height / b_width * displayMetrics.widthPixels);
                                        float rateH = b_height / realImageHeight;

                                        List<CommonMoveData> coordinate_data = ((StyleWriteItem)contentElementData.baseControl).getCoordinate_data();
                                        if(coordinate_data != null){

                                            for(int j=0; j<coordinate_data.size(); j++){

                                                StyleUploadProduct styleUploadProduct = new StyleUploadProduct();

                                                float calWidth = coordinate_data.get(j).x * rateW;
                                                float calHeight = coordinate_data.get(j).y * rateH;
                                                styleUploadProduct.x_coordinate = (int)calWidth;
                                                styleUploadProduct.y_coordinate = (int)calHeight;

                                                Log.d("devlogTYYYYPE", coordinate_data.get(j).type);
                                                Upload_More_Product product = new Upload_More_Product();

                                                // A tag of type "product_search" is sent as a listed
                                                // product with its product and option ids. Any other
                                                // type is sent as unlisted, with free-text name,
                                                // option name and brand.
                                                if(coordinate_data.get(j).type.equals("product_search")){
                                                    product.product_type = "listed";
                                                    product.product_id = coordinate_data.get(j).p_id;
                                                    product.products_option_id = coordinate_data.get(j).p_option_id;

                                                }else{
                                                    product.product_type = "unlisted";
                                                    product.name = coordinate_data.get(j).p_name;
                                                    product.option_name = coordinate_data.get(j).p_option_name;
                                                    product.brand_name = coordinate_data.get(j).p_brand;
                                                }

                                                styleUploadProduct.more_product = product;
                                                styles_contents_upload.styles_contents_points.add(styleUploadProduct);
                                            }
                                        }

                                        styles_contents_upload.description = ((StyleWriteItem)contentElementData.baseControl).getDescrition();

                                        // Hashtags and recipes are set only when their lists are
                                        // non-empty, so empty lists leave those payload fields at
                                        // their defaults.
                                        if(((StyleWriteItem)contentElementData.baseControl).getHastagsList().size()>0){
                                            styles_contents_upload.hashtags = ((StyleWriteItem)contentElementData.baseControl).getHastagsList();
                                        }

                                        if(((StyleWriteItem)contentElementData.baseControl).getRecipesList().size() > 0){
                                            styles_contents_upload.recipes = ((StyleWriteItem)contentElementData.baseControl).getRecipesList();
                                        }

                                        // Gson serialises the payload here only so that it can be
                                        // logged.
                                        Gson gson = new Gson();
                                        String values = gson.toJson(styles_contents_upload);
                                        Log.d("devlogVCVVVVVD",values);
                                        arr_upload_data.add(styles_contents_upload);
                                        bit_child++;
                                    }
                                }
                            }
                        }
                    }

                    // Sends the payloads one at a time with the index counting up from 0, then
                    // publishes the style after the last one.
                    settttt_new(arr_upload_data.size(), arr_upload_data);

                }
            }

        });

        tv_write = findViewById(R.id.tv_write);

        // With clip-to-padding off and side padding, the neighbouring pages show at the edges of
        // the current one.
        viewPager = findViewById(R.id.viewpager);
        viewPager.setClipToPadding(false);
        // Keeps up to ten pages on each side alive. That covers ten image pages plus the empty
        // page, so the fragments that the submit loops read keep their content lists.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setPadding(margin, 0, margin, 0);
        viewPager.setPageMargin(middle);
        // The adapter is backed by the fragments list. addItem and deleteItem change the pages
        // that the pager shows.
        adapter = new StyleWritePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // the trailing empty page has no title of its own
                if(bitmapList.size() == position){
                    return;
                }

                // For example, on page index 2 with 5 images, the title reads "(3/5)".
                String title = "("+(position+1)+"/"+bitmapList.size()+")";
                tv_title.setText(title);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Asks for READ_EXTERNAL_STORAGE through TedPermission. Once it is granted, it opens a chooser
     * that offers the camera as the main intent and a gallery pick as an extra option, and both
     * return to onActivityResult under PICK_IMAGE_ID. When permission is denied, it shows a toast.
     */
    private void initMedia(){

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera intent gets an output file only if a camera app resolves and
                // createImageFile succeeds. Otherwise the photo comes back through the result
                // data.
                if (takePictureIntent.resolveActivity(Objects.requireNonNull(mContext).getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }
                    // Continue only if the File was successfully created

                    if (photoFile != null) {
                        // The FileProvider URI gives the camera app write access to the
                        // app-specific file that createImageFile created.
                        Uri photoURI = FileProvider.getUriForFile(mContext,
                                "com.example.cameratutorial.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }
                }

                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Asks for read access to the returned URIs, which getImagePathFromInputStreamUri
                // then copies into the cache.
                pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                // multiple selection is offered only on the first pick
                if(is_init){
                    is_init = false;
                    pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                // The camera intent is the chooser's target, and pickIntent is added through
                // EXTRA_INITIAL_INTENTS so both appear in one list.
                Intent chooserIntent = Intent.createChooser(takePictureIntent, "Select File");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

                startActivityForResult(chooserIntent, PICK_IMAGE_ID);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(mContext, "권한 거부를 선택하였습니다", Toast.LENGTH_SHORT).show();
            }

        };

        TedPermission.with(mContext)
                .setPermissionListener(permissionlistener)
                .setRationaleTitle("‘우리의 식탁’에서 사용자의\n카메라 및 앨범에 접근하고자 합니다.")
                .setRationaleMessage("[선택적 접근권한] 사진 등록을 위해 앨범에 접근하고자 합니다 ")
                .setDeniedTitle("카메라 및 앨범 접근 동의 재요청")
                .setDeniedMessage("[설정] -> [권한]에서 ‘저장공간’을 허용 해주세요.")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();

    }

    /**
     * Clears and nulls the shared static bitmapList. Remove_failed_image checks isDestroyed before
     * it touches the list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bitmapList.clear();
        bitmapList = null;
    }

    /**
     * Handles the image picker result, plus the recipe, hashtag and product lists that child
     * screens return. New images are compressed, their paths appended to file_name and their
     * bitmaps to bitmapList at the same index. Uploads start if a style id exists, and the pages
     * are rebuilt when any image was added.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Counts the images added in this call. Only when it is above zero are the pages rebuilt
        // at the end.
        int upload_count = 0;

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PICK_IMAGE_ID) {

                // Compressor writes a smaller copy of each image to a new file. Its path and
                // decoded bitmap are what the screen stores and uploads.
                Compressor compressor = new Compressor(mContext);

                if(data != null){
                    // With multiple selection, the picked items arrive as ClipData instead of a
                    // single data URI.
                    if(data.getClipData() != null){ // 갤러리 멀티
                        ClipData clipData = data.getClipData();

                        if(clipData != null) {
                            for (int i=0; i < clipData.getItemCount(); i++) {

                                Uri imageUri = clipData.getItemAt(i).getUri();
                                try {
                                    // Each URI is first copied into a cache file, because the
                                    // content may not be reachable as a file path. Items without a
                                    // path are skipped.
                                    String real_file_path = getImagePathFromInputStreamUri(imageUri);
                                    if(real_file_path == null){
                                        continue;
                                    }

                                    // The limit is checked per image against the current list
                                    // size. With 8 images already present and 4 picked, two are
                                    // added and two toasts are shown.
                                    if(bitmapList.size() < 10) {
                                        File b_file = compressor.compressToFile(new File(real_file_path));
                                        file_name.add(b_file.getAbsolutePath());
                                        bitmapList.add(BitmapFactory.decodeFile(b_file.getAbsolutePath()));
                                        upload_count++;

                                    }else{
                                        Toast.makeText(mContext, "최대 10장까지만 등록 가능합니다", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }else{ // 사진 촬영 or 갤러리

                        // A single result is either one gallery URI or a camera shot. A camera
                        // shot with data but no URI falls through to mCurrentPhotoPath.
                        Uri uri = data.getData();

                        try {
                            if(uri != null) {
                                if(uri.getPath() != null){
                                    String real_file_path = getImagePathFromInputStreamUri(uri);
                                    // If there is no path, this throws, and the catch below skips
                                    // adding the image.
                                    if(real_file_path == null) throw new FileNotFoundException(uri.toString());
                                    Log.d("devlog_file_path_1_first", real_file_path);

                                    if(bitmapList.size() < 10){
                                        File b_file = compressor.compressToFile(new File(real_file_path));
                                        file_name.add(b_file.getAbsolutePath());
                                        bitmapList.add(BitmapFactory.decodeFile(b_file.getAbsolutePath()));
                                        upload_count++;

                                    }else{
                                        Toast.makeText(mContext, "최대 10장까지만 등록 가능합니다", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else if (mCurrentPhotoPath != null) {
                                // A result with no data URI is taken to be the camera photo,
                                // written to the file that createImageFile created.
                                File file = new File(mCurrentPhotoPath);

                                if(bitmapList.size() < 10){
                                    File b_file2 = compressor.compressToFile(file);
                                    file_name.add(b_file2.getAbsolutePath());
                                    bitmapList.add(BitmapFactory.decodeFile(b_file2.getAbsolutePath()));
                                    upload_count++;

                                }else{
                                    Toast.makeText(mContext, "최대 10장까지만 등록 가능합니다", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                }else if(mCurrentPhotoPath != null){

                    // A null data intent is also treated as a camera shot saved to the
                    // EXTRA_OUTPUT file.
                    File file = new File(mCurrentPhotoPath);

                    if(bitmapList.size() < 10){
                        try {

                            File b_file = compressor.compressToFile(file);
                            file_name.add(b_file.getAbsolutePath());
                            bitmapList.add(BitmapFactory.decodeFile(b_file.getAbsolutePath()));
                            upload_count++;

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(mContext, "최대 10장까지만 등록 가능합니다", Toast.LENGTH_SHORT).show();
                    }

                }

                Log.d("devlogGall", "Gall");
                // Starts the serial upload at the first entry of file_name once style_id is known.
                // Before that, createStyleId starts it when the id arrives.
                if(style_id != -1){
                    uploadImage(file_name.size(), file_name);
                }

            }
        }

        // The blocks below match on resultCode alone, so the child screens must return 9999, 9998
        // or 9997 as their result code.
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("devlogGall", "not Gall");
        if (resultCode == STYLE_WRITE_RECIPE_ITEM_CODE) {

            // The list is rebuilt from the "style_tag_list" extra, and entries that are not
            // RecipeItem are dropped. An empty list is still passed on.
            recipeItems = new ArrayList<>();
            Log.d("devlogAAAdasf", "ASfd");
            if (data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    Serializable obj_recipe = bundle.getSerializable("style_tag_list");

                    if(obj_recipe instanceof ArrayList){
                        for(Object obj : (ArrayList<?>) obj_recipe){
                            if(obj instanceof RecipeItem){
                                recipeItems.add((RecipeItem)obj);
                            }
                        }
                    }
                }
            }

            // The returned recipes, hashtag or products are applied only to the item on the page
            // that is currently shown.
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if(fragment instanceof StyleWriteFragment){
                List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();
                if(contentDataList != null){
                    for(ContentElementData contentElementData : contentDataList){
                        if(contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM){
                            ((StyleWriteItem)contentElementData.baseControl).addRecipe(recipeItems);
                        }
                    }
                }

                Log.d("devlogSize_vvvvvvvvv", String.valueOf(recipeItems.size()));
                Log.d("devlogCITEM", String.valueOf( viewPager.getCurrentItem()));
            }
        }

        if(resultCode == STYLE_WRITE_HASH_TAG_ITEM_CODE){

            if (data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    // A single hashtag arrives as an "id" and a "name", and is added to the
                    // current page's item as a Hastags object.
                    int id = bundle.getInt("id");
                    String name = bundle.getString("name");

                    Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                    if(fragment instanceof StyleWriteFragment){
                        List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();
                        if(contentDataList != null){
                            for(ContentElementData contentElementData : contentDataList){
                                if(contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM){

                                    Hastags hastags = new Hastags();
                                    hastags.id = id;
                                    hastags.name = name;


                                    ((StyleWriteItem)contentElementData.baseControl).addHashTag(hastags);
                                }
                            }
                        }
                    }

                }
            }

        }

        if(resultCode == STYLE_WRITE_PRODUCT_ITEM_CODE){

            // Product tags arrive as a list of CommonMoveData under "style_product_list", and
            // setProductTagCount hands them to the current page's item.
            coordinate_data = new ArrayList<>();
            if (data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    Serializable obj_recipe = bundle.getSerializable("style_product_list");

                    if(obj_recipe instanceof ArrayList){
                        for(Object obj : (ArrayList<?>) obj_recipe){
                            if(obj instanceof CommonMoveData){
                                coordinate_data.add((CommonMoveData) obj);
                            }
                        }

                        Log.d("devlogCALL", String.valueOf(coordinate_data.size()));
                        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                        if(fragment instanceof StyleWriteFragment){
                            List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();
                            if(contentDataList != null){
                                for(ContentElementData contentElementData : contentDataList){
                                    if(contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM){
                                        ((StyleWriteItem)contentElementData.baseControl).setProductTagCount(coordinate_data);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // Adds a StyleWriteFragment for every index in bitmapList, then an empty page if the
        // adapter holds fewer than ten pages. On a first pick of 3 images, the pages become 0, 1,
        // 2 plus the empty page, 4 in all.
        if(upload_count > 0){
            Log.d("devlogBitmapList", String.valueOf(bitmapList.size()));
            for(int i=0; i<bitmapList.size(); i++){

                Log.d("devlogAdd","Add");
                StyleWriteFragment fragment = StyleWriteFragment.newInstance(i);
                adapter.addItem(fragment);
            }

            if(adapter.getCount() < 10){
                StyleWriteEmptyFragment fragment = new StyleWriteEmptyFragment();
                adapter.addItem(fragment);
            }

            // Shows the pager in place of the add box, sets the title to "(current/total)" and
            // enables submit.
            if(bitmapList.size() > 0){
                style_add_empty.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                String title = "("+(viewPager.getCurrentItem()+1)+"/"+bitmapList.size()+")";
                tv_title.setText(title);
                btn_write_ok.setEnabled(true);
                tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.accent_product_detail_rating));
            }
        }
    }

    /**
     * Edit submit, step one: deletes the removed content ids on the server one at a time, with the
     * index size = total − count counting up from 0. Any unsuccessful answer dismisses the loading
     * dialog and stops the chain. Once count reaches 0, it goes on to upload the waiting files.
     */
    private void deleteImage_wating(int count, List<Integer> style_array){

        int size = style_array.size() - count;

        if(count == 0){
            Log.d("devlogEEEEEDDDDIT", "edit2 : "+wating_upload_file_name.size());
            uploadImage_wating(wating_upload_file_name.size(), wating_upload_file_name);
            return;
        }

        Log.d("devlogRemoveId_wait", "style_id : "+style_id +"   arr_styles_content_id :"+ String.valueOf(style_array.get(size)));
        UserInfo userInfo = UserInfo.get(mContext);
        APIHelper.enqueueWithRetry(RestClient.getClient().deleteStyleContent(style_id, style_array.get(size), userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                if (response.isSuccessful()) {
                    CommonResult result = response.body();
                    if(result != null){

                        if(result.success){
                            Log.d("devlogRemoveId_wait삭제완료", "style_id : "+style_id +"   arr_styles_content_id :"+ String.valueOf(style_array.get(size)));
                            deleteImage_wating(count-1, style_array);
                        } else {
                            hide_loading();
                            Log.d("devlogREMOVE_wait", "fail4");
                        }
                    }else{
                        hide_loading();
                        Log.d("devlogREMOVE_wait", "fail3");
                    }
                }else{
                    hide_loading();
                    Log.d("devlogREMOVE_wait", "fail2");
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                hide_loading();
                Log.d("devlogREMOVE_wait", "fail1");
            }
        });

    }

    /**
     * Edit submit, step two: uploads the waiting files one at a time in list order and appends
     * each returned content id to arr_styles_content_id. When count reaches 0, it builds the
     * payloads for all pages the same way as a new-post submit and hands them to settttt_new.
     */
    private void uploadImage_wating(int count, List<String> file_array){

        UserInfo userInfo = UserInfo.get(mContext);
        int size = file_array.size() - count;

        if(count == 0){

            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            Log.d("devlogBlack", "non block");
            arr_upload_data = new ArrayList<>();

            // bit_child moves in step with the page items, so each item's tag coordinates are
            // scaled by the size of its own bitmap. This follows the same ratios as the new-post
            // submit.
            int bit_child = 0;
            for(int i=0; i<adapter.getCount(); i++) {
                Fragment fragment = adapter.getItem(i);

                if (fragment instanceof StyleWriteFragment) {
                    List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();

                    if (contentDataList != null) {
                        for (ContentElementData contentElementData : contentDataList) {
                            if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {

                                Styles_Contents_upload styles_contents_upload = new Styles_Contents_upload();
                                Bitmap photo = bitmapList.get(bit_child);
                                int b_width = photo.getWidth();
                                float b_height = photo.getHeight();
                                float rateW = (float) b_width / displayMetrics.widthPixels;
                                int realImageHeight = (int) (b_height / b_width * displayMetrics.widthPixels);
                                float rateH = b_height / realImageHeight;

                                List<CommonMoveData> coordinate_data = ((StyleWriteItem)contentElementData.baseControl).getCoordinate_data();
                                if(coordinate_data != null){

                                    for(int j=0; j<coordinate_data.size(); j++){

                                        StyleUploadProduct styleUploadProduct = new StyleUploadProduct();

                                        float calWidth = coordinate_data.get(j).x * rateW;
                                        float calHeight = coordinate_data.get(j).y * rateH;
                                        styleUploadProduct.x_coordinate = (int)calWidth;
                                        styleUploadProduct.y_coordinate = (int)calHeight;

                                        Log.d("devlogTYYYYPE", coordinate_data.get(j).type);
                                        Upload_More_Product product = new Upload_More_Product();

                                        if(coordinate_data.get(j).type.equals("product_search")){
                                            product.product_type = "listed";
                                            product.product_id = coordinate_data.get(j).p_id;
                                            product.products_option_id = coordinate_data.get(j).p_option_id;

                                        }else{
                                            product.product_type = "unlisted";
                                            product.name = coordinate_data.get(j).p_name;
                                            product.option_name = coordinate_data.get(j).p_option_name;
                                            product.brand_name = coordinate_data.get(j).p_brand;
                                        }

                                        styleUploadProduct.more_product = product;
                                        styles_contents_upload.styles_contents_points.add(styleUploadProduct);
                                    }
                                }

                                styles_contents_upload.description = ((StyleWriteItem)contentElementData.baseControl).getDescrition();

                                if(((StyleWriteItem)contentElementData.baseControl).getHastagsList().size()>0){
                                    styles_contents_upload.hashtags = ((StyleWriteItem)contentElementData.baseControl).getHastagsList();
                                }

                                if(((StyleWriteItem)contentElementData.baseControl).getRecipesList().size() > 0){
                                    styles_contents_upload.recipes = ((StyleWriteItem)contentElementData.baseControl).getRecipesList();
                                }

                                Gson gson = new Gson();
                                String values = gson.toJson(styles_contents_upload);
                                Log.d("devlogVCVVVVVD",values);
                                arr_upload_data.add(styles_contents_upload);
                                bit_child++;
                            }
                        }
                    }
                }
            }

            Log.d("devlog최종", "사이즈 : "+arr_upload_data.size());
            settttt_new(arr_upload_data.size(), arr_upload_data);

            return;
        }

        try {

            // The server takes the credentials as text/plain parts and the image as the multipart
            // part named "file", with the file's own name.
            RequestBody provider = RequestBody.create(MediaType.parse("text/plain"), userInfo.provider);
            RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), userInfo.userId);
            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), userInfo.accessToken);

            File imgFile = new File(file_array.get(size));
            RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", imgFile.getName(), file);
            APIHelper.enqueueWithRetry(RestClient.getClient().uploadStyleImage(style_id, body, provider, uid, token), 3, new Callback<StyleImageUploadResult>() {
                @Override
                public void onResponse(Call<StyleImageUploadResult> call, Response<StyleImageUploadResult> response) {
                    if (response.isSuccessful()) {
                        StyleImageUploadResult result = response.body();
                        if(result != null && result.success){
                            APIHelper.SUCCESS(call);
                            Log.d("devlogUpload","success");
                            // The id is appended, so it follows the ids of the contents that
                            // already existed, in upload order.
                            styles_content_id = result.data.id;
                            arr_styles_content_id.add(styles_content_id);
                            // The next upload starts only after a successful one. Any other
                            // answer ends the chain and hides the loading dialog.
                            uploadImage_wating(count-1, file_array);

                            Log.d("devlog_wa_content_id", String.valueOf(styles_content_id));
                            return;
                        }

                    }
                    hide_loading();
                }

                @Override
                public void onFailure(Call<StyleImageUploadResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    hide_loading();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads image files one at a time in list order and records each returned content id in
     * arr_styles_content_id. The index is file_array.size() - count, counting up from 0. An image
     * whose upload fails is removed with Remove_failed_image before the next one is sent.
     */
    private void uploadImage(int count, List<String> file_array){

        UserInfo userInfo = UserInfo.get(mContext);
        int size = file_array.size() - count;

        if(count == 0){
            Log.d("devlogDone", "done");
            return;
        }

        try {

            RequestBody provider = RequestBody.create(MediaType.parse("text/plain"), userInfo.provider);
            RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), userInfo.userId);
            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), userInfo.accessToken);

            // The path is read from file_name, which is the list that Remove_failed_image
            // shortens.
            File imgFile = new File(file_name.get(size));
            RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", imgFile.getName(), file);
            APIHelper.enqueueWithRetry(RestClient.getClient().uploadStyleImage(style_id, body, provider, uid, token), 3, new Callback<StyleImageUploadResult>() {
                @Override
                public void onResponse(Call<StyleImageUploadResult> call, Response<StyleImageUploadResult> response) {
                    if (response.isSuccessful()) {
                        StyleImageUploadResult result = response.body();
                        if(result != null && result.success){
                            APIHelper.SUCCESS(call);
                            Log.d("devlogUpload","success");
                            // The id is appended, so the order of arr_styles_content_id is the
                            // order in which the uploads complete one after another.
                            styles_content_id = result.data.id;
                            arr_styles_content_id.add(styles_content_id);
                            // The next upload is queued before this page's overlay is hidden. A
                            // failed image is dropped below and the chain goes on in the same way.
                            uploadImage(count-1, file_array);

                            // hide the loading overlay of the page whose image was just uploaded
                            for(int i=0; i<viewPager.getChildCount(); i++) {
                                Fragment fragment = adapter.getItem(i);

                                if (fragment instanceof StyleWriteFragment) {
                                    List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();

                                    if (contentDataList != null) {
                                        for (ContentElementData contentElementData : contentDataList) {
                                            if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {
                                                if(((StyleWriteItem)contentElementData.baseControl).getPosition() == size){
                                                    ((StyleWriteItem)contentElementData.baseControl).invisible_gradient();
                                                    ((StyleWriteItem)contentElementData.baseControl).invisible_progress();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                            Log.d("devlogstyles_content_id", String.valueOf(styles_content_id));
                            return;
                        }

                    }
                    // After a failed upload, file_name loses that entry and count drops by one, so
                    // the index stays the same and lands on the next file. For example, with 3
                    // files and index 1 failing, the list shrinks to 2 and the next call gives 2 −
                    // 1 = 1, which is the former third file.
                    Remove_failed_image(size);
                    uploadImage(count-1, file_array);
                }

                @Override
                public void onFailure(Call<StyleImageUploadResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    Remove_failed_image(size);
                    uploadImage(count-1, file_array);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends payload i to content id arr_styles_content_id[i], with the index size = total − count
     * counting up. With 2 payloads, count goes 2 → index 0, then 1 → index 1, then 0 → publish. A
     * step goes on only after the previous one succeeds. Publishing calls writeStyle; on success
     * it dismisses the dialog, finishes this screen and the activities that MainActivity holds for
     * redirection, and opens RedirectActivity.
     */
    private void settttt_new(int count, List<Styles_Contents_upload> style_array){

        UserInfo userInfo = UserInfo.get(mContext);
        int size = style_array.size() - count;

        Log.d("devlogSize", String.valueOf(size + " = " + style_array.size() + " - " + count));
        if(count == 0){

            Call<CommonResult> call3 = RestClient.getClient().writeStyle(style_id, userInfo.provider, userInfo.userId, userInfo.accessToken);

            APIHelper.enqueueWithRetry(call3, 3, new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (response.isSuccessful()) {
                        CommonResult result = response.body();
                        if(result != null){

                            if(result.success){
                                APIHelper.SUCCESS(call3);
                                Log.d("devlogCall 4", "발행");

                                // hide_loading is called before finish, because hide_loading does
                                // nothing once the activity is finishing.
                                StyleWriteMain.this.hide_loading();
                                StyleWriteMain.this.finish();

                                MainActivity mainActivity = MainActivity.getActivity();
                                if(mainActivity != null){

                                    // Finishes each redirect activity that MainActivity lists,
                                    // then clears that list, before opening the style page.
                                    List<Activity> redireact_activty = mainActivity.getRedireact_activty();

                                    if(redireact_activty != null){
                                        for(int i=0; i <redireact_activty.size(); i++){

                                            Activity redireact_activity = redireact_activty.get(i);
                                            if(redireact_activity != null){
                                                redireact_activity.finish();
                                            }
                                        }
                                    }

                                    mainActivity.clearRedireact_activty();

                                }

                                // RedirectActivity gets type "style_mypage", is_new set to true
                                // and the edit flag, so it can tell a new post from an edit.
                                Intent intent = new Intent(mContext, RedirectActivity.class);
                                intent.putExtra("type", "style_mypage");
                                intent.putExtra("is_new",true);
                                intent.putExtra("is_edit", is_edit);
                                startActivity(intent);
                                overridePendingTransition(R.anim.common_slide_in_y, R.anim.common_fade_out_none);

                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    hide_loading();
                }
            });

            return;
        }

        // The body carries the credentials together with the payload object under
        // "styles_content".
        HashMap<String, Object> map = new HashMap<>();
        map.put("provider",userInfo.provider);
        map.put("uid",userInfo.userId);
        map.put("token",userInfo.accessToken);
        map.put("styles_content", style_array.get(size));

        Log.d("devlogIDDDD", "style_id :"+style_id+"  arr_styles_content_id : "+String.valueOf(arr_styles_content_id.get(size)));
        APIHelper.enqueueWithRetry(RestClient.getClient().uploadStyleContents(style_id, arr_styles_content_id.get(size), map), 3, new Callback<StyleContentsUploadResult>() {
            @Override
            public void onResponse(Call<StyleContentsUploadResult> call, Response<StyleContentsUploadResult> response) {
                if (response.isSuccessful()) {
                    StyleContentsUploadResult result = response.body();
                    if(result != null){
                        if(result.success){
                            APIHelper.SUCCESS(call);
                            Log.d("devlogCall333", "Call1");
                            // Continues only on success. Any other outcome logs and hides the
                            // loading dialog.
                            settttt_new(count-1, style_array);
                        }else{
                            hide_loading();
                            Log.d("devlogCall333", "Call2");
                        }
                    }else{
                        hide_loading();
                        Log.d("devlogCall333", "Call3");
                    }
                }else{
                    hide_loading();
                    Log.d("devlogCall333", "Call4");
                }
            }

            @Override
            public void onFailure(Call<StyleContentsUploadResult> call, Throwable t) {
                hide_loading();
                Log.d("devlogCall333", "Call5");
            }
        });

    }

    /**
     * Sends a single payload to styles_content_id and, once that succeeds, publishes with
     * writeStyle and opens RedirectActivity. Unlike settttt_new, it neither touches the loading
     * dialog nor passes is_edit.
     */
    private void settttt(Styles_Contents_upload contents_upload){
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(contents_upload);
        Log.d("devlogToJson", json);

        UserInfo userInfo = UserInfo.get(mContext);
        RequestBody provider = RequestBody.create(MediaType.parse("text/plain"), userInfo.provider);
        RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), userInfo.userId);
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), userInfo.accessToken);
        HashMap<String, Object> params = new HashMap();
        params.put("provider",userInfo.provider);
        params.put("uid",userInfo.userId);
        params.put("token",userInfo.accessToken);
        params.put("styles_content", contents_upload);

        APIHelper.enqueueWithRetry(RestClient.getClient().uploadStyleContents(style_id, styles_content_id, params), 3, new Callback<StyleContentsUploadResult>() {
            @Override
            public void onResponse(Call<StyleContentsUploadResult> call, Response<StyleContentsUploadResult> response) {
                if (response.isSuccessful()) {
                    StyleContentsUploadResult result = response.body();
                    if(result != null){
                        if(result.success){
                            APIHelper.SUCCESS(call);
                            Log.d("devlogCall333", "Call1");
                            Log.d("devlogResult", gson.toJson(result));


                            Call<CommonResult> call3 = RestClient.getClient().writeStyle(style_id, userInfo.provider, userInfo.userId, userInfo.accessToken);
                            APIHelper.enqueueWithRetry(call3, 3, new Callback<CommonResult>() {
                                @Override
                                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                                    if (response.isSuccessful()) {
                                        CommonResult result = response.body();
                                        if(result != null){

                                            if(result.success){
                                                APIHelper.SUCCESS(call3);
                                                Log.d("devlogCall 4", "발행");
                                                finish();

                                                Intent intent = new Intent(mContext, RedirectActivity.class);
                                                intent.putExtra("type", "style_mypage");
                                                intent.putExtra("is_new",true);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.common_slide_in_y, R.anim.common_fade_out_none);
                                            }

                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<CommonResult> call, Throwable t) {
                                }
                            });
                        }else{
                            Log.d("devlogCall333", "Call2");
                        }
                    }else{
                        Log.d("devlogCall333", "Call3");
                    }
                }else{
                    Log.d("devlogCall333", "Call4");
                }
            }

            @Override
            public void onFailure(Call<StyleContentsUploadResult> call, Throwable t) {
                Log.d("devlogCall333", "Call5");
            }
        });

    }

    /**
     * Returns an empty map when the stored user is not valid. Otherwise it returns provider, uid
     * and, under "token", the user's snsToken, whereas the requests above send accessToken.
     */
    public Map<String, Object> loggedinUserParam() {
        UserInfo userInfo = UserInfo.get(mContext);
        if (!userInfo.isValid()) {
            return new HashMap<String, Object>();
        }
        Map<String, Object> param = new HashMap<>();
        param.put("provider", userInfo.provider);
        param.put("uid", userInfo.userId);
        param.put("token", userInfo.snsToken);
        return param;
    }

    /**
     * Swaps the trailing empty page for a new image page. It removes the last page, appends the
     * given bitmaps, adds a page for the last bitmap index, moves one page forward and then
     * re-adds an empty page if there is room. With 3 images plus the empty page, the pages become
     * 0 to 3 plus a new empty page.
     */
    public void Add_image(List<Bitmap> result, boolean is_edit, int position){
        adapter.deleteItem(adapter.getCount() - 1);

        for(int i=0; i<result.size(); i++){
            bitmapList.add(result.get(i));
        }
        StyleWriteFragment fragment = StyleWriteFragment.newInstance(bitmapList.size()-1, is_edit, position);
        adapter.addItem(fragment);
        // No animation, so the title below reads the new current page at once.
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1, false);

        // The empty page is added back only when the adapter is not flagged as in the middle of
        // adding.
        if(!adapter.adding){
            if(adapter.getCount() < 10){
                StyleWriteEmptyFragment fragmentEmpty = new StyleWriteEmptyFragment();
                adapter.addItem(fragmentEmpty);
            }
        }

        if(adapter.getCount() > 0){
            String title = "("+(viewPager.getCurrentItem()+1)+"/"+bitmapList.size()+")";
            tv_title.setText(title);
            btn_write_ok.setEnabled(true);
            tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.accent_product_detail_rating));
        }
    }

    /**
     * Hides the gradient and progress overlay on the page item whose position equals the given
     * one.
     */
    public void offloading_AddOneImageLoading(int position){

        for(int j=0; j<viewPager.getChildCount(); j++) {
            Fragment fragment = adapter.getItem(j);

            if (fragment instanceof StyleWriteFragment) {
                List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).getContentList();

                if (contentDataList != null) {
                    for (ContentElementData contentElementData : contentDataList) {
                        if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {
                            if(((StyleWriteItem)contentElementData.baseControl).getPosition() == position){

                                ((StyleWriteItem)contentElementData.baseControl).invisible_gradient();
                                ((StyleWriteItem)contentElementData.baseControl).invisible_progress();
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * New-post mode: takes an image whose upload failed off its page and out of bitmapList and
     * file_name, so the content ids of later uploads stay in page order, and tells the user.
     */
    public void Remove_failed_image(int position){
        // Once the screen is destroyed bitmapList is null and there is no page left to take off.
        if(isDestroyed()){
            return;
        }
        Toast.makeText(mContext, "이미지 업로드에 실패했습니다", Toast.LENGTH_SHORT).show();
        // The adapter page, the bitmap and the path are removed at the same index, so the three
        // stay aligned.
        adapter.deleteItem(position);
        bitmapList.remove(position);
        file_name.remove(position);
        // A size of 9 means the list was full at 10, when no empty page existed, so the slot page
        // is added back.
        if(bitmapList.size() == 9){
            StyleWriteEmptyFragment fragment2 = new StyleWriteEmptyFragment();
            adapter.addItem(fragment2);
        }
        // If the current page is now the trailing empty page, the pager steps back onto the last
        // image.
        if(viewPager.getCurrentItem() ==  adapter.getCount()-1){
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        }
        tv_title.setText(bitmapList.size() == 0 ? "(0/0)" : "("+(viewPager.getCurrentItem()+1)+"/"+bitmapList.size()+")");
        // Submit is disabled and greyed out once no image is left.
        if(bitmapList.size() == 0){
            btn_write_ok.setEnabled(false);
            tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.gray400));
        }
        // Later pages move up one place; upload answers and removal find pages by position.
        for(int i=position; i<bitmapList.size(); i++) {
            Fragment fragment = adapter.getItem(i);

            if (fragment instanceof StyleWriteFragment && ((StyleWriteFragment) fragment).contentList != null) {
                for (ContentElementData contentElementData : ((StyleWriteFragment) fragment).contentList) {
                    if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM && contentElementData.baseControl != null) {
                        ((StyleWriteItem) contentElementData.baseControl).position = i;
                    }
                }
            }
        }
    }

    /**
     * Removes the image on page position. In edit mode, nothing reaches the server yet: a file
     * still waiting for upload is dropped from wating_upload_file_name at position_file, while an
     * uploaded content's id moves to delete_arr_styles_content_id for submit. For a new post, the
     * content is deleted on the server first, and the page is removed only if that succeeds.
     */
    public void Remove_image(int position, boolean wating_file_name_exist, int position_file){

        if(is_edit){
            Log.d("devlogNEWPAGE3", String.valueOf(wating_file_name_exist));
            if(wating_file_name_exist){
                wating_upload_file_name.remove(position_file);
            }else{
                // already uploaded contents are deleted on the server when the edit is submitted
                delete_arr_styles_content_id.add(arr_styles_content_id.get(position));
                arr_styles_content_id.remove(position);
            }

            // file_name is not changed in edit mode, because there it holds only placeholders.
            adapter.deleteItem(position);
            bitmapList.remove(position);
            // A size of 9 means the list was full at 10 with no empty page, so the slot page is
            // added back.
            if(bitmapList.size() == 9){
                StyleWriteEmptyFragment fragment2 = new StyleWriteEmptyFragment();
                adapter.addItem(fragment2);
            }
            Log.d("devlog_bit_size", String.valueOf(bitmapList.size()));

            // The page fix-ups below run only when the adapter is not flagged as in the middle of
            // removing.
            if(!adapter.removing){

                viewPager.destroyDrawingCache();

                Log.d("devlogCCCCC", String.valueOf(viewPager.getCurrentItem()));

                if(viewPager.getCurrentItem() ==  adapter.getCount()-1){
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
                }
                if(adapter.getCount() > 0){
                    String title = "("+(viewPager.getCurrentItem()+1)+"/"+bitmapList.size()+")";
                    tv_title.setText(title);

                }

                if(bitmapList.size() == 0){
                    tv_title.setText("(0/0)");
                    btn_write_ok.setEnabled(false);
                    tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.gray400));
                }

                // The pages after the removed one move up a place, so each item's position is
                // rewritten to its new index. Upload answers and later removals find pages by that
                // index.
                for(int i=0; i<bitmapList.size(); i++) {
                    Fragment fragment = adapter.getItem(i);

                    if (fragment instanceof StyleWriteFragment) {
                        List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).contentList;

                        if (contentDataList != null) {
                            for (ContentElementData contentElementData : contentDataList) {
                                if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {
                                    if (contentElementData.baseControl != null) {
                                        Log.d("devlogI", String.valueOf(i));
                                        ((StyleWriteItem) contentElementData.baseControl).position = i;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        else{
            // Only positions that already have a content id can be deleted here. Pages still
            // waiting for their upload answer are left as they are.
            if(position < arr_styles_content_id.size()){
                Log.d("devlog_a_size", String.valueOf(adapter.getCount()));
                Log.d("devlog_po_2", String.valueOf(position));
                Log.d("devlogRemoveId", "style_id : "+style_id +"   arr_styles_content_id :"+ String.valueOf(arr_styles_content_id.get(position)));
                show_loading();
                UserInfo userInfo = UserInfo.get(mContext);
                APIHelper.enqueueWithRetry(RestClient.getClient().deleteStyleContent(style_id, arr_styles_content_id.get(position), userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<CommonResult>() {
                    @Override
                    public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                        if (response.isSuccessful()) {
                            CommonResult result = response.body();
                            if(result != null){

                                if(result.success){
                                    // Deleting on the server first means a failed request leaves
                                    // the page and all four lists unchanged.
                                    adapter.deleteItem(position);
                                    bitmapList.remove(position);
                                    arr_styles_content_id.remove(position);
                                    file_name.remove(position);
                                    if(bitmapList.size() == 9){
                                        StyleWriteEmptyFragment fragment2 = new StyleWriteEmptyFragment();
                                        adapter.addItem(fragment2);
                                    }
                                    Log.d("devlog_bit_size", String.valueOf(bitmapList.size()));

                                    if(!adapter.removing){

                                        viewPager.destroyDrawingCache();

                                        Log.d("devlogCCCCC", String.valueOf(viewPager.getCurrentItem()));

                                        if(viewPager.getCurrentItem() ==  adapter.getCount()-1){
                                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
                                        }
                                        if(adapter.getCount() > 0){
                                            String title = "("+(viewPager.getCurrentItem()+1)+"/"+bitmapList.size()+")";
                                            tv_title.setText(title);

                                        }

                                        if(bitmapList.size() == 0){
                                            tv_title.setText("(0/0)");
                                            btn_write_ok.setEnabled(false);
                                            tv_write.setTextColor(ContextCompat.getColor(mContext, R.color.gray400));
                                        }

                                        for(int i=0; i<bitmapList.size(); i++) {
                                            Fragment fragment = adapter.getItem(i);

                                            if (fragment instanceof StyleWriteFragment) {
                                                List<ContentElementData> contentDataList = ((StyleWriteFragment) fragment).contentList;

                                                if (contentDataList != null) {
                                                    for (ContentElementData contentElementData : contentDataList) {
                                                        if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {
                                                            if (contentElementData.baseControl != null) {
                                                                Log.d("devlogI", String.valueOf(i));
                                                                ((StyleWriteItem) contentElementData.baseControl).position = i;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    StyleWriteMain.this.hide_loading();
                                } else {

                                    StyleWriteMain.this.hide_loading();
                                    Log.d("devlogREMOVE", "fail4");
                                }
                            }else{
                                StyleWriteMain.this.hide_loading();
                                Log.d("devlogREMOVE", "fail3");
                            }
                        }else{
                            StyleWriteMain.this.hide_loading();
                            Log.d("devlogREMOVE", "fail2");
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResult> call, Throwable t) {
                        StyleWriteMain.this.hide_loading();
                        Log.d("devlogREMOVE", "fail1");
                    }
                });

            }
        }

    }

    /**
     * Creates an empty .jpg file for the camera to write into, in the app-specific external
     * Pictures folder. createTempFile adds its own digits after the timestamp prefix, so the names
     * do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the camera result
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Copies the content at a URI into a cache file and returns that file's path. A URI without an
     * authority, or one that cannot be opened or read, gives null, and the callers in
     * onActivityResult then skip the image. The input stream is closed in every case.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = mContext.getContentResolver().openInputStream(uri); // context needed

                File photoFile = createTemporalFileFrom(inputStream);

                filePath = photoFile.getPath();

            } catch (FileNotFoundException e) {
                // no path; null is returned
            } catch (IOException e) {
                // no path; null is returned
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
     * Returns null for a null stream. Otherwise it copies the whole stream in 8 KiB chunks and
     * closes the output stream, also after a read failure.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        File targetFile = null;

        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            // The copy goes to a new cache file with a name built from the current time.
            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);

            try {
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

    /**
     * Names the cache copy "tempFile.jpg" followed by the formatted time. In SimpleDateFormat,
     * "SS" is milliseconds, not seconds, so the name ends with the minute and then the millisecond
     * count.
     */
    private File createTemporalFile() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmSS", Locale.KOREA);
        String formatDate = df.format(c.getTime());
        return new File(mContext.getExternalCacheDir(), "tempFile.jpg"+formatDate); // context needed
    }

    // density pixel to pixel
    public float pxFromDp(Context context, float pixel){
        // Converts dp to pixels using the screen density. For example, 16 dp at density 2.75 gives
        // 44 px.
        return pixel * context.getResources().getDisplayMetrics().density;
    }

    private void initKeyboardLayout() {
    }

    /**
     * Created once with a translucent no-title theme and a spinner layout, then reused by
     * show_loading and hide_loading.
     */
    private void initLoading() {
        loading = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_dark);
    }

    /**
     * Skipped while the activity is finishing, so no dialog is shown on a closing window.
     */
    public void show_loading(){
        if(!this.isFinishing()){
            if(loading != null){
                loading.show();
            }
        }
    }

    /**
     * Also skipped while finishing. That is why settttt_new dismisses the dialog before it calls
     * finish.
     */
    public void hide_loading(){
        if(!this.isFinishing()){
            if(loading != null){
                loading.dismiss();
            }

        }
    }

}
