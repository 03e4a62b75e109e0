/*
 * Sends the app's backend requests through Retrofit for recipe, kitchen guide, shop, search,
 * bookmark, order, cart, coupon, card, C/S and address screens, and hands each parsed result to a
 * caller-supplied EventListener. Each request method builds a Call from RestClient.getClient(),
 * often picking a signed-in or anonymous variant with UserInfo.isValid(), passes it to
 * APIHelper.enqueueWithRetry with a retry argument of 3, and reports each outcome with
 * APIHelper.SUCCESS or APIHelper.FAIL. Several methods chain requests, starting the next call only
 * inside the success branch of the previous one, so the listener receives the combined data in a
 * single callback. Loading indicators are shown before enqueueing and hidden in the callbacks, on
 * the given MainActivity, ContentViewMain or PurchaseMain, or on MainActivity.getActivity().
 */
package com.bradeno.wifetable.tabs.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.CSResult;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.CategoryTitle;
import com.bradeno.wifetable.models.CategoryTitleResult;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.CouponStatus;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryResult;
import com.bradeno.wifetable.models.KGuideViewResult;
import com.bradeno.wifetable.models.OrderDetailResult;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetailResult;
import com.bradeno.wifetable.models.ProductDetailReviewResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.PublisherDetailResult;
import com.bradeno.wifetable.models.RecipeViewResult;
import com.bradeno.wifetable.models.SearchAll;
import com.bradeno.wifetable.models.SearchAllResult;
import com.bradeno.wifetable.models.SearchRecommendResult;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.SearchTotalResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.models.kGuideListItem;
import com.bradeno.wifetable.models.kGuideListResult;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.rest.RestClient.WtableInterface;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.tabs.ext.PurchaseAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.NetworkUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single shared object, created in the static initializer and reached only through instance(); the
 * private constructor prevents any other instance, so every caller shares the public location
 * field.
 */
public class CommonRequest {
    /**
     * Assigned once when the class loads and never reassigned inside this class, so instance()
     * returns the same object for the life of the process.
     */
    private static CommonRequest instance;
    /**
     * Public and mutable; written by setLoacation, and no method in this class reads it.
     */
    public  String location;

    static {
        // Creating the instance in a static block means it exists before any caller can reach
        // instance(), so no null check or locking is needed there.
        instance = new CommonRequest();
    }

    /**
     * Private so that the static field holds the only instance.
     */
    private CommonRequest() {
    }

    /**
     * Returns the object built at class load; there is no lazy creation.
     */
    public static CommonRequest instance() {
        return instance;
    }

    /**
     * Looks up the current MainActivity on every call instead of caching it, so a callback that
     * runs later gets whatever getActivity returns at that moment. Methods that call show_loading,
     * hide_loading or read uuid and app_version through this without a null check need that
     * activity to exist both when they start and when their callbacks fire; requestPublisherHome
     * is the one caller that tests the result for null first.
     */
    private MainActivity mainActivity() {
        return MainActivity.getActivity();
    }

    /**
     * Callback surface through which the request methods deliver their results; a screen
     * implements it, and each request method calls only the one or two methods that match its
     * data. The calls come from Retrofit callbacks, so they happen after the network round trip
     * rather than during the request method. Some search requests skip this interface when the
     * fragment is a RecipeSearch or PurchaseFragment and write into that fragment's content list
     * instead.
     */
    public interface EventListener {
        /**
         * Receives one page of reviews together with the same pid, offset, option filter, sort
         * order, prior item count and media flag the caller gave requestProductReview, so the
         * implementation can tell which page and filter the data belongs to without keeping that
         * state itself.
         */
        void setProductReview(ProductDetailReviewResult result, int pid, int offset, String option_name, String order, int before_review_item_count, boolean media_review_only);

        /**
         * Receives the product detail with its first review page; for a signed-in user,
         * result.data's download_avail_coupon_list and my_coupon_list have been filled in before
         * this call.
         */
        void setProductDetail(ProductDetailResult result, ProductDetailReviewResult review_result);

        /**
         * Called by requestCarts with the cart result; for a signed-in user with cart data it is
         * called only after the delivery cost request has answered with a body.
         */
        void setCarts(CartsResult result);

        void setUserAddress(UserAddressResult result);

        /**
         * Receives the order list together with the tab index and the reload and load-more flags
         * passed to requestOrders, echoed back unchanged.
         */
        void setOrders(OrdersResult result, int curr_tab, boolean is_reload, boolean is_more);

        void setRecipeViewData(RecipeViewResult result);

        void setKGuideViewData(KGuideViewResult result);

        void setCards(CardsResult result);

        void setRecipeSearchData(SearchResult result);

        void setKGuideSearchData(SearchResult result);

        void setTotalSearchData(SearchTotalResult result);

        void setRecipeSearchRecommend(SearchRecommendResult result);

        void setRecipeSearchTheme(ThemeRecipeListResult result);

        /**
         * Receives a publisher's recipe or kitchen guide page; publisherDetail is filled only on a
         * reload, when the publisher's header data was also fetched, and is null when another page
         * is being appended.
         */
        void setKGuideListByPublisher(PublisherDetail publisherDetail, List<SearchAll> kGuideList, boolean isReload, boolean is_kguide);

        void setCSList(CSResult result);

        void setOrderDetail(OrderDetailResult result);

        void setCartsV4(CartsResultV4 result);

        void setShopExhibition(CategoryTitle result, List<Product> productsResult);

        void setKGuideExhibition(CategoryTitle result, List<kGuideListItem> productsResult);

        void setMyOrders(OrdersResult result, String query_string, boolean isReload, boolean isMore);

        void setSearchProducts(ProductsResult result);

        void setProductsWithDealer(ProductsResult result, boolean isReload, String dealer_title);

        void setMyBookMarkList(BookMarkResult data, String order, boolean isMore, boolean is_reload, int curr_tab);

        /**
         * Receives the bookmark list and the order summary fetched after it; requestBookMarkData
         * calls this only once the coupon status request has also succeeded and the cart, coupon
         * and point counts have been written to UserInfo.
         */
        void setBookMarkData(BookMarkResult result, OrderResultV4 status_result, String order, boolean is_reload, boolean is_more);

        /**
         * Not called by any method in this class; the page and offset values it carries are
         * supplied by other callers.
         */
        void setAllMyOrderList(OrderResultV4 result, int page, int _lastRequestOffset, boolean is_more, boolean is_reload);

        /**
         * The first list comes from MyCoupon after its fetch, the second from the available-coupon
         * response of requesMyCouponList.
         */
        void setMyCouponList(List<Coupon> avail_cs, List<Coupon> download_available_coupon);

        /**
         * Called to stop a pull-to-refresh indicator; the bookmark requests call it after a
         * network failure, and requestBookMarkData also calls it as soon as the orders request
         * returns a 2xx status.
         */
        void hideRefresh();

        /**
         * Called by errorToBack 1024 ms after its toast, so the screen can step back once a cart
         * request has failed.
         */
        void setPrevItem();

        /**
         * Called after network failures and, in several methods, after a 2xx response whose body
         * has success false, so the screen can offer another attempt.
         */
        void serverErrorRetry();
    }

    /**
     * Only stores the value in the public location field.
     */
    public void setLoacation(String location) {
        this.location = location;
    }


