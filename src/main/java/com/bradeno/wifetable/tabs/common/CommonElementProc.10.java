package com.bradeno.wifetable.tabs.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.ShopScreenActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.control.ProductDetailVerticalPTitle;
import com.bradeno.wifetable.tabs.control.PublisherHead;
import com.bradeno.wifetable.tabs.control.PublisherItems;
import com.bradeno.wifetable.tabs.control.StyleDetailBanner;
import com.bradeno.wifetable.tabs.control.StyleDetailComment;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_10;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_6;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_7;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_8;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_9;
import com.bradeno.wifetable.tabs.control.StyleDetailPublisher;
import com.bradeno.wifetable.tabs.control.StyleDetailRelatedStyle;
import com.bradeno.wifetable.tabs.control.StyleWriteItem;
import com.bradeno.wifetable.tabs.ext.HashTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.ProductTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.RecipeTagSearchFragment;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds content elements to their row views. Methods that build a control store it in
 * element.baseControl so it is created only once per element. The others bind fields and click
 * handlers directly on every call.
 */
public class CommonElementProc {
    public void style_detail_head_6(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // The null check makes later binds of the same element reuse its control. That control
        // keeps the view it was built with on the first bind.
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_6(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_7(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_7(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_8(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_8(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_9(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_9(context, fragment, eventListener, element, view);
    }

    public void style_detail_head_10(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailHead_10(context, fragment, eventListener, element, view);
    }

    /**
     * Draws a 40x40 px white filled circle. The radius is half the width, so it touches all four
     * edges: center (20, 20), radius 20. Anti-aliasing smooths the rim.
     */
    private Bitmap getDot(Context context) {

        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(ContextCompat.getColor(context, R.color.white));
        p.setAntiAlias(true);

        float cx = canvas.getWidth() / 2.0f;
        float cy = canvas.getHeight() / 2.0f;
        float rad = canvas.getWidth() / 2.0f;

        canvas.drawCircle(cx, cy, rad, p);

        return b;
    }

    private Bitmap getDot_questtion(Context context) {

        // The square side is 25 dp converted to pixels by pxFromDp, so it scales with screen
        // density.
        int w = (int) pxFromDp(25f, context);

        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(ContextCompat.getColor(context, R.color.white));
        p.setAntiAlias(true);

        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.style_dot_question);
        // The decoded drawable is drawn at the top-left corner at its own decoded size.
        canvas.drawBitmap(mBitmap, 0, 0, p);

        return b;
    }

    private int getWidthOfView(View view) {
        // Passing the bare UNSPECIFIED constant gives an unspecified spec with size 0. The view
        // reports its natural size, ignoring any parent limits, so this works before layout.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    private int getHeightOfView(View view) {
        // This measures the view again, so asking for both width and height measures it twice.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Toggles the bookmark on the recipe based on its current is_bookmarked flag. A logged-out
     * user gets the login screen instead, and context must then be an Activity. A null token sends
     * nothing.
     */
    private void style_type_bookmak(Context context, RecipeItem recipe, ImageView img_bookmark){
        UserInfo userInfo = UserInfo.get(context);
        if(userInfo.isValid()) {
            if(recipe.is_bookmarked) {
                final String current_token = recipe.token;
                if(current_token != null) {
                    Call<BookMarkDelResult> getReply = RestClient.getClient().delBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, current_token, Api.getUUID(context), Api.getVersion(context),Api.app_market);
                    // The call is passed to enqueueWithRetry with 3. The local flag and icon
                    // change only after the server reports success.
                    APIHelper.enqueueWithRetry(getReply, 3, new Callback<BookMarkDelResult>() {
                        @Override
                        public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                            if (response.isSuccessful()) {

                                BookMarkDelResult retBody = response.body();
                                if (retBody.success) {
                                    APIHelper.SUCCESS(call);

                                    // Clearing the flag first means the next tap sends an add
                                    // request rather than another delete.
                                    recipe.is_bookmarked = false;
                                    BookMarkToast.del_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style_nor));
                                } else {
                                    APIHelper.FAIL(call);

                                    // A failure without an error code ends silently.
                                    if(retBody.err_code == null || retBody.err_code.isEmpty()) return;

                                    // ERR0013 is handled as a session failure. The user is logged
                                    // out and the message is shown from the logout callback.
                                    if(retBody.err_code.equals("ERR0013")){
                                        Api.logout(context, () -> {
                                            SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                        });
                                    } else {
                                        // For any other code the server's own message is shown, if
                                        // it sent one.
                                        if(retBody.err_msg == null || retBody.err_msg.isEmpty()) return;
                                        SquareToast.show(context, retBody.err_msg, 0);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                // For a non-2xx HTTP status, the status code and request URL are
                                // reported.
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                            // A transport failure is only marked failed. No message is shown, and
                            // the bookmark state stays as it was.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            } else {
                final String current_token = recipe.token;
                if(current_token != null) {
                    Call<BookMarkAddResult> getReply = RestClient.getClient().addBookMark(userInfo.provider, userInfo.userId, userInfo.accessToken, current_token, Api.getUUID(context), Api.getVersion(context),Api.app_market);
                    APIHelper.enqueueWithRetry(getReply, 3, new Callback<BookMarkAddResult>() {
                        @Override
                        public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                            if (response.isSuccessful()) {

                                BookMarkAddResult retBody = response.body();
                                if (retBody.success) {
                                    APIHelper.SUCCESS(call);

                                    // Setting the flag first means the next tap sends a delete
                                    // request.
                                    recipe.is_bookmarked = true;
                                    BookMarkToast.add_new(context, 0);
                                    img_bookmark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_style));
                                } else {
                                    APIHelper.FAIL(call);

                                    if(retBody.err_code == null || retBody.err_code.isEmpty()) return;

                                    if(retBody.err_code.equals("ERR0013")){
                                        Api.logout(context, () -> {
                                            SquareToast.show(context, StringResManager.instance(context).getString(R.string.session_fail_and_logout), 0);
                                        });
                                    } else {
                                        if(retBody.err_msg == null || retBody.err_msg.isEmpty()) return;
                                        SquareToast.show(context, retBody.err_msg, 0);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                            // Same as the delete path: no message, and the state is unchanged.
                            APIHelper.FAIL(call);
                        }
                    });
                }
            }
        } else {
            // "r_bookmark" is passed to the login screen with an empty second argument.
            Api.showLogin((Activity)context, "r_bookmark", "");
        }
    }

    public void style_publisher_items(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new PublisherItems(context, fragment, eventListener, element, view);
    }

    public void style_publisher_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new PublisherHead(context, fragment, eventListener, element, view);
    }

    public void style_wirte_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        if (element.baseControl == null)
            element.baseControl = new StyleWriteItem(context, fragment, eventListener, element, view);
    }

    /**
     * Recipe row in the recipe tag search. The check icon is red when selected and gray otherwise.
     * The layout must contain btn_check, because it is used without a null check. The fragment
     * must be a RecipeTagSearchFragment.
     */
    public void style_wirte_recipe_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        Api.safeText(R.ViewIds.style_detail_recipe_name    , element.title                 , view);
        Api.safeImage(R.ViewIds.style_detail_recipe_img    , element.title_image           , view);
        Api.safeText(R.ViewIds.level                       , Api.getLevelByRecipe(element.level) , view);
        Api.safeText(R.ViewIds.time                        , Api.getTimeByRecipe(element.time) , view);

        ImageView img_check = (ImageView) view.findViewById(R.ViewIds.img_bookmark);
        if(img_check != null) {
            if(element.is_selected) {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_red));
            } else {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_gray));
            }
        }

        LinearLayout check_layer = (LinearLayout) view.findViewById(R.ViewIds.btn_check);
        // Each tap flips is_selected and moves the fragment's count by one in the same direction.
        // The icon may be absent, but the flag and count still change.
        check_layer.setOnClickListener(v -> {
            if(element.is_selected) {
                if(img_check != null) {
                    img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_gray));
                }
                element.is_selected = false;
                ((RecipeTagSearchFragment)fragment).minusSelected_count();
            } else {
                if(img_check != null) {
                    img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_red));
                }
                element.is_selected = true;
                ((RecipeTagSearchFragment)fragment).addSelected_count();
            }
            ((RecipeTagSearchFragment)fragment).checkBottomState();
        });
    }

    public void style_wirte_hash_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        Api.safeText(R.ViewIds.tag_name    , element.title          , view);

        TextView tag_count = (TextView)view.findViewById(R.ViewIds.tag_count);
        if(tag_count != null) {
            // For example, a count of 12 shows "게시물12개".
            tag_count.setText("게시물" + element.count + "개");
        }

        // Only acts inside RedirectActivity. It returns result code 9998 with the tag's id and
        // name, then closes through onBackPressed. The receiver must match 9998.
        view.setOnClickListener(v -> {
            if (context instanceof RedirectActivity) {
                Intent intent = new Intent();
                intent.putExtra("id", element.index);
                intent.putExtra("name", element.title);

                RedirectActivity activity = (RedirectActivity) context;
                activity.setResult(9998, intent);
                activity.onBackPressed();
            }
        });
    }

    /**
     * Adds a new hash tag from what the user typed. It uses id 0 and the trimmed text. An empty
     * field yields an empty name; nothing here stops it.
     */
    public void style_wirte_hash_tag_add(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        view.setOnClickListener(v -> {
            if (context instanceof RedirectActivity && fragment instanceof HashTagSearchFragment) {
                // The fragment must be a HashTagSearchFragment; this is checked above before the
                // cast.
                String content = ((HashTagSearchFragment)fragment).edit_content.getText().toString().trim();

                Intent intent = new Intent();
                intent.putExtra("id", 0);
                intent.putExtra("name", content);

                RedirectActivity activity = (RedirectActivity) context;
                activity.setResult(9998, intent);
                activity.onBackPressed();
            }
        });
    }

    public void style_wirte_product(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        WebImageView img = (WebImageView) view.findViewById(R.ViewIds.img);
        if(img != null) {
            // Product thumbnails are always square.
            img.setAspectRatio(1.0f);
            img.loadImage(element.img);
        }

        TextView tv_title = (TextView)view.findViewById(R.ViewIds.tv_title);
        if(tv_title != null)
            tv_title.setText(element.title);

        TextView tv_price = (TextView)view.findViewById(R.ViewIds.tv_price);
        // The price goes through makeStringComma2 as a decimal string.
        if(tv_price != null)
            tv_price.setText(Api.makeStringComma2(String.valueOf(element.price)));


        TextView tv_origin_price = (TextView)view.findViewById(R.ViewIds.tv_origin_price);
        if(tv_origin_price != null) {
            // A price_origin of 0 leaves the view's existing text unchanged.
            if(element.price_origin != 0) {
                tv_origin_price.setText(String.valueOf(element.price_origin));
            }
        }

        ImageView img_check = (ImageView)view.findViewById(R.ViewIds.img_check);
        if(img_check != null) {
            if(element.is_selected) {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_red));
            } else {
                img_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_small_gray));
            }
        }

        LinearLayout check_layer = (LinearLayout) view.findViewById(R.ViewIds.btn_check);
        // Flips the selection and passes the product_id and new state to the fragment. The layout
        // must contain btn_check, and the fragment must be a ProductTagSearchFragment.
        check_layer.setOnClickListener(v -> {
            if(element.is_selected) {
                element.is_selected = false;
            } else {
                element.is_selected = true;
            }

            ((ProductTagSearchFragment)fragment).setCheckUI(element.product_id, element.is_selected);
        });
    }

    /**
     * Inside RedirectActivity, a tap always calls product_tag_user_direct, whatever the fragment
     * type.
     */
    public void style_wirte_product_add(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view){
        LinearLayout btn_add = (LinearLayout)view.findViewById(R.ViewIds.btn_go_to_user_direct);
        if(btn_add != null) {
            btn_add.setOnClickListener(v -> {
                if (context instanceof RedirectActivity) {
                    if (fragment instanceof ProductTagSearchFragment) {
                        if (((ProductTagSearchFragment)fragment).multiOptionFragment != null) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                }
                            }, 50);
                        }
                    }

                    ((RedirectActivity) context).product_tag_user_direct();
                }
            });
        }
    }

    public void style_detail_publisher(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailPublisher(context, fragment, eventListener, element, view);
    }

    public void style_detail_reply(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailComment(context, fragment, eventListener, element, view);
    }

    public void style_detail_banner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailBanner(context, fragment, eventListener, element, view);
    }

    public void style_detail_related_style(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new StyleDetailRelatedStyle(context, fragment, eventListener, element, view);
    }

    /**
     * Draws into the adapter's shared imageView rather than the given view. If it is null, nothing
     * is bound.
     */
    public void product_image_extra(final Context context, final Fragment fragment, final CommonAdapter.EventListener eventListener, final ContentElementData element, final View view, final CommonAdapter adapter) {
        if (adapter.imageView != null) {
            adapter.imageView.setProduct(true);
            // The ratio is inverted here: an imageRatio of 2.0 gives 0.5. A zero imageRatio gives
            // an infinite float, not an exception.
            adapter.imageView.setAspectRatio(1.0f / element.imageRatio);
            adapter.imageView.loadImage_productDetail(element.url);
            adapter.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping opens the shop screen with the element's url and content.
                    Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * First product image with a loading spinner. The layout must contain bottom, product_image
     * and product_detail_gradient. Unlike product_image_first, this passes imageRatio as-is,
     * without inverting it.
     */
    public void product_image_redirect_first(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view, CommonAdapter adapter){
        LinearLayout bottom = (LinearLayout) view.findViewById(R.ViewIds.bottom);

        ProgressWheel loading_progress = (ProgressWheel) view.findViewById(R.ViewIds.loading_progress);

        // The spinner starts only if it is not already spinning, so rebinding does not restart it.
        if(loading_progress != null && !loading_progress.isSpinning()) {
            loading_progress.spin();
        }

        WebImageView product_image = (WebImageView) view.findViewById(R.ViewIds.product_image);
        product_image.setProduct(true);
        // The end callback is set before loadImage, so even a load that finishes at once stops the
        // spinner.
        product_image.LoadEndcallBack(new Runnable(){
            @Override
            public void run() {
                if(loading_progress != null && loading_progress.isSpinning()) {
                    loading_progress.stopSpinning();
                }
            }
        });

        product_image.setAspectRatio(element.imageRatio);
        product_image.loadImage(element.url);

        view.setOnClickListener(v -> {
            context.startActivity( ShopScreenActivity.getIntent(context, element.url, element.content));
        });

        LinearLayout product_detail_gradient = (LinearLayout) view.findViewById(R.ViewIds.product_detail_gradient);

        // The first tap hides the bottom bar and gradient. The listener then expands the product
        // detail using the content and data_size.
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.setVisibility(View.GONE);
                product_detail_gradient.setVisibility(View.GONE);
                eventListener.setVisibleProductDetail(element.content, element.data_size);
            }
        });
    }

    public void product_image_first(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view, CommonAdapter adapter) {
        LinearLayout bottom = (LinearLayout) view.findViewById(R.ViewIds.bottom);

        WebImageView product_image = (WebImageView) view.findViewById(R.ViewIds.product_image);
        product_image.setProduct(true);
        // The ratio is inverted, as in product_image_extra: an imageRatio of 2.0 gives 0.5.
        product_image.setAspectRatio(1.0f / element.imageRatio);
        product_image.loadImage(element.url);

        view.setOnClickListener(v -> {
            context.startActivity( ShopScreenActivity.getIntent(context, element.url, element.content));
        });

        LinearLayout product_detail_gradient = (LinearLayout) view.findViewById(R.ViewIds.product_detail_gradient);

        // Same expand behavior as product_image_redirect_first, without the spinner.
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.setVisibility(View.GONE);
                product_detail_gradient.setVisibility(View.GONE);
                eventListener.setVisibleProductDetail(element.content, element.data_size);
            }
        });
    }

    public void product_detail_vertical_p_title(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null)
            element.baseControl = new ProductDetailVerticalPTitle(context, fragment, eventListener, element, view);
    }


    public void myRecipe_tag(final Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData element, View view) {
        // An empty or null title keeps whatever text the view already shows.
        if (! Api.nullOrEmpty(element.title)) {
            TextView textView = (TextView) view.findViewById(R.ViewIds.title);
            if (textView != null)
                textView.setText(element.title);
        }

        View moreLayout = (View) view.findViewById(R.ViewIds.more);
        if (moreLayout != null) {
            // The "more" link is always made visible and opens the bookmark list.
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.BOOK_MARK_LIST));
                }
            });
        }

    }

}