    // 키친가이드 전시 요청
    public void requestKGuideExhibition(EventListener eventListener, String category_id, int page) {
        // 키친가이드 전시 이름 호출
        MainActivity act = mainActivity();
        // Fetches the exhibition title first and requests the kitchen guide list only after the
        // title succeeds, so setKGuideExhibition receives both at once. The uuid and app version
        // come from the current MainActivity's fields, and act is used without a null check, so
        // this must run while that activity exists.
        String uuid = mainActivity().uuid;
        String app_version = mainActivity().app_version;
        // The same category_id is sent to both the title and the list endpoints, together with
        // uuid, version and market.
        Call<CategoryTitleResult> titleCall = RestClient.getClient().getKCategoryTitle(category_id, uuid, app_version, Api.app_market);

        // The indicator stays up across both calls; it is hidden in both list callbacks, and by
        // the title callbacks on a non-2xx response or a network failure.
        act.show_loading();
        APIHelper.enqueueWithRetry(titleCall, 3, new Callback<CategoryTitleResult>() {
            @Override
            public void onResponse(final Call<CategoryTitleResult> call, final Response<CategoryTitleResult> response) {
                if (response.isSuccessful()) {
                    final CategoryTitleResult exhibitionResult = response.body();
                    // Both a 2xx status and the body's own success flag are required before the
                    // list request is built; a body with success false is only recorded through
                    // APIHelper.FAIL, and the listener is not called.
                    if (exhibitionResult != null && exhibitionResult.success) {
                        APIHelper.SUCCESS(call);

                        // 키친가이드 전시 호출
                        Call<kGuideListResult> listCall = RestClient.getClient().getKGuideList(category_id, page, uuid, app_version, Api.app_market);
                        APIHelper.enqueueWithRetry(listCall, 3, new Callback<kGuideListResult>() {
                            @Override
                            public void onResponse(final Call<kGuideListResult> call, final Response<kGuideListResult> response) {
                                // Hidden before the status check so that every response to the
                                // list request, including error bodies, clears the indicator.
                                act.hide_loading();
                                if (response.isSuccessful()) {
                                    final kGuideListResult listResultData = response.body();
                                    if (listResultData != null && listResultData.success) {
                                        APIHelper.SUCCESS(call);
                                        // exhibitionResult is captured from the outer callback,
                                        // which is why it was declared final; the listener gets
                                        // the title data from the first call and the list data
                                        // from the second.
                                        eventListener.setKGuideExhibition(exhibitionResult.data, listResultData.data);
                                    } else {
                                        APIHelper.FAIL(call);
                                    }
                                } else {
                                    APIHelper.FAIL(call);
                                    // For a non-2xx status the code and the request URL are passed
                                    // to Api.showErrorWithCode to report the error.
                                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                }
                            }

                            @Override
                            public void onFailure(final Call<kGuideListResult> call, final Throwable t) {
                                // A network failure of the list request clears the indicator and
                                // records the failure; the listener is not told.
                                act.hide_loading();
                                APIHelper.FAIL(call);
                            }
                        });
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    act.hide_loading();
                }
            }

            @Override
            public void onFailure(final Call<CategoryTitleResult> call, final Throwable t) {
                // A network failure of the title request ends the sequence here, and the list is
                // never requested.
                act.hide_loading();
            }
        });
    }

    // 쇼핑 전시 요청
    public void  requestShopExhibition(Context context, EventListener eventListener, String category_id, String product_order, int page) {
        // Same two-step sequence as the kitchen guide exhibition, but the uuid and version come
        // from the given Context and loading goes through SHOW_LOADING and HIDE_LOADING, so this
        // can run from a MainActivity or a PurchaseMain.
        final String uuid = Api.getUUID(context);
        final String app_version = Api.getVersion(context);
        // 전시명 호출
        Call<CategoryTitleResult> titleCall = RestClient.getClient().getTitleWithCategory(category_id, uuid, app_version, Api.app_market);

        // Shown once for both calls; for a PurchaseMain this maps to LOADING_START.
        SHOW_LOADING(context);
        APIHelper.enqueueWithRetry(titleCall, 3, new Callback<CategoryTitleResult>() {
            @Override
            public void onResponse(final Call<CategoryTitleResult> call, final Response<CategoryTitleResult> response) {
                if (response.isSuccessful()) {
                    final CategoryTitleResult exhibitionResult = response.body();
                    // The product call is built only inside this branch, so a failed or
                    // success-false title response means no products are requested.
                    if (exhibitionResult != null && exhibitionResult.success) {
                        APIHelper.SUCCESS(call);

                        // 전시 상품 호출
                        Call<ProductsResult> productsCall = RestClient.getClient().getProductsWithCategory(page, product_order, category_id, uuid, app_version, Api.app_market);
                        // Sends page, product_order and category_id so the server returns that
                        // page of the category in that order.
                        APIHelper.enqueueWithRetry(productsCall, 3, new Callback<ProductsResult>() {
                            @Override
                            public void onResponse(final Call<ProductsResult> call, final Response<ProductsResult> response) {
                                if (response.isSuccessful()) {
                                    // Hidden before the body check so that a success-false body
                                    // also clears the indicator; on a PurchaseMain the hide runs
                                    // 240 ms later.
                                    HIDE_LOADING(context);

                                    final ProductsResult productsResult = response.body();
                                    if (productsResult != null && productsResult.success) {
                                        APIHelper.SUCCESS(call);
                                        // setShopExhibition receives the title data from the first
                                        // call and the product list from the second.
                                        eventListener.setShopExhibition(exhibitionResult.data, productsResult.data);
                                    } else {
                                        APIHelper.FAIL(call);
                                    }

                                } else {
                                    HIDE_LOADING(context);
                                    APIHelper.FAIL(call);
                                    // A non-2xx product response is reported with its status code
                                    // and URL, like the title response below.
                                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                }
                            }

                            @Override
                            public void onFailure(final Call<ProductsResult> call, final Throwable t) {
                                APIHelper.FAIL(call);
                                HIDE_LOADING(context);
                            }
                        });

                        boolean isPurchase = context instanceof PurchaseMain;
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    // A non-2xx title response clears the indicator, reports the error, and ends
                    // the sequence.
                    HIDE_LOADING(context);
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<CategoryTitleResult> call, Throwable t) {
                HIDE_LOADING(context);
                APIHelper.FAIL(call);
            }
        });
    }

    //상세보기 레시피 데이터 요청
    public void requestRecipeViewData(EventListener eventListener, Context context, Recipe recipe) {
        if(context != null)
        {
            Log.d("jdoeContext","not null");
        }

        // With no connection an alert is shown instead of a request, and its action calls this
        // method again with the same arguments, so the connectivity check runs again on each
        // attempt. The cast requires the context to be an Activity.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestRecipeViewData(eventListener, context, recipe);
            });
        } else {
            // User and device details are read only once the connection check has passed.
            UserInfo userInfo = UserInfo.get(context);
            String uuid = Api.getUUID(context);
            String app_version = Api.getVersion(context);
            Call<RecipeViewResult> recipeCall;
            WtableInterface client = RestClient.getClient();

            // Four call shapes: signed-in or anonymous, each with or without the extra "push" and
            // "android" arguments used when recipe.tag is "push". recipe.tag must be non-null
            // here, since equals is called on it.
            if (userInfo.isValid()) {
                recipeCall = recipe.tag.equals("push") ? client.getRecipeView(recipe.token, userInfo.accessToken, userInfo.provider, userInfo.userId, uuid, app_version, Api.app_market, "push", "android") : client.getRecipeView(recipe.token, userInfo.accessToken, userInfo.provider, userInfo.userId, uuid, app_version, Api.app_market);
            } else {
                recipeCall = recipe.tag.equals("push") ? client.getRecipeView_(recipe.token, userInfo.accessToken, uuid, app_version, Api.app_market, "push", "android") : client.getRecipeView(recipe.token, userInfo.accessToken, uuid, app_version, Api.app_market);
            }

            // Only MainActivity and ContentViewMain get a loading indicator; for any other context
            // none is shown, and the same instanceof chain hides it in both callbacks.
            if (context instanceof MainActivity) {
                ((MainActivity) context).show_loading();
            } else if (context instanceof ContentViewMain) {
                ((ContentViewMain) context).show_loading();
            }
            // Passes 3 as the retry argument, like every other request in this class.
            APIHelper.enqueueWithRetry(recipeCall, 3, new Callback<RecipeViewResult>() {
                @Override
                public void onResponse(Call<RecipeViewResult> call, Response<RecipeViewResult> response) {
                    // Hidden before the status check so every response path clears the indicator.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).hide_loading();
                    } else if (context instanceof ContentViewMain) {
                        ((ContentViewMain) context).hide_loading();
                    }

                    if (response.isSuccessful()) {
                        RecipeViewResult recipeViewResult = response.body();
                        if (recipeViewResult != null && recipeViewResult.success) {
                            APIHelper.SUCCESS(call);
                            // The listener receives the data before the toolbar title is set from
                            // recipeViewResult.data.title, so data is expected to be non-null
                            // whenever success is true.
                            eventListener.setRecipeViewData(recipeViewResult);
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).setToolbarText(recipeViewResult.data.title, true);
                            } else if (context instanceof ContentViewMain) {
                                ((ContentViewMain) context).setToolbarText(recipeViewResult.data.title, true);
                            }
                            // FireBaseAnalytics
                            //레시피뷰 접속시
                            if (recipe.tag.equals("push")) {
                                // The analytics event is chosen by recipe.tag: "push" sends both a
                                // push-selection and a content-selection event; home_slider,
                                // recipe_slider, recipe_home, recommend_recipe and my_bookmark
                                // each send one content event with their own screen labels; any
                                // other tag sends none. For recommend_recipe the label is built as
                                // a fixed prefix, a "|" separator and recipe.parent_title.
                                FAUtil.getInstance().sendFA_select_push("recipe", recipe.token, recipeViewResult.data.title);
                                FAUtil.getInstance().sendFA_select_content("recipe", recipe.token, recipeViewResult.data.title, "푸시", recipeViewResult.data.title, "");
                            } else if (recipe.tag.equals("home_slider")) {
                                FAUtil.getInstance().sendFA_select_content("recipe", recipe.token, recipeViewResult.data.title, "홈", "메인 배너", "");
                            } else if (recipe.tag.equals("recipe_slider")) {
                                FAUtil.getInstance().sendFA_select_content("recipe", recipe.token, recipeViewResult.data.title, "레시피", "메인 배너", "");
                            } else if (recipe.tag.equals("recipe_home")) {
                                FAUtil.getInstance().sendFA_select_content("recipe", recipe.token, recipeViewResult.data.title, "레시피", "레시피", "");
                            } else if (recipe.tag.equals("recommend_recipe")) {
                                FAUtil.getInstance().sendFA_select_content("recipe", recipe.token, recipeViewResult.data.title, "레시피 상세", "추천 레시피|" + recipe.parent_title, "");
                            } else if(recipe.tag.equals("my_bookmark")) {
                                FAUtil.getInstance().sendFA_select_content("recipe", recipe.token, recipeViewResult.data.title, "", "책갈피", "");
                            }

                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                        // A non-2xx status reports the error but does not call serverErrorRetry;
                        // only the network failure below does.
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<RecipeViewResult> call, Throwable t) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).hide_loading();
                    } else if (context instanceof ContentViewMain) {
                        ((ContentViewMain) context).hide_loading();
                    }

                    APIHelper.FAIL(call);
                    // After a network failure the screen is asked to offer a retry, once the
                    // indicator has been cleared.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }

    //키친가이드 데이터 요청
    public void requestKGuideViewData(EventListener eventListener, Context context, String postId) {
        // Loads a kitchen guide post by postId, with the same offline retry alert as the recipe
        // view.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestKGuideViewData(eventListener, context, postId);
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            String uuid = Api.getUUID(context);
            String app_version = Api.getVersion(context);
            // A signed-in user adds userId and provider; an anonymous request sends only the id
            // with uuid, version and market.
            Call<KGuideViewResult> kGuideCall = userInfo.isValid() ? client.getKGuideView(postId, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market) : client.getKGuideView(postId, uuid, app_version, Api.app_market);

            if (context instanceof MainActivity) {
                ((MainActivity) context).show_loading();
            } else if (context instanceof ContentViewMain) {
                ((ContentViewMain) context).show_loading();
            }

            // The callbacks mirror the recipe view: hide the indicator first, then deliver or
            // record the failure.
            APIHelper.enqueueWithRetry(kGuideCall, 3, new Callback<KGuideViewResult>() {
                @Override
                public void onResponse(Call<KGuideViewResult> call, Response<KGuideViewResult> response) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).hide_loading();
                    } else if (context instanceof ContentViewMain) {
                        ((ContentViewMain) context).hide_loading();
                    }

                    if (response.isSuccessful()) {
                        KGuideViewResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // The listener gets the result before the toolbar is touched.
                            eventListener.setKGuideViewData(result);

                            // The toolbar title is applied only when data is present and
                            // Api.nullOrEmpty reports the title as present; otherwise the title is
                            // left as it was.
                            if (result.data != null && !Api.nullOrEmpty(result.data.title)) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).setToolbarText(result.data.title, true);
                                } else if (context instanceof ContentViewMain) {
                                    ((ContentViewMain) context).setToolbarText(result.data.title, true);
                                }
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
                public void onFailure(Call<KGuideViewResult> call, Throwable t) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).hide_loading();
                    } else if (context instanceof ContentViewMain) {
                        ((ContentViewMain) context).hide_loading();
                    }

                    APIHelper.FAIL(call);
                    // A network failure asks the screen to offer a retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }
    //키친가이드 데이터 요청
    public void requestKGuideViewData(EventListener eventListener, Context context, String token, Recipe recipe) {
        // Overload that also takes a Recipe, used only for the analytics event after the post
        // loads; the request itself sends token exactly as the postId overload sends postId.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestKGuideViewData(eventListener, context, token);
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            String uuid = Api.getUUID(context);
            String app_version = Api.getVersion(context);
            // Same signed-in and anonymous call choice as the postId overload, with token as the
            // post identifier.
            Call<KGuideViewResult> kGuideCall = userInfo.isValid() ? client.getKGuideView(token, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market) : client.getKGuideView(token, uuid, app_version, Api.app_market);

            if (context instanceof MainActivity) {
                ((MainActivity) context).show_loading();
            } else if (context instanceof ContentViewMain) {
                ((ContentViewMain) context).show_loading();
            }

            // The shared callback logic runs here as well; only the analytics block differs.
            APIHelper.enqueueWithRetry(kGuideCall, 3, new Callback<KGuideViewResult>() {
                @Override
                public void onResponse(Call<KGuideViewResult> call, Response<KGuideViewResult> response) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).hide_loading();
                    } else if (context instanceof ContentViewMain) {
                        ((ContentViewMain) context).hide_loading();
                    }

                    if (response.isSuccessful()) {
                        KGuideViewResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            eventListener.setKGuideViewData(result);

                            // Analytics are sent only inside this check, so a response without
                            // data or title sends no event.
                            if (result.data != null && !Api.nullOrEmpty(result.data.title)) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).setToolbarText(result.data.title, true);
                                } else if (context instanceof ContentViewMain) {
                                    ((ContentViewMain) context).setToolbarText(result.data.title, true);
                                }
                                //kitchen FireBaseAnalytics
                                //키친가이드 접속시
                                if(recipe.tag.equals("home_slider")){
                                    // recipe.tag chooses the labels: home_slider and kguide_slider
                                    // send a banner event for their screen, recipe_kitchen_tip
                                    // appends recipe.parent_title after a "|" separator, and other
                                    // tags fall through to the check below.
                                    FAUtil.getInstance().sendFA_select_content("kitchen_guide", token, result.data.title, "홈", "메인 배너", "");
                                }else if(recipe.tag.equals("kguide_slider")){
                                    FAUtil.getInstance().sendFA_select_content("kitchen_guide", token, result.data.title, "키친가이드", "메인 배너", "");
                                }else if(recipe.tag.equals("recipe_kitchen_tip")){
                                    FAUtil.getInstance().sendFA_select_content("kitchen_guide", token, result.data.title, "레시피 상세", "키친가이드|"+ recipe.parent_title, "");
                                }else if(recipe.tag.equals("kguide_home") && !recipe.parent_title.equals("kguide_publisher")){
                                    String page;
                                    // Maps tab_index 0, 1, 2 and 3 to four fixed page labels and
                                    // any other value to an empty string; for example tab_index 2
                                    // gives the third label, and 4 or -1 gives "".
                                    page = recipe.tab_index == 0 ? "조리법" : recipe.tab_index == 1 ? "재료" : recipe.tab_index == 2 ? "도구" : recipe.tab_index == 3 ? "스타일" : "";

                                    FAUtil.getInstance().sendFA_select_content("kitchen_guide", token, result.data.title, "키친가이드", page, "");
                                }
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
                public void onFailure(Call<KGuideViewResult> call, Throwable t) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).hide_loading();
                    } else if (context instanceof ContentViewMain) {
                        ((ContentViewMain) context).hide_loading();
                    }

                    APIHelper.FAIL(call);
                    // A network failure asks the screen to offer a retry after the indicator is
                    // cleared.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }
    /**
     * Loads one page of a publisher's items, kitchen guides or recipes depending on
     * publisher.is_kguide, without a loading indicator.
     */
    public void requestPublisherHome(Context context, EventListener eventListener, Publisher publisher, int _requestOffset, final boolean is_reload) {
        WtableInterface client = RestClient.getClient();
        UserInfo userInfo = UserInfo.get(context);
        Call<SearchAllResult> listCall;

        if (userInfo.isValid()) {
            // The kitchen guide call sends only offset, publisher id and market whether or not the
            // user is signed in; only the recipe call differs, adding user id, provider and access
            // token for a valid user.
            listCall = publisher.is_kguide ? client.getMentorKGuides(_requestOffset, String.valueOf(publisher.id), Api.app_market) : client.getMentorRecipes(_requestOffset, String.valueOf(publisher.id), userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), Api.getVersion(context), Api.app_market);
        } else {
            listCall = publisher.is_kguide ? client.getMentorKGuides(_requestOffset, String.valueOf(publisher.id), Api.app_market) : client.getMentorRecipes(_requestOffset, String.valueOf(publisher.id), Api.getUUID(context), Api.getVersion(context), Api.app_market);
        }

        APIHelper.enqueueWithRetry(listCall, 3, new Callback<SearchAllResult>() {
            @Override
            public void onResponse(Call<SearchAllResult> call, Response<SearchAllResult> response) {
                if (response.isSuccessful()) {
                    SearchAllResult result = response.body();
                    if (result != null && result.success) {
                        // On a reload the publisher's detail is fetched before anything is
                        // delivered, so the header and the first page arrive in one listener call;
                        // when appending, the list goes straight to the listener with a null
                        // detail.
                        if (is_reload) {
                            // The publisher id is sent as a string, with version and market.
                            Call<PublisherDetailResult> detailCall = client.getPublisherDetail(String.valueOf(publisher.id), Api.getVersion(context), Api.app_market);
                            APIHelper.enqueueWithRetry(detailCall, 3, new Callback<PublisherDetailResult>() {
                                @Override
                                public void onResponse(Call<PublisherDetailResult> call, Response<PublisherDetailResult> response) {
                                    if (response.isSuccessful()) {
                                        PublisherDetailResult result_publisher = response.body();
                                        if (result_publisher != null && result_publisher.success) {
                                            APIHelper.SUCCESS(call);
                                            // The detail's is_kguide is copied from the requesting
                                            // Publisher so the listener sees the same type the
                                            // list was loaded as.
                                            result_publisher.data.is_kguide = publisher.is_kguide;
                                            eventListener.setKGuideListByPublisher(result_publisher.data, result.data, is_reload, publisher.is_kguide);
                                            // mainActivity() may return null here, so the toolbar
                                            // update is guarded; the listener has already been
                                            // called by this point.
                                            if (mainActivity() != null)
                                                mainActivity().setToolbarText(result_publisher.data.name, true);
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<PublisherDetailResult> call, Throwable t) {
                                }
                            });
                        } else {
                            // The append path passes null for the detail; the listener has to keep
                            // the header from the earlier reload.
                            eventListener.setKGuideListByPublisher(null, result.data, is_reload, publisher.is_kguide);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<SearchAllResult> call, Throwable t) {
                // A network failure of the list request is recorded only; the screen is not told.
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Loads one page of reviews for a product; no loading indicator is shown.
     */
    public void requestProductReview(EventListener eventListener, Context context, final int pid, final int offset, final String option_name, final String order, int before_review_item_count, boolean media_review_only) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestProductReview(eventListener, context, pid, offset, option_name, order, before_review_item_count, media_review_only);
            });
        } else {
            // A fixed 5 follows the offset in both variants; the media-only variant adds the
            // media_review_only flag, and when the flag is false the shorter overload leaves it
            // out of the call.
            Call<ProductDetailReviewResult> reviewCall = media_review_only ? RestClient.getClient().getProductReview(pid, offset, 5, option_name, order, media_review_only) : RestClient.getClient().getProductReview(pid, offset, 5, option_name, order);

            APIHelper.enqueueWithRetry(reviewCall, 3, new Callback<ProductDetailReviewResult>() {
                @Override
                public void onResponse(Call<ProductDetailReviewResult> call, Response<ProductDetailReviewResult> response) {
                    if (response.isSuccessful()) {
                        ProductDetailReviewResult reviewResult = response.body();
                        if (reviewResult != null && reviewResult.success) {
                            APIHelper.SUCCESS(call);
                            // Every request argument is passed back to the listener along with the
                            // result.
                            eventListener.setProductReview(reviewResult, pid, offset, option_name, order, before_review_item_count, media_review_only);
                        } else {
                            APIHelper.FAIL(call);
                        }

                    } else {
                        APIHelper.FAIL(call);
                        // 에러 코드로부터 에러 얻기
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailReviewResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    /**
     * Builds the product page from up to three chained requests: the detail, then its first review
     * page, then, for a signed-in user, the downloadable coupons followed by MyCoupon.fetch.
     * setProductDetail is called once, at the end of whichever chain applies; a failure at the
     * review or coupon step is only recorded with APIHelper.FAIL.
     */
    public void requestProductDetail(EventListener eventListener, Context context, final String pid) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestProductDetail(eventListener, context, pid);
            });
        } else {
            WtableInterface client = RestClient.getClient();
            UserInfo userInfo = UserInfo.get(context);
            // The signed-in variant sends user id, provider, access token, uuid and the platform
            // string "android"; the anonymous variant sends only pid, uuid, version and market.
            Call<ProductDetailResult> detailCall = userInfo.isValid() ? client.getProductDetail(pid, userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), "android", Api.getVersion(context), Api.app_market) : client.getProductDetail(pid, Api.getUUID(context), Api.getVersion(context), Api.app_market);

            // Shown for the detail request only.
            SHOW_LOADING(context);
            APIHelper.enqueueWithRetry(detailCall, 3, new Callback<ProductDetailResult>() {
                @Override
                public void onResponse(Call<ProductDetailResult> call, Response<ProductDetailResult> response) {
                    // Hidden as soon as the detail answers, so the review and coupon requests that
                    // follow run without the indicator.
                    HIDE_LOADING(context);

                    if (response.isSuccessful()) {
                        final ProductDetailResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // The review request uses the product id from the response rather than
                            // the pid argument, with offset 0, the fixed 5, an empty option filter
                            // and "score_desc" order.
                            Call<ProductDetailReviewResult> reviewCall = RestClient.getClient().getProductReview(result.data.product.id, 0, 5, "", "score_desc");
                            APIHelper.enqueueWithRetry(reviewCall, 3, new Callback<ProductDetailReviewResult>() {
                                @Override
                                public void onResponse(Call<ProductDetailReviewResult> call, Response<ProductDetailReviewResult> response) {
                                    if (response.isSuccessful()) {
                                        ProductDetailReviewResult reviewResult = response.body();
                                        if (reviewResult != null && reviewResult.success) {
                                            APIHelper.SUCCESS(call);
                                            // UserInfo is read again inside the callback, so the
                                            // sign-in state at the moment the reviews arrive
                                            // decides whether coupons are fetched.
                                            UserInfo userInfo = UserInfo.get(context);
                                            if (userInfo.isValid()) {
                                                // The trailing true is an extra argument of this
                                                // product-page coupon call; requesMyCouponList uses
                                                // the overload without it.
                                                Call<CouponsResult> couponCall = RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market, true);
                                                APIHelper.enqueueWithRetry(couponCall, 3, new Callback<CouponsResult>() {
                                                    @Override
                                                    public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                                                        if (response.isSuccessful()) {
                                                            CouponsResult download_avail_result = response.body();
                                                            if (download_avail_result != null && download_avail_result.success) {
                                                                APIHelper.SUCCESS(call);
                                                                // The listener call sits inside the Runnable handed
                                                                // to MyCoupon.fetch, and getCouponList is read in
                                                                // that Runnable, so the detail is delivered only
                                                                // when fetch runs it, with both coupon lists stored
                                                                // on result.data first.
                                                                MyCoupon.instance().fetch(context, new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        result.data.download_avail_coupon_list = download_avail_result.data;
                                                                        result.data.my_coupon_list = MyCoupon.instance().getCouponList();
                                                                        eventListener.setProductDetail(result, reviewResult);
                                                                    }
                                                                });
                                                            } else {
                                                                // A success-false coupon body is recorded and
                                                                // nothing is delivered.
                                                                APIHelper.FAIL(call);
                                                            }
                                                        } else {
                                                            APIHelper.FAIL(call);
                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(Call<CouponsResult> call, Throwable t) {
                                                        APIHelper.FAIL(call);
                                                    }
                                                });
                                            } else {
                                                // An anonymous user skips the coupon step and gets
                                                // the detail with the first review page at once.
                                                eventListener.setProductDetail(result, reviewResult);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        // 에러 코드로부터 에러 얻기
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProductDetailReviewResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });


                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        // A non-2xx detail response is reported with its code and URL.
                        APIHelper.FAIL(call);

                        // 에러 코드로부터 에러 얻기
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailResult> call, Throwable t) {
                    HIDE_LOADING(context);
                    APIHelper.FAIL(call);
                    // A network failure of the detail request is the one failure in this chain
                    // that asks the screen to retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }


    /**
     * Same chain as the single-pid overload, with mall and hotdeal_only also sent to
     * getProductDetail; the review, coupon and MyCoupon steps are the same.
     */
    public void requestProductDetail(EventListener eventListener, Context context, final String pid, final String mall, final boolean hotdeal_only) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestProductDetail(eventListener, context, pid);
            });
        } else {
            WtableInterface client = RestClient.getClient();
            UserInfo userInfo = UserInfo.get(context);
            // Both variants send mall and hotdeal_only right after pid; the signed-in one adds
            // user id, provider, token, uuid and "android".
            Call<ProductDetailResult> detailCall = userInfo.isValid() ? client.getProductDetail(pid, mall, hotdeal_only, userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), "android", Api.getVersion(context), Api.app_market) : client.getProductDetail(pid, mall, hotdeal_only, Api.getUUID(context), Api.getVersion(context), Api.app_market);

            SHOW_LOADING(context);
            APIHelper.enqueueWithRetry(detailCall, 3, new Callback<ProductDetailResult>() {
                @Override
                public void onResponse(Call<ProductDetailResult> call, Response<ProductDetailResult> response) {
                    // Hidden once the detail answers; the later requests run without the
                    // indicator.
                    HIDE_LOADING(context);

                    if (response.isSuccessful()) {
                        final ProductDetailResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // Reviews are requested for the product id found in the response, at
                            // offset 0 with the fixed 5, no option filter and "score_desc" order.
                            Call<ProductDetailReviewResult> reviewCall = RestClient.getClient().getProductReview(result.data.product.id, 0, 5, "", "score_desc");
                            APIHelper.enqueueWithRetry(reviewCall, 3, new Callback<ProductDetailReviewResult>() {
                                @Override
                                public void onResponse(Call<ProductDetailReviewResult> call, Response<ProductDetailReviewResult> response) {
                                    if (response.isSuccessful()) {
                                        ProductDetailReviewResult reviewResult = response.body();
                                        if (reviewResult != null && reviewResult.success) {
                                            APIHelper.SUCCESS(call);
                                            UserInfo userInfo = UserInfo.get(context);
                                            // Sign-in state is checked again when the reviews
                                            // arrive to decide whether to fetch coupons.
                                            if (userInfo.isValid()) {
                                                Call<CouponsResult> couponCall = RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market, true);
                                                APIHelper.enqueueWithRetry(couponCall, 3, new Callback<CouponsResult>() {
                                                    @Override
                                                    public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                                                        if (response.isSuccessful()) {
                                                            CouponsResult download_avail_result = response.body();
                                                            if (download_avail_result != null && download_avail_result.success) {
                                                                APIHelper.SUCCESS(call);
                                                                // The detail is delivered from inside the
                                                                // MyCoupon.fetch Runnable, after both coupon lists
                                                                // are stored on result.data.
                                                                MyCoupon.instance().fetch(context, new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        result.data.download_avail_coupon_list = download_avail_result.data;
                                                                        result.data.my_coupon_list = MyCoupon.instance().getCouponList();
                                                                        eventListener.setProductDetail(result, reviewResult);
                                                                    }
                                                                });
                                                            } else {
                                                                APIHelper.FAIL(call);
                                                            }
                                                        } else {
                                                            APIHelper.FAIL(call);
                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(Call<CouponsResult> call, Throwable t) {
                                                        APIHelper.FAIL(call);
                                                    }
                                                });
                                            } else {
                                                // Anonymous users get the detail and reviews without
                                                // coupon data.
                                                eventListener.setProductDetail(result, reviewResult);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        // 에러 코드로부터 에러 얻기
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProductDetailReviewResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });


                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);

                        // 에러 코드로부터 에러 얻기
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailResult> call, Throwable t) {
                    HIDE_LOADING(context);
                    APIHelper.FAIL(call);
                    // A network failure of the detail request asks the screen to retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }

    /**
     * Loads one page of a dealer's products starting at _requestOffset in the given order;
     * isReload and dealer_title are only passed back to the listener.
     */
    public void requestProductsWithDealer(Context context, EventListener eventListener, int _requestOffset, String order, String pid, boolean isReload, String dealer_title) {
        SHOW_LOADING(context);
        // pid is sent as the dealer key for this call, together with uuid, version and market.
        Call<ProductsResult> productsCall = RestClient.getClient().getProductsWithDealer(_requestOffset, order, pid, Api.getUUID(context), Api.getVersion(context), Api.app_market);
        APIHelper.enqueueWithRetry(productsCall, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                // Hidden before the status check so every response clears the indicator.
                HIDE_LOADING(context);
                if (response.isSuccessful()) {
                    ProductsResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        eventListener.setProductsWithDealer(result, isReload, dealer_title);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    // A non-2xx response is recorded without an error display and without telling
                    // the listener.
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                HIDE_LOADING(context);
                APIHelper.FAIL(call);
            }
        });
    }

    // 찜 리스트 데이터 호출(추가)
    public void requestBookMarkListHsv(EventListener eventListener, Context context, int curr_tab, final String order, Fragment curr_fragment) {
        // Refreshes the bookmark list straight into a MoreFragment instead of through the
        // listener; for any other fragment a successful result is dropped. Nothing is requested
        // unless the user is signed in and has an access token.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestBookMarkListHsv(eventListener, context, curr_tab, order, curr_fragment);
            });
        } else {
            // 사용자 서버 정보
            UserInfo userInfo = UserInfo.get(context);
            if (userInfo.isValid() && !Api.nullOrEmpty(userInfo.accessToken)) {
                // The context is cast to MainActivity and its uuid and app_version fields are
                // used, so this must be called with a MainActivity.
                MainActivity act = (MainActivity) context;

                String uuid = act.uuid;
                String app_version = act.app_version;
                // 책갈피 리스트 호출
                Call<BookMarkResult> bookMarkCall = RestClient.getClient().getBookMarkList(userInfo.accessToken, userInfo.provider, userInfo.userId, curr_tab, order, uuid, app_version, Api.app_market);
                APIHelper.enqueueWithRetry(bookMarkCall, 3, new Callback<BookMarkResult>() {
                    @Override
                    public void onResponse(final Call<BookMarkResult> call, final Response<BookMarkResult> response) {
                        if (response.isSuccessful()) {
                            final BookMarkResult bookMarkResult = response.body();
                            // A 2xx response with a null body does nothing at all.
                            if (bookMarkResult != null) {
                                if (bookMarkResult.success) {
                                    APIHelper.SUCCESS(call);

                                    // changeDataBookMarkList receives the whole result;
                                    // eventListener is used only on network failure.
                                    if (curr_fragment instanceof MoreFragment) {
                                        ((MoreFragment) curr_fragment).changeDataBookMarkList(bookMarkResult);
                                    }
                                } else {
                                    // A body with success false is handled as an account problem:
                                    // the server's err_msg is shown in a single-button dialog and
                                    // the user is logged out through the activity.
                                    APIHelper.FAIL(call);
                                    PMDialog.showAlert_P_single(act, bookMarkResult.err_msg, "확인");
                                    act.forceLogout();
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(final Call<BookMarkResult> call, final Throwable t) {
                        // A network failure records the failure, hides the loading indicator,
                        // stops the refresh spinner and asks the screen to offer a retry.
                        APIHelper.FAIL(call);

                        act.hide_loading();
                        eventListener.hideRefresh();
                        eventListener.serverErrorRetry();

                    }
                });
            }
        }
    }

    /**
     * Builds the bookmark screen from three chained calls: the bookmark list, then the order
     * summary through orders_v4, then the coupon status with cart and point counts.
     * setBookMarkData is called only when all three succeed, receiving the first two results
     * together.
     */
    public void requestBookMarkData(EventListener eventListener, Context context, int curr_tab, final String order, boolean isReload, boolean isMore) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestBookMarkData(eventListener, context, curr_tab, order, isReload, isMore);
            });
        } else {
            // 사용자 서버 정보
            UserInfo userInfo = UserInfo.get(context);
            // An invalid user is logged out and told with a toast, and no request is made; a valid
            // user with no access token also gets no request and no message.
            if(!userInfo.isValid())
            {
                MainActivity act = ((MainActivity) context);
                act.forceLogout();
                // The resource string is passed through String.format with no arguments before
                // being shown for a fixed duration value of 1.
                SquareToast.show(context, String.format(StringResManager.instance().getString(R.string.fail_to_auth_confirm_from_server)), 1);
            }
            else if (!Api.nullOrEmpty(userInfo.accessToken)) {
                MainActivity act = (MainActivity) context;

                // Unlike requestBookMarkListHsv, uuid and version come from the Context through
                // Api rather than from activity fields.
                String uuid = Api.getUUID(context);
                String app_version = Api.getVersion(context);

                // 책갈피 리스트 호출
                Call<BookMarkResult> bookMarkCall = RestClient.getClient().getBookMarkList(userInfo.accessToken, userInfo.provider, userInfo.userId, curr_tab, order, uuid, app_version, Api.app_market);
                // The bookmark result is captured as final so the innermost callback can pass it
                // to the listener.
                APIHelper.enqueueWithRetry(bookMarkCall, 3, new Callback<BookMarkResult>() {
                    @Override
                    public void onResponse(final Call<BookMarkResult> call, final Response<BookMarkResult> response) {
                        if (response.isSuccessful()) {
                            final BookMarkResult bookMarkResult = response.body();
                            if (bookMarkResult != null) {
                                // Only a success body goes on to the orders request; the order
                                // summary is fetched for each bookmark load.
                                if (bookMarkResult.success) {
                                    APIHelper.SUCCESS(call);

                                    // 주문 내역 호출
                                    Call<OrderResultV4> ordersCall = RestClient.getClient().orders_v4(userInfo.provider, userInfo.userId, userInfo.accessToken, 7, app_version, Api.app_market);
                                    // The fixed 7 is passed to orders_v4 after the access token;
                                    // its result travels with the bookmark result to the listener.
                                    APIHelper.enqueueWithRetry(ordersCall, 3, new Callback<OrderResultV4>() {
                                        @Override
                                        public void onResponse(Call<OrderResultV4> call, Response<OrderResultV4> response) {
                                            if (response.isSuccessful()) {
                                                // The refresh spinner stops as soon as the orders
                                                // request returns a 2xx status, before its body is
                                                // checked.
                                                eventListener.hideRefresh();

                                                OrderResultV4 result = response.body();
                                                if (result != null && result.success) {
                                                    APIHelper.SUCCESS(call);

                                                    // 쿠폰 및 장바구니 갯수 호출
                                                    final Call<CouponStatus> couponStatusCall = RestClient.getClient().getCouponStatus(userInfo.provider, userInfo.userId, userInfo.accessToken, "android", app_version, Api.app_market);
                                                    APIHelper.enqueueWithRetry(couponStatusCall, 3, new Callback<CouponStatus>() {
                                                        @Override
                                                        public void onResponse(Call<CouponStatus> call, Response<CouponStatus> response) {
                                                            // HIDE_LOADING runs whenever the coupon status
                                                            // request responds; this method shows no indicator
                                                            // itself, so this clears one started by the caller.
                                                            HIDE_LOADING(context);

                                                            if (response.isSuccessful()) {
                                                                CouponStatus status = response.body();
                                                                if (status != null && status.success) {
                                                                    APIHelper.SUCCESS(call);

                                                                    // The counts are written to UserInfo before the
                                                                    // listener runs, so the screen reads fresh cart,
                                                                    // coupon, review and point values while it builds
                                                                    // its view.
                                                                    userInfo.setCart(status.data.carts_count);
                                                                    userInfo.setCouponCount(status.data.sns_users_coupons_count);
                                                                    userInfo.setReviewPointCount(status.data.sns_users_reviews_count, status.data.sns_users_available_point, status.data.sns_users_expiring_point);


                                                                    eventListener.setBookMarkData(bookMarkResult, result, order, isReload, isMore);
                                                                }
                                                            } else {
                                                                // A non-2xx coupon status response logs the user
                                                                // out; a 2xx response whose body is null or has
                                                                // success false ends the chain without a listener
                                                                // call.
                                                                MainActivity act = ((MainActivity) context);
                                                                act.forceLogout();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<CouponStatus> call, Throwable t) {
                                                            APIHelper.FAIL(call);

                                                            MainActivity act = ((MainActivity) context);
                                                            act.forceLogout();
                                                        }
                                                    });
                                                } else {
                                                    // A success-false or null orders body logs the user
                                                    // out, as do a non-2xx status and a network failure
                                                    // of the orders request.
                                                    APIHelper.FAIL(call);
                                                    MainActivity act = ((MainActivity) context);
                                                    act.forceLogout();
                                                }
                                            } else {
                                                APIHelper.FAIL(call);
                                                MainActivity act = ((MainActivity) context);
                                                act.forceLogout();
                                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<OrderResultV4> call, Throwable t) {
                                            MainActivity act = ((MainActivity) context);
                                            act.forceLogout();
                                            APIHelper.FAIL(call);
                                        }
                                    });
                                } else {
                                    APIHelper.FAIL(call);
                                    if (context != null) {
                                        // The dialog is skipped when context is null, but
                                        // forceLogout still runs on the activity captured above.
                                        PMDialog.showAlert_P_single(context, bookMarkResult.err_msg, "확인");
                                    }
                                    act.forceLogout();
                                }
                            }

                        } else {
                            APIHelper.FAIL(call);
                            MainActivity act = ((MainActivity) context);
                            act.forceLogout();
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(final Call<BookMarkResult> call, final Throwable t) {
                        // A network failure of the bookmark request logs the user out, stops the
                        // refresh spinner and asks the screen to offer a retry.
                        APIHelper.FAIL(call);
                        MainActivity act = ((MainActivity) context);
                        act.forceLogout();
                        eventListener.hideRefresh();
                        eventListener.serverErrorRetry();

                    }
                });
            }
        }
    }

    //레시피 검색 추천
    public void requestRecipeSearchRecommend(EventListener eventListener, Context context, Fragment currFragment, String currTab) {
        // Returns at once without a context or fragment, since the fragment decides where the
        // result goes.
        if (context == null || currFragment == null) return;

        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestRecipeSearchRecommend(eventListener, context, currFragment, currTab);
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            Call<SearchRecommendResult> recommendCall = null;

            // uuid and version come from the current MainActivity, which must exist here.
            String uuid = mainActivity().uuid;
            String app_version = mainActivity().app_version;

            // currTab picks the endpoint: "shop" asks for brands, "kitchen" for kitchen guide
            // recommendations with a fixed "search" argument, and any other value for recipes. The
            // kitchen call is the same for signed-in and anonymous users; only brands and recipes
            // add user id and provider. currTab must be non-null.
            if (userInfo.isValid()) {
                if (currTab.equals("shop")) {
                    recommendCall = client.getBrands(userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
                } else if (currTab.equals("kitchen")) {
                    recommendCall = client.getKGuideSearchRecommend("search", uuid, app_version, Api.app_market);
                } else {
                    recommendCall = client.getRecipes(userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
                }
            } else {
                if (currTab.equals("shop")) {
                    recommendCall = client.getBrands(uuid, app_version, Api.app_market);
                } else if (currTab.equals("kitchen")) {
                    recommendCall = client.getKGuideSearchRecommend("search", uuid, app_version, Api.app_market);
                } else {
                    recommendCall = client.getRecipes(uuid, app_version, Api.app_market);
                }
            }

            // Every branch above assigns recommendCall, so this passes whenever the client
            // returned a non-null call.
            if (recommendCall != null) {
                mainActivity().show_loading();

                APIHelper.enqueueWithRetry(recommendCall, 3, new Callback<SearchRecommendResult>() {
                    @Override
                    public void onResponse(Call<SearchRecommendResult> call, Response<SearchRecommendResult> response) {
                        // Hidden on the current MainActivity, which is looked up again when the
                        // callback runs.
                        mainActivity().hide_loading();

                        if (response.isSuccessful()) {
                            SearchRecommendResult result = response.body();
                            if (result == null) return;

                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);
                                if (result.data != null) {
                                    // A RecipeSearch fragment has the data parsed straight into
                                    // its contentData under a heading chosen from currTab, and its
                                    // adapter is refreshed only when ContentParser returns true;
                                    // any other fragment gets the raw result through the listener,
                                    // if one was given.
                                    if (currFragment instanceof RecipeSearch) {
                                        String gnb_type = "";

                                        if (currTab.equals("shop")) {
                                            // The shop heading is read from the context's
                                            // resources, while the kitchen and recipe headings
                                            // come from StringResManager.
                                            gnb_type = context.getResources().getString(R.string.search_title_shop);
                                        } else if (currTab.equals("kitchen")) {
                                            gnb_type = StringResManager.instance().getString(R.string.search_title_kguide);
                                        } else {
                                            gnb_type = StringResManager.instance().getString(R.string.search_title_recipe);
                                        }
                                        if (ContentParser.instance().loadRecipeSearchRecommend(result, ((RecipeSearch) currFragment).contentData, gnb_type)) {
                                            ((RecipeSearch) currFragment).mContentAdapter.setContentElementData(((RecipeSearch) currFragment).contentData);
                                        }
                                    } else {
                                        // eventListener may be null for this request, so each
                                        // listener call here is guarded.
                                        if (eventListener != null) eventListener.setRecipeSearchRecommend(result);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                // A success-false body also asks the screen to retry here.
                                if (eventListener != null) eventListener.serverErrorRetry();
                            }
                        } else {
                            APIHelper.FAIL(call);
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchRecommendResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();

                        // A network failure records the failure, clears the indicator and asks for
                        // a retry when a listener exists.
                        if (eventListener != null) eventListener.serverErrorRetry();
                    }
                });
            }
        }
    }

    // 레시피 검색 결과 데이터 호출
    public void requestRecipeSearchData(EventListener eventListener, Context context, Fragment curr_fragment, String query) {
        // Recipe keyword search: results go into the RecipeSearch content list when curr_fragment
        // is one, and to setRecipeSearchData otherwise; with null data or a null fragment nothing
        // is delivered.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestRecipeSearchData(eventListener, context, curr_fragment, query);
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            Call<SearchResult> searchCall;

            String uuid = mainActivity().uuid;
            String app_version = mainActivity().app_version;

            // A signed-in user adds userId and provider to the query; an anonymous search sends
            // only the query with uuid, version and market.
            if (userInfo.isValid()) {
                searchCall = client.getRecipeSearch(query, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
            } else {
                searchCall = client.getRecipeSearch(query, uuid, app_version, Api.app_market);
            }
            // Shown on the current MainActivity and hidden first thing in both callbacks.
            mainActivity().show_loading();

            APIHelper.enqueueWithRetry(searchCall, 3, new Callback<SearchResult>() {
                @Override
                public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                    mainActivity().hide_loading();

                    if (response.isSuccessful()) {
                        SearchResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            if (result.data != null && curr_fragment != null) {
                                if (curr_fragment instanceof RecipeSearch) {
                                    // The adapter is given the updated contentData only when
                                    // ContentParser reports that it loaded something.
                                    if (ContentParser.instance().loadRecipeSearchData(result, ((RecipeSearch) curr_fragment).contentData)) {
                                        ((RecipeSearch) curr_fragment).mContentAdapter.setContentElementData(((RecipeSearch) curr_fragment).contentData);
                                    }
                                } else {
                                    eventListener.setRecipeSearchData(result);
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);
                            // A success-false body asks the screen to retry; a non-2xx status only
                            // reports the error.
                            eventListener.serverErrorRetry();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<SearchResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                    mainActivity().hide_loading();
                    // A network failure clears the indicator and asks the screen to retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }

    // 통합 서치 데이터 호출
    public void requestTotalSearchData(EventListener eventListener, Context context, Fragment curr_fragment, String query) {
        // Combined search across content types; a fixed 1 is passed between the app version and
        // market in both variants, and the result goes only through the listener, with no fragment
        // handling.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestTotalSearchData(eventListener, context, curr_fragment, query);
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            Call<SearchTotalResult> searchCall;

            String uuid = mainActivity().uuid;
            String app_version = mainActivity().app_version;

            if (userInfo.isValid()) {
                searchCall = client.getRecipeTotalSearch(query, userInfo.userId, userInfo.provider, uuid, app_version, 1, Api.app_market);
            } else {
                searchCall = client.getRecipeTotalSearch(query, uuid, app_version, 1, Api.app_market);
            }

            mainActivity().show_loading();

            APIHelper.enqueueWithRetry(searchCall, 3, new Callback<SearchTotalResult>() {
                @Override
                public void onResponse(Call<SearchTotalResult> call, Response<SearchTotalResult> response) {
                    // Hidden before the status check so every response clears the indicator.
                    mainActivity().hide_loading();

                    if (response.isSuccessful()) {
                        SearchTotalResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            // response.body() returns the same object already checked as result.
                            eventListener.setTotalSearchData(response.body());
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);

                        // A non-2xx status is reported with its code and URL; the listener is not
                        // told.
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<SearchTotalResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                    mainActivity().hide_loading();

                    // A network failure asks the screen to retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }

    // 키친가이드 검색 결과 데이터 호출
    public void requestKGuideSearchData(EventListener eventListener, Context context, String query) {
        // Kitchen guide keyword search; the result goes only through setKGuideSearchData.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestKGuideSearchData(eventListener, context, query);
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            Call<SearchResult> searchCall;

            String uuid = mainActivity().uuid;
            String app_version = mainActivity().app_version;

            // The signed-in variant adds userId and provider; the anonymous one sends only query,
            // uuid, version and market.
            if (userInfo.isValid()) {
                searchCall = client.getKGuideSearch(query, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
            } else {
                searchCall = client.getKGuideSearch(query, uuid, app_version, Api.app_market);
            }
            mainActivity().show_loading();

            APIHelper.enqueueWithRetry(searchCall, 3, new Callback<SearchResult>() {
                @Override
                public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                    mainActivity().hide_loading();

                    if (response.isSuccessful()) {
                        SearchResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            eventListener.setKGuideSearchData(response.body());
                        } else {
                            // A success-false body is only recorded here, unlike the recipe
                            // search, which also asks for a retry.
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<SearchResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                    mainActivity().hide_loading();

                    // A network failure clears the indicator and asks the screen to retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }

    // 테마 페이지 데이터 호출
    public void requestRecipeSearchTheme(EventListener eventListener, Context context, Fragment curr_fragment, int themeId) {
        // Loads a theme page; -1 is passed after themeId in both variants, and the signed-in
        // variant also sends the access token, which the search requests do not.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestRecipeSearchTheme(eventListener, context, curr_fragment, themeId);
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            Call<ThemeRecipeListResult> themeCall;

            String uuid = mainActivity().uuid;
            String app_version = mainActivity().app_version;

            if (userInfo.isValid()) {
                themeCall = client.getThemeRecipeList(themeId, -1, userInfo.userId, userInfo.provider, userInfo.accessToken, uuid, app_version, Api.app_market);
            } else {
                themeCall = client.getThemeRecipeList(themeId, -1, uuid, app_version, Api.app_market);
            }
            mainActivity().show_loading();

            APIHelper.enqueueWithRetry(themeCall, 3, new Callback<ThemeRecipeListResult>() {
                @Override
                public void onResponse(Call<ThemeRecipeListResult> call, Response<ThemeRecipeListResult> response) {
                    mainActivity().hide_loading();

                    if (response.isSuccessful()) {
                        ThemeRecipeListResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            // A RecipeSearch fragment gets the theme parsed into its contentData;
                            // other fragments get the raw result; with null data or a null
                            // fragment nothing is delivered.
                            if (result.data != null && curr_fragment != null) {
                                if (curr_fragment instanceof RecipeSearch) {
                                    if (ContentParser.instance().loadRecipeSearchTheme(result, ((RecipeSearch) curr_fragment).contentData)) {
                                        ((RecipeSearch) curr_fragment).mContentAdapter.setContentElementData(((RecipeSearch) curr_fragment).contentData);
                                    }
                                } else {
                                    eventListener.setRecipeSearchTheme(result);
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);
                            // A success-false body asks the screen to retry.
                            eventListener.serverErrorRetry();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<ThemeRecipeListResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                    mainActivity().hide_loading();
                    // A network failure clears the indicator and asks the screen to retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }

    // 상품 검색 데이터 호출
    public void requestSearchProducts(EventListener eventListener, Context context, Fragment curr_fragment, String query) {
        // Product search shared by the search screen and the purchase screen: RecipeSearch and
        // PurchaseFragment each get the product list parsed into their own content list, and any
        // other non-null fragment gets setSearchProducts.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestSearchProducts(eventListener, context, curr_fragment, query);
            });
        } else {

            UserInfo userInfo = UserInfo.get(context);
            WtableInterface client = RestClient.getClient();
            Call<ProductsResult> productsCall;

            String uuid = mainActivity().uuid;
            String app_version = mainActivity().app_version;

            // A signed-in user adds userId and provider to the product search.
            if (userInfo.isValid()) {
                productsCall = client.getProductsSearch(query, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
            } else {
                productsCall = client.getProductsSearch(query, uuid, app_version, Api.app_market);
            }
            mainActivity().show_loading();

            APIHelper.enqueueWithRetry(productsCall, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    mainActivity().hide_loading();

                    if (response.isSuccessful()) {
                        ProductsResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            if (result.data != null && curr_fragment != null) {
                                if (curr_fragment instanceof RecipeSearch) {
                                    // Only result.data is passed to ContentParser here, unlike the
                                    // recipe and theme loaders, which take the whole result.
                                    if (ContentParser.instance().loadProductsSearchData(result.data, ((RecipeSearch) curr_fragment).contentData)) {
                                        ((RecipeSearch) curr_fragment).mContentAdapter.setContentElementData(((RecipeSearch) curr_fragment).contentData);
                                    }
                                } else if (curr_fragment instanceof PurchaseFragment) {
                                    // PurchaseFragment exposes its list through getContentList,
                                    // and its adapter takes three more arguments, null, 1 and 1,
                                    // passed as they stand.
                                    if (ContentParser.instance().loadProductsSearchData(result.data, ((PurchaseFragment) curr_fragment).getContentList())) {
                                        ((PurchaseFragment) curr_fragment).mContentAdapter.setContentElementData(((PurchaseFragment) curr_fragment).getContentList(), null, 1, 1);
                                    }
                                } else {
                                    eventListener.setSearchProducts(result);
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);

                            // A success-false body asks the screen to retry.
                            eventListener.serverErrorRetry();
                        }
                    } else {
                        APIHelper.FAIL(call);

                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<ProductsResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                    mainActivity().hide_loading();
                    // A network failure clears the indicator and asks the screen to retry.
                    eventListener.serverErrorRetry();
                }
            });
        }
    }


    /**
     * Loads the order list for tab curr_index; an invalid user is sent to the login screen instead
     * of making a request.
     */
    public void requestOrders(EventListener eventListener, Context context, int curr_index, boolean is_reload, boolean is_more) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestOrders(eventListener, context, curr_index, is_reload, is_more);
            });
        } else {
            // 사용자 서버 정보
            UserInfo userInfo = UserInfo.get(context);
            if (userInfo.isValid()) {
                // Sends provider, user id, token, the tab index and "android", with uuid and
                // version from the current MainActivity.
                Call<OrdersResult> ordersCall = RestClient.getClient().orders(userInfo.provider, userInfo.userId, userInfo.accessToken, curr_index, "android", mainActivity().uuid, mainActivity().app_version, Api.app_market);
                mainActivity().show_loading();
                APIHelper.enqueueWithRetry(ordersCall, 3, new Callback<OrdersResult>() {
                    @Override
                    public void onResponse(Call<OrdersResult> call, Response<OrdersResult> response) {
                        // Hidden first so every response path clears the indicator.
                        mainActivity().hide_loading();
                        if (response.isSuccessful()) {
                            OrdersResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);

                                // The tab index and flags are passed back unchanged so the screen
                                // knows which tab and mode the data is for.
                                eventListener.setOrders(result, curr_index, is_reload, is_more);
                            } else {
                                APIHelper.FAIL(call);
                                // Only the err_code "ERR0013" leads to a toast of the server
                                // message and forceLogout; any other success-false body asks the
                                // screen to retry. The null and empty checks keep equals from
                                // running on a missing body or code.
                                if (result != null && !Api.nullOrEmpty(result.err_code) && result.err_code.equals("ERR0013")) {
                                    SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                    forceLogout();
                                } else {
                                    eventListener.serverErrorRetry();
                                }
                            }

                        } else {
                            APIHelper.FAIL(call);

                            // 에러 코드로부터 에러 얻기
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<OrdersResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();
                        // A network failure clears the indicator and asks the screen to retry.
                        eventListener.serverErrorRetry();
                    }
                });
            } else {
                // The cast requires an Activity context for the login screen.
                Api.showLogin((Activity) context);
            }
        }
    }

    /**
     * Package-private logout used by requestOrders: calls logout_for_sns on the current
     * MainActivity, then deletes the UserInfo it returns; the activity must exist when this runs.
     */
    void forceLogout() {
        MainActivity act = mainActivity();
        act.logout_for_sns();
        act.userInfo().delete();
    }

    //구매 선물 취소,교환,반품 내역 주문 상세보기
    public void requestOrderDetail(EventListener eventListener, Context context, final String order_id) {
        // Loads one order's detail for a signed-in user; for an invalid user nothing happens,
        // unlike requestOrders, which opens login.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) context, context.getString(R.string.network_error_alert), () -> {
                requestOrderDetail(eventListener, context, order_id);
            });
        } else {
            // 사용자 서버 정보
            UserInfo userInfo = UserInfo.get(context);
            if (userInfo.isValid()) {
                // Sends order_id with provider, user id, token, version and market.
                Call<OrderDetailResult> detailCall = RestClient.getClient().orderDetail(order_id, userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(context), Api.app_market);
                mainActivity().show_loading();

                APIHelper.enqueueWithRetry(detailCall, 3, new Callback<OrderDetailResult>() {
                    @Override
                    public void onResponse(Call<OrderDetailResult> call, Response<OrderDetailResult> response) {
                        // Hidden first so every response clears the indicator.
                        mainActivity().hide_loading();
                        if (response.isSuccessful()) {
                            final OrderDetailResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);

                                // The listener is called 240 ms after the response instead of at
                                // once; new Handler() uses the calling thread's Looper, which for
                                // a Retrofit callback on Android is the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        eventListener.setOrderDetail(result);
                                    }
                                }, 240);

                            } else {
                                APIHelper.FAIL(call);
                                // A success-false body asks the screen to retry.
                                eventListener.serverErrorRetry();
                            }
                        } else {
                            APIHelper.FAIL(call);
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderDetailResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();
                        // A network failure clears the indicator and asks the screen to retry.
                        eventListener.serverErrorRetry();
                    }
                });
            }
        }
    }


    /**
     * Fetches the signed-in user's addresses without a loading indicator; an invalid user gets no
     * request.
     */
    public void requestUserAddress(EventListener eventListener, final Context context) {
        UserInfo userInfo = UserInfo.get(context);
        if (userInfo.isValid()) {
            Call<UserAddressResult> addressCall = RestClient.getClient().userAddress(userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(context), Api.app_market);
            APIHelper.enqueueWithRetry(addressCall, 3, new Callback<UserAddressResult>() {
                @Override
                public void onResponse(Call<UserAddressResult> call, Response<UserAddressResult> response) {
                    if (response.isSuccessful()) {
                        UserAddressResult result = response.body();


                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            // eventListener may be null, and the call is guarded.
                            if (eventListener != null) eventListener.setUserAddress(result);


                        } else {
                            APIHelper.FAIL(call);
                            // A success-false body shows a fixed toast; a non-2xx status below is
                            // only recorded.
                            SquareToast.show(context, "사용자 주소정보 요청 실패! success is false", Toast.LENGTH_SHORT);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }

                @Override
                public void onFailure(Call<UserAddressResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    // A network failure shows a fixed toast; the listener is not told.
                    SquareToast.show(context, "사용자 주소정보 요청 실패!", Toast.LENGTH_SHORT);

                }
            });
        }
    }

    /**
     * Shows loading for the two host types that have one, MainActivity through show_loading and
     * PurchaseMain through LOADING_START; a null context or any other type does nothing.
     */
    private void SHOW_LOADING(Context context) {
        if (context == null) return;
        if (context instanceof MainActivity) {
            ((MainActivity) context).show_loading();
        } else if (context instanceof PurchaseMain) {
            ((PurchaseMain) context).LOADING_START();
        }
    }

    /**
     * Matching hide: a MainActivity hides at once, while a PurchaseMain ends loading 240 ms later
     * on a Handler. Callers pass the same context they gave SHOW_LOADING so the same host is
     * cleared.
     */
    private void HIDE_LOADING(Context context) {
        if (context == null) return;
        if (context instanceof MainActivity) {
            ((MainActivity) context).hide_loading();
        } else if (context instanceof PurchaseMain) {
            // new Handler() takes the calling thread's Looper, so this relies on running on a
            // thread that has one, such as the main thread where Retrofit callbacks arrive on
            // Android.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PurchaseMain) context).LOADING_END();
                }
            }, 240);
        }
    }

    /**
     * Loads the v4 cart for the stored user; there is no sign-in check, and the stored provider,
     * id and token are sent as they are.
     */
    public void requestCarts_v4(EventListener requestHandler, Context context) {
        SHOW_LOADING(context);
        // 장바구니 화면 초기 데이터 구성
        UserInfo userInfo = UserInfo.get(context);
        String uuid = Api.getUUID(context);
        // uuid, "android", version and market are sent alongside the user fields.
        Call<CartsResultV4> cartsCall = RestClient.getClient().carts_v4(uuid, userInfo.provider, userInfo.userId, userInfo.accessToken, "android", Api.getVersion(context), Api.app_market);

        APIHelper.enqueueWithRetry(cartsCall, 3, new Callback<CartsResultV4>() {
            @Override
            public void onResponse(Call<CartsResultV4> call, Response<CartsResultV4> response) {
                if (response.isSuccessful()) {
                    CartsResultV4 cartsResult = response.body();
                    if (cartsResult != null && cartsResult.success) {
                        APIHelper.SUCCESS(call);

                        // Both the hide and the listener call sit behind this check.
                        if (requestHandler != null && cartsResult.data != null) {
                            HIDE_LOADING(context);
                            requestHandler.setCartsV4(cartsResult);
                        }
                    } else {
                        APIHelper.FAIL(call);

                        // A success-false body clears the indicator and is recorded, without the
                        // back step.
                        HIDE_LOADING(context);
                    }
                } else {
                    APIHelper.FAIL(call);

                    HIDE_LOADING(context);

                    // A non-2xx status shows a fixed message and, through errorToBack, asks the
                    // screen to go back 1024 ms later.
                    errorToBack(requestHandler, context, "장바구니 요청 실패");
                }
            }

            @Override
            public void onFailure(Call<CartsResultV4> call, Throwable t) {
                APIHelper.FAIL(call);

                HIDE_LOADING(context);

                // A network failure takes the same toast and back-step path.
                errorToBack(requestHandler, context, "장바구니 요청 실패");
            }
        });
    }

    /**
     * Loads the cart and, for a signed-in user with data, prices it: MyCoupon.fetch is given the
     * cart's products and dealers, and its Runnable serializes the carts to JSON and asks
     * productsDelivery for the delivery cost. setCarts is called after the delivery response has a
     * body; for an anonymous user, or a result without data, it is called at once.
     */
    public void requestCarts(EventListener requestHandler, Context context) {
        SHOW_LOADING(context);
        // 장바구니 화면 초기 데이터 구성
        final UserInfo userInfo = UserInfo.get(context);
        final String uuid = Api.getUUID(context);
        final WtableInterface client = RestClient.getClient();

        // A signed-in user sends provider, user id and token; an anonymous request sends only
        // uuid, "android", version and market.
        Call<CartsResult> cartsCall = userInfo.isValid() ? client.carts(uuid, userInfo.provider, userInfo.userId, userInfo.accessToken, "android", Api.getVersion(context), Api.app_market) : client.carts(uuid, "android", Api.getVersion(context), Api.app_market);

        APIHelper.enqueueWithRetry(cartsCall, 3, new Callback<CartsResult>() {
            @Override
            public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                if (response.isSuccessful()) {
                    final CartsResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        // With no handler nothing is delivered, though APIHelper.SUCCESS has
                        // already been recorded.
                        if (requestHandler != null) {
                            if (result.data != null) {
                                // Only signed-in users go through the coupon and delivery steps.
                                if (userInfo.isValid()) {
                                    final MyCoupon mycoupon = MyCoupon.instance();
                                    mycoupon.fetch(context, result.data.products, result.data.dealers, new Runnable() {
                                        @Override
                                        public void run() {
                                            String products_options;
                                            // getCouponData may return null; the productsDelivery
                                            // overload without coupon data is used then.
                                            String coupon_data = mycoupon.getCouponData();
                                            products_options = Api.cartsToJson(result.data.carts);

                                            // Api.Log records the coupon data and the serialized
                                            // cart options before the delivery request.
                                            Api.Log("[상품 주문 계산]\ncoupon_data = " + coupon_data + "\nproducts_options = " + products_options);

                                            final Call<DeliveryResult> deliveryCall = coupon_data != null ? RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), coupon_data, products_options, Api.app_market) : RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), products_options, Api.app_market);
                                            APIHelper.enqueueWithRetry(deliveryCall, 3, new Callback<DeliveryResult>() {
                                                @Override
                                                public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                                                    if (response.isSuccessful()) {
                                                        final DeliveryResult deliveryResult = response.body();
                                                        if (deliveryResult != null) {
                                                            APIHelper.SUCCESS(call);

                                                            // When the handler is a PurchaseAdapter, a
                                                            // successful delivery result is stored on its
                                                            // current recipe and the carts are saved through
                                                            // Api.setCarts; a success-false result sets an empty
                                                            // Delivery instead. In both cases setCarts and the
                                                            // cart count update follow.
                                                            if (deliveryResult.success) {
                                                                if (requestHandler instanceof PurchaseAdapter) {
                                                                    ((PurchaseAdapter) requestHandler).getCurrentRecipe().delivery = deliveryResult.data;
                                                                    Api.setCarts(result.data.carts);
                                                                }
                                                            } else {
                                                                ((PurchaseAdapter) requestHandler).getCurrentRecipe().delivery = new Delivery();
                                                            }
                                                            requestHandler.setCarts(result);

                                                            // The cart count stored is the number of carts
                                                            // entries; for example, a response with 3 entries
                                                            // stores 3.
                                                            userInfo.setCart(result.data.carts.size());

                                                            HIDE_LOADING(context);
                                                        } else {
                                                            // A 2xx response with a null body clears the
                                                            // indicator and delivers nothing.
                                                            APIHelper.FAIL(call);

                                                            HIDE_LOADING(context);
                                                        }
                                                    } else {
                                                        APIHelper.FAIL(call);

                                                        HIDE_LOADING(context);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<DeliveryResult> call, Throwable t) {
                                                    APIHelper.FAIL(call);

                                                    HIDE_LOADING(context);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // A signed-in result without the delivery step is not reached
                                    // here; this branch serves anonymous users, who get the cart
                                    // and count at once.
                                    HIDE_LOADING(context);
                                    requestHandler.setCarts(result);
                                    userInfo.setCart(result.data.carts.size());
                                }
                            } else  {
                                // A result without data is still passed to setCarts; the cart
                                // count is left unchanged.
                                HIDE_LOADING(context);
                                requestHandler.setCarts(result);
                            }
                        }
                    } else {
                        APIHelper.FAIL(call);

                        HIDE_LOADING(context);

                        // On success false the server's err_msg is shown when a body exists;
                        // errorToBack returns early when that message is null or empty, so no
                        // toast or back step follows then.
                        errorToBack(requestHandler, context, result != null ? result.err_msg : "장바구니 요청 실패");
                    }
                } else {
                    APIHelper.FAIL(call);

                    HIDE_LOADING(context);

                    // A non-2xx status shows a fixed message and triggers the back step.
                    errorToBack(requestHandler, context, "장바구니 요청 실패");
                }
            }

            @Override
            public void onFailure(Call<CartsResult> call, Throwable t) {
                APIHelper.FAIL(call);

                HIDE_LOADING(context);

                errorToBack(requestHandler, context, "장바구니 요청 실패");
            }
        });

    }

    // 보유 쿠폰 호출
    public void requesMyCouponList(EventListener eventListener, Context context) {
        // Loads the signed-in user's available coupons, then runs MyCoupon.fetch; the listener
        // receives both lists from inside the fetch Runnable. An invalid user gets no request.
        UserInfo userInfo = UserInfo.get(context);
        if (userInfo.isValid()) {
            // This overload omits the trailing flag used by the product-detail coupon request.
            Call<CouponsResult> couponCall = RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market);
            APIHelper.enqueueWithRetry(couponCall, 3, new Callback<CouponsResult>() {
                @Override
                public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                    if (response.isSuccessful()) {
                        final CouponsResult couponsResult = response.body();

                        if (couponsResult != null && couponsResult.success) {
                            APIHelper.SUCCESS(call);


                            final MyCoupon myCoupon = MyCoupon.instance();
                            myCoupon.fetch(context, new Runnable() {
                                @Override
                                public void run() {
                                    // getCouponList is read inside the Runnable, after fetch has
                                    // run it, and couponsResult.data is the list from this
                                    // response.
                                    eventListener.setMyCouponList(myCoupon.getCouponList(), couponsResult.data);
                                }
                            });
                        } else {
                            // A success-false body or failure is only recorded; the listener is
                            // not told.
                            APIHelper.FAIL(call);

                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }

                @Override
                public void onFailure(Call<CouponsResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                }
            });
        }
    }

    // 카드 리스트 호출
    public void requestCards(EventListener eventListener, Context context) {
        // Loads the signed-in user's saved cards; an invalid user gets no request.
        UserInfo userInfo = UserInfo.get(context);
        if (userInfo.isValid()) {
            Call<CardsResult> cardsCall = RestClient.getClient().getCards(userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(context), Api.app_market);
            APIHelper.enqueueWithRetry(cardsCall, 3, new Callback<CardsResult>() {
                @Override
                public void onResponse(Call<CardsResult> call, Response<CardsResult> response) {
                    if (response.isSuccessful()) {
                        final CardsResult cardsResult = response.body();

                        if (cardsResult != null && cardsResult.success) {
                            APIHelper.SUCCESS(call);

                            // The listener receives the whole result; any failure is only
                            // recorded.
                            eventListener.setCards(cardsResult);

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
            });
        }
    }

    // 주문 상태 C/S (교환, 반품, 취소,) 리스트
    public void requestCSList(final EventListener eventListener, final Context context) {
        // Loads the exchange, return and cancel list for a signed-in user; every failure path
        // shows the same fixed toast.
        final UserInfo userInfo = UserInfo.get(context);
        if (userInfo.isValid()) {
            Call<CSResult> csCall = RestClient.getClient().getCSList(userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(context), Api.app_market);
            APIHelper.enqueueWithRetry(csCall, 3, new Callback<CSResult>() {
                @Override
                public void onResponse(Call<CSResult> call, Response<CSResult> response) {
                    if (response.isSuccessful()) {
                        final CSResult csResult = response.body();

                        if (csResult != null && csResult.success) {
                            APIHelper.SUCCESS(call);

                            // eventListener may be null, and the call is guarded.
                            if (eventListener != null) eventListener.setCSList(csResult);
                        } else {
                            APIHelper.FAIL(call);

                            // A success-false body, a non-2xx status and a network failure all
                            // show this toast without telling the listener.
                            SquareToast.show(context, "교환/반품/취소 내역 요청 실패", Toast.LENGTH_SHORT);
                        }
                    } else {
                        APIHelper.FAIL(call);

                        SquareToast.show(context, "교환/반품/취소 내역 요청 실패", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Call<CSResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                    SquareToast.show(context, "교환/반품/취소 내역 요청 실패", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Shows msg as a short toast and, 1024 ms later, calls setPrevItem on the listener so the
     * screen can go back.
     */
    private void errorToBack(final EventListener eventListener, Context context, String msg) {
        // Returns without doing anything when the listener, the context or the message is missing,
        // so callers can pass a server message that may be empty.
        if (eventListener == null || context == null || Api.nullOrEmpty(msg)) return;

        SquareToast.show(context, msg, Toast.LENGTH_SHORT);

        // new Handler() uses the calling thread's Looper, so the delayed call runs on the thread
        // this was called from.
        Handler hdr = new Handler();
        hdr.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs once the delay has passed, on the same listener that was passed in.
                eventListener.setPrevItem();
            }
        }, 1024);
    }

}
