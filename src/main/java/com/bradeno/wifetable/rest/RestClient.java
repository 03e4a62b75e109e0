/*
 * Declares the backend's HTTP API as one Retrofit interface and hands callers a single shared
 * implementation of it. A caller gets the implementation from getClient, calls an interface method
 * to get a Call, and runs that Call. Retrofit builds the request from the method's annotations and
 * arguments against the configured host, and Gson parses the JSON reply into the declared result
 * model. The only shared state is the cached implementation, built on the first getClient call and
 * reused after that. Many endpoints are declared several times as overloads that differ only in
 * which parameters they send, so the compiler picks the request shape from the count and types of
 * the arguments.
 */
package com.bradeno.wifetable.rest;

import com.bradeno.wifetable.models.BadgeContentResult;
import com.bradeno.wifetable.models.BannerListResult;
import com.bradeno.wifetable.models.BaseResult;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.CSResult;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CartDelV4;
import com.bradeno.wifetable.models.CartEditV4;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.CategoryInfoResult;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.models.CategoryTitleResult;
import com.bradeno.wifetable.models.CheckEmailResult;
import com.bradeno.wifetable.models.CheckNameResult;
import com.bradeno.wifetable.models.CheckNewResult;
import com.bradeno.wifetable.models.ChildCommentsAddResult;
import com.bradeno.wifetable.models.ChildCommentsResult;
import com.bradeno.wifetable.models.CommentAddResult;
import com.bradeno.wifetable.models.CommentDelResult;
import com.bradeno.wifetable.models.CommonImageSetResult;
import com.bradeno.wifetable.models.CommonResult;
import com.bradeno.wifetable.models.CompaniesResult;
import com.bradeno.wifetable.models.CompletePayDataResult;
import com.bradeno.wifetable.models.ConfigResult;
import com.bradeno.wifetable.models.CouponStatus;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.models.DelCartResult;
import com.bradeno.wifetable.models.DeliveryResult;
import com.bradeno.wifetable.models.EnablePushV4Result;
import com.bradeno.wifetable.models.EnableReviewListResult;
import com.bradeno.wifetable.models.EncoreResult;
import com.bradeno.wifetable.models.EventEndResult;
import com.bradeno.wifetable.models.EventRunResult;
import com.bradeno.wifetable.models.EventWinResult;
import com.bradeno.wifetable.models.FilterStatusResult;
import com.bradeno.wifetable.models.HomeFeedResult;
import com.bradeno.wifetable.models.HomeFeedResultNew;
import com.bradeno.wifetable.models.HomeFeedV4Result;
import com.bradeno.wifetable.models.HomeFeedYoutube;
import com.bradeno.wifetable.models.IsLandPayResult;
import com.bradeno.wifetable.models.KGuideSearchRecommends;
import com.bradeno.wifetable.models.KGuideViewResult;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.models.LogoutResult;
import com.bradeno.wifetable.models.MainListResult;
import com.bradeno.wifetable.models.MentorsResult;
import com.bradeno.wifetable.models.NewCoupon;
import com.bradeno.wifetable.models.NoticeResult;
import com.bradeno.wifetable.models.OrderCancelResult;
import com.bradeno.wifetable.models.OrderChangeResult;
import com.bradeno.wifetable.models.OrderDetailResult;
import com.bradeno.wifetable.models.OrderRefundResult;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.OrderUpdateResult;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.PayMethodListResult;
import com.bradeno.wifetable.models.PaymentResult;
import com.bradeno.wifetable.models.PaymentsStatusResult;
import com.bradeno.wifetable.models.PointUseResult;
import com.bradeno.wifetable.models.PopupsResult;
import com.bradeno.wifetable.models.PostProfileFeedResult;
import com.bradeno.wifetable.models.ProductDetailResult;
import com.bradeno.wifetable.models.ProductDetailReviewResult;
import com.bradeno.wifetable.models.ProductRecommInfoResult;
import com.bradeno.wifetable.models.ProductSearchRecommends;
import com.bradeno.wifetable.models.ProductsMainResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.ProfileResult;
import com.bradeno.wifetable.models.PublisherDetailResult;
import com.bradeno.wifetable.models.PublishersResult;
import com.bradeno.wifetable.models.RecipeAllResult;
import com.bradeno.wifetable.models.RecipeHomeInfoResult;
import com.bradeno.wifetable.models.RecipeMainResult;
import com.bradeno.wifetable.models.RecipeSearchRecommends;
import com.bradeno.wifetable.models.RecipeViewResult;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.models.RegisterDeviceResult;
import com.bradeno.wifetable.models.RegisterDeviceV4Result;
import com.bradeno.wifetable.models.RegisterResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.models.ReviewGetReviewIDResult;
import com.bradeno.wifetable.models.ReviewWriteForNoticeResult;
import com.bradeno.wifetable.models.ReviewWriteMediaResult;
import com.bradeno.wifetable.models.ReviewWriteResult;
import com.bradeno.wifetable.models.SNSLikeResult;
import com.bradeno.wifetable.models.SearchAllResult;
import com.bradeno.wifetable.models.SearchRecommendResult;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.SearchTotalResult;
import com.bradeno.wifetable.models.ShopMainMenuResult;
import com.bradeno.wifetable.models.StyleContentsUploadResult;
import com.bradeno.wifetable.models.StyleDetailResult;
import com.bradeno.wifetable.models.StyleImageUploadResult;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.models.StyleRecommTagResult;
import com.bradeno.wifetable.models.ThemeDetailResult;
import com.bradeno.wifetable.models.ThemeHomeResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.ThemeResult;
import com.bradeno.wifetable.models.ThemeViewResult;
import com.bradeno.wifetable.models.ThemesResult;
import com.bradeno.wifetable.models.ThemesV4Result;
import com.bradeno.wifetable.models.UnregistResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.models.UserNickNameResult;
import com.bradeno.wifetable.models.WishClickResult;
import com.bradeno.wifetable.models.kCategoryResult;
import com.bradeno.wifetable.models.kGuideListResult;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Holds no instance state; its static members are the entry point and the nested interface lists
 * the requests. Each interface method sends its request to the one host in Api_Base_URL, with a
 * path taken from the method's annotation.
 */
public class RestClient {

    /**
     * Cached implementation of WtableInterface. It starts null and getClient fills it once. It
     * stores nothing about the user: provider, uid, token, uuid and the app values travel as
     * method arguments on every call.
     */
    private static WtableInterface wtableInterface;
    /**
     * Every endpoint path below starts with "/", so each one resolves from the root of this host.
     * A path segment added here would be dropped for all of them. Keep this a host-only URL. The
     * payment paths also start from the root of this host, so changing it moves them too.
     */
    private static final String Api_Base_URL = System.getProperty("wifetable.server", "https://www.service-host.example");
    /**
     * Prefix for the api_v2 endpoints, joined to each path inside the annotations. It must stay a
     * compile-time constant, because annotation values accept only constant expressions. Reading
     * it from a property or dropping final would stop the interface from compiling. Endpoints of
     * other API versions spell out their full path and do not depend on this value.
     */
    private static final String Api_Prefix = "/api_v2"; //API _베이스

    /**
     * Returns the shared interface implementation and builds it on the first call. The builder
     * parses Api_Base_URL, so a malformed wifetable.server property shows up here as an
     * IllegalArgumentException, not at class load. Retrofit also rejects a base URL whose path
     * does not end in "/". A bare host parses with the root path "/" and passes that check.
     */
    public static WtableInterface getClient(){

        // Lazy initialisation: later calls skip the build and return the cached proxy, so the base
        // URL and converter chosen on the first call hold for the life of the process.
        if(wtableInterface==null){
            // GsonConverterFactory parses each JSON response body into the declared result class.
            // JSON keys with no matching field are ignored, and fields missing from the JSON keep
            // their Java defaults. That is what lets several methods below read one endpoint into
            // different result classes. The same factory serialises the @Body argument of
            // uploadStyleContents to JSON.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api_Base_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // create() returns a dynamic proxy. Retrofit checks each method's annotations lazily,
            // the first time that method is invoked, so an invalid combination such as a form
            // method without any @Field fails only when that method is first called, not here.
            wtableInterface = retrofit.create(WtableInterface.class);
        }

        // Callers get the same instance on every call. Each Call it produces can be executed only
        // once, so a request that must be repeated needs a fresh method call or Call.clone().
        return wtableInterface;
    }


    public interface WtableInterface {
        //Retrofit HTTP Methods - Get,Post,Put,Patch,Delete,Head

        @GET(Api_Prefix + "/categories")
        Call<CategoryResult> getCategories(
                @Query("parent_id") int parent_id,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 계정 생성
        @Multipart
        @POST(Api_Prefix + "/new_user")
        Call<RegisterResult> register(
                @Part("provider") String provider,
                @Part("uid") String uid,
                @Part("token") String token,
                @Part("platform") String platform,
                @Part("device_token") String device_token,
                @Part("name") String name,
                @Part("email") String email,
                @Part MultipartBody.Part file
        );

        // 회원 탈퇴
        @FormUrlEncoded
        @POST(Api_Prefix + "/withdrawl")
        Call<UnregistResult> unregist(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("sns_access_token") String sns_access_token,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market

        );

        // SNS 로그인
        @FormUrlEncoded
        @POST(Api_Prefix + "/login_sns")
        Call<LoginSNSResult> loginSNS(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // SNS 로그인 2
        @FormUrlEncoded
        @POST(Api_Prefix + "/login_sns")
        Call<LoginSNSResult> loginSNS(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("platform") String platform,
                @Field("uuid") String uuid,
                @Field("device_token") String device_token,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 이메일 로그인
        @FormUrlEncoded
        @POST(Api_Prefix + "/login_email")
        Call<LoginSNSResult> loginEMail(
                @Field("email") String email,
                @Field("password") String password,
                @Field("provider") String provider,
                @Field("device_token") String device_token,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 이메일 중복체크
        @POST(Api_Prefix + "/user/check_email")
        Call<CheckEmailResult> check_email(
                @Query("email") String email
        );

        // 이메일로그인
        @FormUrlEncoded
        @POST(Api_Prefix + "/login_email")
        Call<LoginSNSResult> loginEMail(
                @Field("uid") String uid,
                @Field("password") String password
        );

        /**
         * Same form as the two-argument loginEMail with device_token added. Three loginEMail
         * shapes post to one path and the compiler picks by argument count. A call with three
         * Strings lands here and sends its first argument under uid, whereas the six-argument form
         * sends its first argument under email.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/login_email")
        Call<LoginSNSResult> loginEMail(
                @Field("uid") String uid,
                @Field("password") String password,
                @Field("device_token") String device_token
        );

        /**
         * Guest shape of the theme recipe list. theme_id is a String here, while
         * getThemeRecipeList sends an int to the same path, and the reply is read into
         * ThemeHomeResult instead. page is always sent, and a null order leaves that key out.
         */
        @GET(Api_Prefix + "/theme/recipe/list")
        Call<ThemeHomeResult> getThemeHomeList(
                @Query("theme_id") String theme_id,
                @Query("page") int page,
                @Query("order") String order,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Adds uid and provider between order and uuid. Both getThemeHomeList overloads take a
         * String, an int and then only Strings, so they differ only by count: six arguments pick
         * the guest form, eight pick this one. Passing null for uid and provider here produces the
         * same URL as the guest form.
         */
        @GET(Api_Prefix + "/theme/recipe/list")
        Call<ThemeHomeResult> getThemeHomeList(
                @Query("theme_id") String theme_id,
                @Query("page") int page,
                @Query("order") String order,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 테마별 레시피 리스트
        @GET(Api_Prefix + "/theme/recipe/list")
        Call<ThemeRecipeListResult> getThemeRecipeList(
                @Query("theme_id") int theme_id,
                @Query("page") int page,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Adds order after page. With theme_id and page as ints and the rest Strings, this
         * six-argument shape differs from the five-argument one only by count. A caller adding
         * order must insert it before uuid, or every later value shifts one key: the uuid would go
         * out as order and app_version as uuid.
         */
        @GET(Api_Prefix + "/theme/recipe/list")
        Call<ThemeRecipeListResult> getThemeRecipeList(
                @Query("theme_id") int theme_id,
                @Query("page") int page,
                @Query("order") String order,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Signed-in shape: uid, provider and token come before uuid, eight arguments in all.
         * Unlike the six-argument overload it declares no order key, so no sort value can be
         * passed through it.
         */
        @GET(Api_Prefix + "/theme/recipe/list")
        Call<ThemeRecipeListResult> getThemeRecipeList(
                @Query("theme_id") int theme_id,
                @Query("page") int page,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 테마 리스트
        @GET(Api_Prefix + "/theme/list")
        Call<ThemeResult> getThemeList(
                @Query("platform") String platform,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        // 테마 상세
        @GET(Api_Prefix + "/theme/view")
        Call<ThemeViewResult> getThemeView(
                @Query("theme_id") String theme_id
        );

        // 레시피 상세보기
        @GET(Api_Prefix + "/recipe/view/{recipe_token}")
        Call<RecipeViewResult> getRecipeView_(
                @Path("recipe_token") String recipe_token,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market,
                @Query("location") String location,
                @Query("platform") String platform
        );

        // 레시피 상세보기
        @GET(Api_Prefix + "/recipe/view/{recipe_token}")
        Call<RecipeViewResult> getRecipeView_member(
                @Path("recipe_token") String recipe_token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("provider") String provider,
                @Query("uid") String userId,
                @Query("token") String token
        );

        // 레시피 상세보기
        @GET(Api_Prefix + "/recipe/view/{recipe_token}")
        Call<RecipeViewResult> getRecipeView_guest(
                @Path("recipe_token") String recipe_token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform
        );

        // 레시피 상세보기
        @FormUrlEncoded
        @POST(Api_Prefix + "/recipe/view/{recipe_token}")
        Call<RecipeViewResult> getRecipeView(
                @Path("recipe_token") String recipe_token,
                @Query("token") String token,
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market,
                @Field("location") String location,
                @Field("platform") String platform
        );

        // 레시피 상세보기
        @GET(Api_Prefix + "/recipe/view/{recipe_token}")
        Call<RecipeViewResult> getRecipeView(
                @Path("recipe_token") String recipe_token,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform
        );

        // 레시피 상세보기
        @GET(Api_Prefix + "/recipe/view/{recipe_token}")
        Call<RecipeViewResult> getRecipeView(
                @Path("recipe_token") String recipe_token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 레시피 댓글 작성
        @FormUrlEncoded
        @POST(Api_Prefix + "/comment/add")
        Call<CommentAddResult> addComment(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("recipe_token") String recipe_token,
                @Field("content") String content,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version
        );

        // 레시피 댓글 삭제
        @FormUrlEncoded
        @POST(Api_Prefix + "/comment/del")
        Call<CommentDelResult> delComment(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("comment_id") String comment_id,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version
        );


        //레시피 리스트
        @GET(Api_Prefix + "/recipe/list")
        Call<SearchAllResult> getAllSearch(
                @Query("order") String order,
                @Query("page") int page,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //레시피 리스트
        @GET(Api_Prefix + "/recipe/list")
        Call<SearchAllResult> getAllSearch(
                @Query("order") String order,
                @Query("page") int page,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //멘토별 레시피 리스트
        @GET(Api_Prefix + "/recipe/list")
        Call<SearchAllResult> getMentorRecipes(
                @Query("page") int page,
                @Query("publisher_id") String publisher_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //멘토별 레시피 리스트
        @GET(Api_Prefix + "/recipe/list")
        Call<SearchAllResult> getMentorRecipes(
                @Query("page") int page,
                @Query("publisher_id") String publisher_id,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //멘토별 키친가이드 리스트
        @GET(Api_Prefix + "/kguide/list")
        Call<SearchAllResult> getMentorKGuides(
                @Query("page") int page,
                @Query("publisher_id") String publisher_id,
                @Query("app_market") String app_market
        );


        //키친가이드 리스트
        @GET(Api_Prefix + "/kguide/list")
        Call<kGuideListResult> getKGuideList(
                @Query("kitchen_guide_id") String kitchen_guide_id,
                @Query("page") int page,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //키친가이드 리스트
        @GET(Api_Prefix + "/kguide/list")
        Call<kGuideListResult> getKGuideList(
                @Query("kitchen_guide_id") String kitchen_guide_id,
                @Query("page") int page,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //키친가이드 상세
        @GET(Api_Prefix + "/kguide/view")
        Call<KGuideViewResult> getKGuideView(
                @Query("id") String id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //키친가이드 상세
        @GET(Api_Prefix + "/kguide/view")
        Call<KGuideViewResult> getKGuideView(
                @Query("id") String id,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //레피피 리스트
        @GET(Api_Prefix + "/recipe/search")
        Call<SearchResult> getRecipeSearch(
                @Query("q") String q,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        //레피피 리스트
        @GET(Api_Prefix + "/recipe/search")
        Call<SearchResult> getRecipeSearch(
                @Query("q") String q,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        /**
         * Searches with the text in q, which Retrofit percent-encodes itself. Callers pass raw
         * text: an already encoded value is encoded a second time, so "%20" would reach the server
         * as "%2520". The reply uses the SearchResult model shared with getRecipeSearch.
         */
        @GET(Api_Prefix + "/kguide/search")
        Call<SearchResult> getKGuideSearch(
                @Query("q") String q,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        /**
         * Signed-in form that adds uid and provider before uuid. Four String arguments pick the
         * guest overload and six pick this one.
         */
        @GET(Api_Prefix + "/kguide/search")
        Call<SearchResult> getKGuideSearch(
                @Query("q") String q,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        /**
         * Brand list read into SearchRecommendResult, the same model used by getRecipes and
         * getKGuideSearchRecommend. A change to that class affects all three endpoints.
         */
        @GET(Api_Prefix + "/brands")
        Call<SearchRecommendResult> getBrands(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        /**
         * uid and provider come first, ahead of uuid. Every parameter is a String, so swapping any
         * two arguments still compiles and sends each value under the other's key.
         */
        @GET(Api_Prefix + "/brands")
        Call<SearchRecommendResult> getBrands(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        // SNS 좋아요 여부
        @POST("/api_v4/styles/{style_id}/like")
        Call<SNSLikeResult> setSNSLike(
                @Path("style_id") int style_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 인스타그램 스타일 북마크 삭제
        @DELETE("/api_v4/styles/{style_id}/bookmark")
        Call<Result> remove_style_bookmark(
                @Path("style_id") int style_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version
        );

        // 인스타그램 스타일 북마크 등록
        @POST("/api_v4/styles/{style_id}/bookmark")
        Call<Result> add_style_bookmark(
                @Path("style_id") int style_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version
        );

        /**
         * Removes a recipe bookmark, with recipe_token and the credentials all in the form body.
         * It has the same seven fields in the same order as addBookMark, so the two differ only in
         * path and result class.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/bookmark/del")
        Call<BookMarkDelResult> delBookMark(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("recipe_token") String recipe_token,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        /**
         * Adds a bookmark with the same form as delBookMark. All seven values are Strings in the
         * form body, and a null one is simply missing from the form.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/bookmark/add")
        Call<BookMarkAddResult> addBookMark(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("recipe_token") String recipe_token,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 업데이트 체크
        @GET(Api_Prefix + "/check_updated_at")
        Call<CheckNewResult> checkUpdatedAt(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );



        /**
         * Only btype is sent; no device, version or login values go with this request.
         */
        @GET(Api_Prefix + "/banner/list")
        Call<BannerListResult> getBannerList(
                @Query("btype") String btype);

        // 추가기능 - 장바구니 추가
        @FormUrlEncoded
        @POST(Api_Prefix + "/carts")
        Call<CartsResult> addCartOption(
                @Field("uuid") String uuid,
                @Field("products_options") String products_options,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market

        );

        // 추가기능 - 장바구니 추가
        @FormUrlEncoded
        @POST(Api_Prefix + "/carts")
        Call<CartsResult> addCartOption(
                @Field("uuid") String uuid,
                @Field("products_options") String products_options,
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market

        );



        /**
         * PUT with a form body and the cart id in the path. cnt is an int and always sent, so
         * cnt=0 reaches the server as a count of zero rather than being left out. Returns
         * CartsResult, the same model as the cart list.
         */
        @FormUrlEncoded
        @PUT(Api_Prefix + "/carts/{cart_id}")
        Call<CartsResult> editCartOption(
                @Path("cart_id") int cart_id,
                @Field("uuid") String uuid,
                @Field("cnt") int cnt,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        /**
         * Signed-in form: provider, uid and token follow cnt. Eight arguments pick this overload
         * and five pick the guest one, and cart_id stays first for the path either way.
         */
        @FormUrlEncoded
        @PUT(Api_Prefix + "/carts/{cart_id}")
        Call<CartsResult> editCartOption(
                @Path("cart_id") int cart_id,
                @Field("uuid") String uuid,
                @Field("cnt") int cnt,
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        /**
         * A DELETE has no body, so every value goes in the URL: the cart id in the path and the
         * rest as query parameters. The reply is read into DelCartResult, not CartsResult.
         */
        @DELETE(Api_Prefix + "/carts/{cart_id}")
        Call<DelCartResult> delCartOption(
                @Path("cart_id") int cart_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Adds provider, uid and token after uuid. The int cart_id is still the first argument and
         * fills the path, so the four-String and seven-String tails are what separate the two
         * overloads.
         */
        @DELETE(Api_Prefix + "/carts/{cart_id}")
        Call<DelCartResult> delCartOption(
                @Path("cart_id") int cart_id,
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        //배업 장바구니 목록
        @GET(Api_Prefix + "/carts")
        Call<CartsResult> carts(
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );
        // 배업 장바구니 목록
        @GET(Api_Prefix + "/carts")
        Call<CartsResult> carts(
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * The path starts at the host root and has no prefix, so the call goes to "/payments",
         * not under "/api_v2". Most of the
         * twenty-seven parameters are Strings, so the compiler catches no swapped arguments.
         * Callers must follow this exact order. A null String field is left out of the form, but
         * the int and boolean fields are always sent, for example use_address=false and card_id=0.
         */
        @FormUrlEncoded
        @POST("/payments")
        Call<PaymentResult> execPayments(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("uuid") String uuid,
                @Field("token") String token,
                @Field("app_version") String app_version,
                @Field("platform") String platform,
                @Field("app_market") String app_market,
                @Field("pay_method") String pay_method,
                @Field("email") String email,
                @Field("buyer_tel") String buyer_tel,
                @Field("tel1") String tel1,
                @Field("tel2") String tel2,
                @Field("buyer_name") String buyer_name,
                @Field("taker_name") String taker_name,
                @Field("addr1") String addr1,
                @Field("addr2") String addr2,
                @Field("postcode") String postcode,
                @Field("delivery_memo") String delivery_memo,
                @Field("products_options") String products_options,
                @Field("carts") String carts,
                @Field("point") int point,
                @Field("amount") int amount,
                @Field("use_address") boolean use_address,
                @Field("card_id") int card_id,
                @Field("card_quota") int card_quota,
                @Field("card_password") String card_password,
                @Field("referer") String referer
                );

        /**
         * Same request as the twenty-seven-parameter overload with coupon_data inserted between
         * card_quota and card_password. The extra parameter is one more String among Strings, so
         * the compiler picks by count alone: twenty-eight arguments select this one. A caller
         * switching between the two must move card_password and referer one place right, or the
         * password goes out as coupon_data. A null coupon_data drops that key and yields the same
         * form as the shorter overload.
         */
        @FormUrlEncoded
        @POST("/payments")
        Call<PaymentResult> execPayments(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("uuid") String uuid,
                @Field("token") String token,
                @Field("app_version") String app_version,
                @Field("platform") String platform,
                @Field("app_market") String app_market,
                @Field("pay_method") String pay_method,
                @Field("email") String email,
                @Field("buyer_tel") String buyer_tel,
                @Field("tel1") String tel1,
                @Field("tel2") String tel2,
                @Field("buyer_name") String buyer_name,
                @Field("taker_name") String taker_name,
                @Field("addr1") String addr1,
                @Field("addr2") String addr2,
                @Field("postcode") String postcode,
                @Field("delivery_memo") String delivery_memo,
                @Field("products_options") String products_options,
                @Field("carts") String carts,
                @Field("point") int point,
                @Field("amount") int amount,
                @Field("use_address") boolean use_address,
                @Field("card_id") int card_id,
                @Field("card_quota") int card_quota,
                @Field("coupon_data") String coupon_data,
                @Field("card_password") String card_password,
                @Field("referer") String referer
        );

        /**
         * Four productsDelivery overloads post to one path and differ by count and by where the
         * int sits. This one has point as its sixth argument and no coupon_data. The Java
         * parameter named session is sent under the key token. point is always sent, so a zero
         * value appears in the form as point=0.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/products/delivery")
        Call<DeliveryResult> productsDelivery(
                @Field("uid") String uid,
                @Field("token") String session,
                @Field("provider") String provider,
                @Field("platform") String platform,
                @Field("app_version") String app_version,
                @Field("point") int point,
                @Field("products_options") String products_options,
                @Field("app_market") String app_market
        );

        /**
         * Adds coupon_data before point. With nine arguments and the int seventh, it cannot be
         * confused with the eight-argument point overload, whose int is sixth.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/products/delivery")
        Call<DeliveryResult> productsDelivery(
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("provider") String provider,
                @Field("platform") String platform,
                @Field("app_version") String app_version,
                @Field("coupon_data") String coupon_data,
                @Field("point") int point,
                @Field("products_options") String products_options,
                @Field("app_market") String app_market
        );

        /**
         * Sends neither point nor coupon_data: seven Strings. It yields the same form as the
         * eight-String coupon overload called with a null coupon_data, since null fields are left
         * out.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/products/delivery")
        Call<DeliveryResult> productsDelivery(
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("provider") String provider,
                @Field("platform") String platform,
                @Field("app_version") String app_version,
                @Field("products_options") String products_options,
                @Field("app_market") String app_market
        );

        /**
         * Eight Strings, with coupon_data just before products_options. It has the same arity as
         * the point overload but a different type in the sixth place, so passing an int there
         * selects the point form instead.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/products/delivery")
        Call<DeliveryResult> productsDelivery(
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("provider") String provider,
                @Field("platform") String platform,
                @Field("app_version") String app_version,
                @Field("coupon_data") String coupon_data,
                @Field("products_options") String products_options,
                @Field("app_market") String app_market
        );

        /**
         * Lists the saved cards of the signed-in user. All five values go in the query string of a
         * GET, since a GET carries no body.
         */
        @GET(Api_Prefix + "/cards")
        Call<CardsResult> getCards(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        // 기업용 카드추가
        @FormUrlEncoded
        @POST(Api_Prefix + "/cards")
        Call<CardsResult> addCardByBiz(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("card_number") String card_number,
                @Field("expiry") String expiry,
                @Field("birth") String birth,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );


        // 일반용 카드추가
        @FormUrlEncoded
        @POST(Api_Prefix + "/cards")
        Call<CardsResult> addCardByPerson(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("card_number") String card_number,
                @Field("expiry") String expiry,
                @Field("birth") String birth,
                @Field("pwd_2digit") String pwd_2digit,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 카드삭제
        @DELETE(Api_Prefix + "/cards/{card_id}")
        Call<CardsResult> delCard(
                @Path("card_id") int card_id,
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        @GET(Api_Prefix + "/products/detail/{product_id}")
        Call<ProductDetailResult> getProductDetail(
                @Path("product_id") String product_id,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Adds location and is_recommended. The boolean in third place separates it from the
         * all-String overloads, and it is always sent, for example is_recommended=false.
         */
        @GET(Api_Prefix + "/products/detail/{product_id}")
        Call<ProductDetailResult> getProductDetail(
                @Path("product_id") String product_id,
                @Query("location") String location,
                @Query("is_recommended") boolean is_recommended,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Guest form with uuid, chosen by five String arguments; the second argument is uuid and
         * platform moves to third.
         */
        @GET(Api_Prefix + "/products/detail/{product_id}")
        Call<ProductDetailResult> getProductDetail(
                @Path("product_id") String product_id,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Signed-in form without the tracking values: eight Strings, with uid, provider and token
         * between product_id and uuid.
         */
        @GET(Api_Prefix + "/products/detail/{product_id}")
        Call<ProductDetailResult> getProductDetail(
                @Path("product_id") String product_id,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        /**
         * Tracking values plus uuid: String, String, boolean, then four Strings, seven arguments
         * in all.
         */
        @GET(Api_Prefix + "/products/detail/{product_id}")
        Call<ProductDetailResult> getProductDetail(
                @Path("product_id") String product_id,
                @Query("location") String location,
                @Query("is_recommended") boolean is_recommended,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Full form with tracking values, login values and uuid, ten arguments. Passing null for
         * uid, provider and token reduces its URL to that of the seven-argument overload.
         */
        @GET(Api_Prefix + "/products/detail/{product_id}")
        Call<ProductDetailResult> getProductDetail(
                @Path("product_id") String product_id,
                @Query("location") String location,
                @Query("is_recommended") boolean is_recommended,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 상품 목록 데이터 요청
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProducts(
                @Query("page") int page,
                @Query("order") String order,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 내 주문내역
        @GET(Api_Prefix + "/orders")
        Call<OrdersResult> orders(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("date_range") int date_range,
                @Query("platform") String platform,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 내 주문내역
        @GET("/api_v3/orders")
        Call<OrdersResult> orders_v3(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("date_range") String date_range,
                @Query("platform") String platform,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 주문 결제상태 확인
        @GET("/payments/status")
        Call<PaymentsStatusResult> getPaymentsStatus(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Product search with q percent-encoded by Retrofit. The reply uses ProductsResult, the
         * list model shared with the product, category, brand, dealer, coupon, wishlist and
         * recommendation listings.
         */
        @GET(Api_Prefix + "/products/search")
        Call<ProductsResult> getProductsSearch(
                @Query("q") String q,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);


        /**
         * Signed-in search that adds uid and provider before uuid. Six String arguments pick this
         * overload and four pick the guest one.
         */
        @GET(Api_Prefix + "/products/search")
        Call<ProductsResult> getProductsSearch(
                @Query("q") String q,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 제목으로 카테고리 찾기
        @GET(Api_Prefix + "/category/{category_id}")
        Call<CategoryTitleResult> getTitleWithCategory(
                @Path("category_id") String category_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);


        /**
         * The order id goes into the path as a String and is percent-encoded, so a value
         * containing "/" becomes "%2F" and stays one path segment. A null id throws when the
         * request is built.
         */
        @GET(Api_Prefix + "/orders/{id}")
        Call<OrderDetailResult> orderDetail(
                @Path("id") String id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        // 주문변경
        @FormUrlEncoded
        @POST(Api_Prefix + "/orders/change")
        Call<OrderChangeResult> orderChange(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("id") int id,
                @Field("orders_products_options") String orders_products_options,
                @Field("reason") String reason,
                @Field("reason_memo") String reason_memo,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 주문취소
        @FormUrlEncoded
        @POST(Api_Prefix + "/orders/cancel")
        Call<OrderCancelResult> orderCancel(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("id") int id,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );


        // 주문취소
        @FormUrlEncoded
        @POST(Api_Prefix + "/orders/cancel")
        Call<OrderCancelResult> orderCancelWithBank(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("id") int id,
                @Field("refund_bank") String refund_bank,
                @Field("refund_account") String refund_account,
                @Field("refund_holder") String refund_holder,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 주문환불
        @FormUrlEncoded
        @POST(Api_Prefix + "/orders/refund")
        Call<OrderRefundResult> orderRefundWithVBank(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("id") int id,
                @Field("orders_products_options") String orders_products_options,
                @Field("reason") String reason,
                @Field("reason_memo") String reason_memo,
                @Field("refund_bank") String refund_bank,
                @Field("refund_account") String refund_account,
                @Field("refund_holder") String refund_holder,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );


        // 주문환불
        @FormUrlEncoded
        @POST(Api_Prefix + "/orders/refund")
        Call<OrderRefundResult> orderRefund(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("id") int id,
                @Field("orders_products_options") String orders_products_options,
                @Field("reason") String reason,
                @Field("reason_memo") String reason_memo,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 주문시 주소록 정보
        @GET(Api_Prefix + "/user/address")
        Call<UserAddressResult> userAddress(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 주소록 정보 삭제
        @DELETE(Api_Prefix + "/user/address")
        Call<UserAddressResult> delUserAddress(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("order_id") int order_id,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Sends a full delivery address for the order identified by the int id. Nine Strings
         * follow id, so argument order is the only thing that keeps addr1, tel1 and postcode
         * apart. A null one is left out of the form rather than sent empty.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/orders/update")
        Call<OrderUpdateResult> orderUpdate(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("id") int id,
                @Field("addr1") String addr1,
                @Field("addr2") String addr2,
                @Field("tel1") String tel1,
                @Field("tel2") String tel2,
                @Field("postcode") String postcode,
                @Field("taker_name") String taker_name,
                @Field("delivery_memo") String delivery_memo,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 추천레시피 상품
        @GET(Api_Prefix + "/products/slide")
        Call<RecommendResult> getShopRecommend(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 추천레시피 상품
        @GET(Api_Prefix + "/products/slide")
        Call<RecommendResult> getShopRecommend(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 추천레시피
        @GET(Api_Prefix + "/kguide/recommend")
        Call<RecommendResult> getKGuideRecommend(
                @Query("kitchen_guide_id") String kitchen_guide_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );
        // 추천레시피
        @GET(Api_Prefix + "/kguide/recommend")
        Call<RecommendResult> getKGuideRecommend(
                @Query("kitchen_guide_id") String kitchen_guide_id,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );
        // 추천레시피
        @GET(Api_Prefix + "/recipe/recommend")
        Call<RecommendResult> getAllRecommend(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );
        // 추천레시피
        @GET(Api_Prefix + "/recipe/recommend")
        Call<RecommendResult> getAllRecommend(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        // 추천레시피
        @GET(Api_Prefix + "/theme/recipe/recommend")
        Call<RecommendResult> getThemeRecommend(
                @Query("theme_id") String theme_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 추천레시피
        @GET(Api_Prefix + "/theme/recipe/recommend")
        Call<RecommendResult> getThemeRecommend(
                @Query("theme_id") String theme_id,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );



        /**
         * Four overloads named getProductsWithCategory and one named getProductsWithCategory_order
         * read the api_v2 products path, and the compiler picks among the four by the types of the
         * leading arguments. This one takes page and an int category_id and sends no order or
         * uuid.
         */
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProductsWithCategory(

                @Query("page") int page,
                @Query("category_id") int category_id,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Adds order to the four-argument form, five arguments in all. It builds exactly the
         * request of getProductsWithCategory_order, which has the same parameter list under
         * another name.
         */
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProductsWithCategory(

                @Query("page") int page,
                @Query("category_id") int category_id,
                @Query("order") String order,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Identical in path and parameters to the five-argument getProductsWithCategory overload,
         * so both names give the same URL for the same arguments.
         */
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProductsWithCategory_order(

                @Query("page") int page,
                @Query("category_id") int category_id,
                @Query("order") String order,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * category_id is a String here and no page key is declared, so the request carries no
         * paging value. Three arguments starting with a String resolve to this overload.
         */
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProductsWithCategory(
                @Query("category_id") String category_id,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        // 상품 목록 데이터 요청
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProductsWithBrand(
                @Query("page") int page,
                @Query("order") String order,
                @Query("brand_id") String brand_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 상품 목록 데이터 요청
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProductsWithDealer(
                @Query("page") int page,
                @Query("order") String order,
                @Query("dealer_id") String dealer_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 상품 목록 데이터 요청
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getProductsWithCategory(
                @Query("page") int page,
                @Query("order") String order,
                @Query("category_id") String category_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Sends the Java parameter category_id under the key ctype. Seven arguments with ints in
         * third and fourth place select this offset and limit form. Both ints are always sent, for
         * example offset=0&limit=20.
         */
        @GET(Api_Prefix + "/categories")
        Call<CategoryResult> getCategories(
                @Query("ctype") String category_id,
                @Query("platform") String platform,
                @Query("offset") int offset,
                @Query("limit") int limit,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Adds order after limit: eight arguments with the ints in the same positions. Passing a
         * null order gives the URL of the seven-argument form.
         */
        @GET(Api_Prefix + "/categories")
        Call<CategoryResult> getCategories(
                @Query("ctype") String category_id,
                @Query("platform") String platform,
                @Query("offset") int offset,
                @Query("limit") int limit,
                @Query("order") String order,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Shortest ctype form: three Strings. The int-first three-argument getCategories at the
         * top of the interface sends parent_id instead. So getCategories("x", v, m) and
         * getCategories(0, v, m) reach the same path with different keys.
         */
        @GET(Api_Prefix + "/categories")
        Call<CategoryResult> getCategories(
                @Query("ctype") String category_id,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Five Strings: ctype, platform, uuid and the two app values, with no paging keys.
         */
        @GET(Api_Prefix + "/categories")
        Call<CategoryResult> getCategories(
                @Query("ctype") String category_id,
                @Query("platform") String platform,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Six Strings with order between platform and uuid. Moving between this and the
         * five-String form changes the meaning of the third argument from uuid to order.
         */
        @GET(Api_Prefix + "/categories")
        Call<CategoryResult> getCategories(
                @Query("ctype") String category_id,
                @Query("platform") String platform,
                @Query("order") String order,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        // 쿠폰목록 받기
        @GET("/api_v3/coupons")
        Call<CouponsResult> getAvailCouponList(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        // 쿠폰목록 받기
        @GET("/api_v3/coupons")
        Call<CouponsResult> getAvailCouponList(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market,
                @Query("show_on_prod_detail") boolean show_on_prod_detail
        );


        // 쿠폰목록 받기
        @GET("/api_v3/coupons_sns_users")
        Call<CouponsResult> getMyCouponList(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        // 쿠폰목록 받기
        @GET("/api_v3/coupons_sns_users")
        Call<CouponsResult> getMyCouponList(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("products") String products,
                @Query("dealers") String dealers,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        // 새로운 쿠폰받기
        @POST("/api_v3/coupons_sns_users")
        Call<NewCoupon> getNewCoupon(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("serial_number") String serial_number,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        // 쿠폰 다운로드
        @POST("/api_v3/coupons_sns_users")
        Call<Result> getCouponDownload(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("coupon_id") int coupon_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        // 마스터코드로 쿠폰 PID 조회
        @GET("/api_v3/coupons/{coupon_id}/products")
        Call<ProductsResult> getCouponProducts(
                @Path("coupon_id") int coupon_id,
                @Query("page") int page,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        // 마스터코드로 쿠폰 PID 조회
        @GET("/api_v3/coupons/{coupon_id}/products")
        Call<ProductsResult> getCouponProducts(
                @Path("coupon_id") int coupon_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );


        @POST(Api_Prefix + "/products/encore")
        @FormUrlEncoded
        Call<EncoreResult> encore(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("product_id") int product_id
        );

        /**
         * Running events. The three event lists take the same four values in the same order and
         * differ only in path and result model.
         */
        @GET(Api_Prefix + "/events")
        Call<EventRunResult> getRunEvents(
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version
        );

        /**
         * Ended events, with the same parameters as getRunEvents.
         */
        @GET(Api_Prefix + "/events/end")
        Call<EventEndResult> getEndEvents(
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version
        );


        /**
         * Event winners, with the same parameters as getRunEvents and getEndEvents.
         */
        @GET(Api_Prefix + "/events/winner")
        Call<EventWinResult> getWinEvents(
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version
        );



        /**
         * Two getCouponStatus overloads share this path. This six-String one starts with provider,
         * while the seven-String one starts with uuid. A caller adding uuid must put it first, or
         * every value moves to the next key.
         */
        @GET("/api_v3/status")
        Call<CouponStatus> getCouponStatus(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 카카오톡 업로드
        @FormUrlEncoded
        @POST(Api_Prefix + "/kakao/post_profile_feed")
        Call<PostProfileFeedResult> postProfileFeed(
                @Field("token") String token,
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("recipe_token") String recipe_token,
                @Field("app_market") String app_market
        );

        // 카카오톡 업로드
        @FormUrlEncoded
        @POST(Api_Prefix + "/kakao/post_profile_feed")
        Call<PostProfileFeedResult> postProfileFeedWithRefreshToken(
                @Field("token") String token,
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("recipe_token") String recipe_token,
                @Field("refresh_token") String refresh_token
        );

        //카카오톡 뱃지 정보 받기
        @GET(Api_Prefix + "/kakao/badge_contents")
        Call<BadgeContentResult> getBadgeContents();


        /**
         * Seven-String form with uuid first, followed by the same six values in the same order as
         * the other overload.
         */
        @GET("/api_v3/status")
        Call<CouponStatus> getCouponStatus(
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 카테고리별 타이틀 조회
        @GET("/api_v4/categories/{category_id}")
        Call<CategoryInfoResult> getTitleCategory(
                @Path("category_id") String category_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // My Profile
        @GET(Api_Prefix + "/user/profile")
        Call<ProfileResult> my_profile(

                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 멘토 목록
        @GET(Api_Prefix + "/recipe/publishers")
        Call<MentorsResult> getMentorList();

        // 권위자 목록
        @GET("/api_v3/publishers")
        Call<PublishersResult> getPublishers(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("publisher_type") String publisher_type,
                @Query("app_market") String app_market
        );

        // 권위자 상세
        @GET("/api_v3/publishers/{publisher_id}")
        Call<PublisherDetailResult> getPublisherDetail(
                @Path("publisher_id") String publisher_id,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Takes no arguments, so the request carries no device, version or login values.
         */
        @GET(Api_Prefix + "/products/recommends")
        Call<ProductRecommInfoResult> getProductRecommInfo();


        /**
         * api_v3 main shop data. getProductsMain_v4 sends the same three values to the api_v4 path
         * and parses into the same ProductsMainResult.
         */
        @GET("/api_v3/products/main")
        Call<ProductsMainResult> getProductsMain(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Paged home feed. page is always sent, and no uuid or login values are declared.
         */
        @GET(Api_Prefix + "/main/homefeed")
        Call<HomeFeedResult> getHomeMainList(
                @Query("page") int page,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Reads the api_v2 main path into HomeFeedResultNew. load_main_v4 reads the same path with
         * version=2 fixed in the URL and parses a different model.
         */
        @GET(Api_Prefix + "/main")
        Call<HomeFeedResultNew> getMain(
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("app_market") String app_market
        );


        /**
         * Guest recipe main list: six arguments with page first as an int.
         */
        @GET(Api_Prefix + "/main/list")
        Call<MainListResult> getRecipeMainList(
                @Query("page") int page,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );
        /**
         * Signed-in recipe main list with uid and provider after app_version, not before uuid as
         * in most overloads here. Eight arguments pick it.
         */
        @GET(Api_Prefix + "/main/list")
        Call<MainListResult> getRecipeMainList(
                @Query("page") int page,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );


        /**
         * Takes no parameters and returns RecipeHomeInfoResult.
         */
        @GET("/api_v3/infos/recipe_home_info")
        Call<RecipeHomeInfoResult> getRecipe_home_info();

        /**
         * Video section of the main feed: three Strings and no paging.
         */
        @GET(Api_Prefix + "/main/youtube")
        Call<HomeFeedYoutube> getYoutube(
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("app_market") String app_market
        );

        // 추천레시피
        @GET("/api_v3/products/slide")
        Call<RecommendResult> getShopRecommend_v3(
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );
        /**
         * Signed-in shop recommendations on api_v3. uid and provider come before uuid, and, unlike
         * getShopRecommend on api_v2, platform is also sent, placed before app_version.
         */
        @GET("/api_v3/products/slide")
        Call<RecommendResult> getShopRecommend_v3(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        // 리뷰 상세내용 가져오기
        @GET("/api_v3/reviews/{review_id}")
        Call<ReviewGetReviewIDResult> getReview(
                @Path("review_id") int review_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        @POST("/api_v3/reviews")
        Call<ReviewWriteResult> getReviewWrite(
                @Query("provider") String session,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("orders_products_option_id") int orders_products_option_id,
                @Query("score") int score,
                @Query("content") String content,
                @Query("use_for_marketing") boolean use_for_marketing
        );

        /**
         * Edits a review by id with the same query-only shape and an empty body. Unlike
         * getReviewWrite it sends no orders_products_option_id, and the review id travels in the
         * path.
         */
        @PUT("/api_v3/reviews/{review_id}")
        Call<ReviewWriteResult> getReviewWriteFinal(
                @Path("review_id") int review_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("score") int score,
                @Query("content") String content,
                @Query("use_for_marketing") boolean use_for_marketing
        );


        // 리뷰 가능한 목록 받기
        @GET("/api_v3/orders_products_options")
        Call<EnableReviewListResult> getEnableReviewList(
                @Query("provider") String session,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("for_review") boolean for_review,
                @Query("offset") int offset,
                @Query("limit") int limit
        );


        // 상품 리뷰 가져오기
        @GET("/api_v3/products/{product_id}/reviews")
        Call<ProductDetailReviewResult> getProductReview(
                @Path("product_id") int product_id,
                @Query("offset") int offset,
                @Query("limit") int limit,
                @Query("product_option_name") String product_option_name,
                @Query("order") String order,
                @Query("media_review_only") boolean media_review_only
        );

        // 상품 리뷰 가져오기
        @GET("/api_v3/products/{product_id}/reviews")
        Call<ProductDetailReviewResult> getProductReview(
                @Path("product_id") int product_id,
                @Query("offset") int offset,
                @Query("limit") int limit,
                @Query("product_option_name") String product_option_name,
                @Query("order") String order
        );

        // 리뷰 내용 불러오기 ( 개인 )
        @GET("/api_v3/sns_users/{sns_user_id}/reviews")
        Call<ProductDetailReviewResult> getMyReviewList(
                @Path("sns_user_id") int sns_user_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("offset") int offset,
                @Query("limit") int limit,
                @Query("order") String order,
                @Query("media_review_only") boolean media_review_only
        );

        // 리뷰 업로드
        @POST("/api_v3/reviews/{review_id}/reviews_blobs")
        @Multipart
        Call<ReviewWriteMediaResult> uploadReviewMedia(
                @Path("review_id") int review_id,
                @Part MultipartBody.Part image,
                @Part("provider") RequestBody description,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token
        );


        // 리뷰 미디어 삭제
        @DELETE("/api_v3/reviews_blobs/{reviews_blob_id}")
        Call<ReviewWriteMediaResult> deleteReviewMedia(
                @Path("reviews_blob_id") int reviews_blob_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 통합 검색
        @GET("/api_v2/recipe/search")
        Call<SearchTotalResult> getRecipeTotalSearch(
                @Query("q") String q,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("totalsearch") int totalsearch,
                @Query("app_market") String app_market
        );

        // 통합 검색
        @GET("/api_v2/recipe/search")
        Call<SearchTotalResult> getRecipeTotalSearch(
                @Query("q") String q,
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("totalsearch") int totalsearch,
                @Query("app_market") String app_market
        );

        // 검색 추천어
        @GET("/api_v3/recipes/search_recommends")
        Call<RecipeSearchRecommends> getRecipeSearchRecommends(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version
        );

        // 검색 추천어
        @GET("/api_v3/kitchen_guide_contents/search_recommends")
        Call<KGuideSearchRecommends> getKGuideSearchRecommends(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 검색 추천어
        @GET("/api_v3/products/search_recommends")
        Call<ProductSearchRecommends> getProductSearchRecommends(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Recipe search recommendations read into SearchRecommendResult; guest form with three
         * Strings.
         */
        @GET(Api_Prefix + "/recipe/search/recommend")
        Call<SearchRecommendResult> getRecipes(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Signed-in form with uid and provider first, five Strings. Nulls for those two reduce it
         * to the guest URL.
         */
        @GET(Api_Prefix + "/recipe/search/recommend")
        Call<SearchRecommendResult> getRecipes(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Same path and parameters as getKCategoryType, but parsed into SearchRecommendResult
         * instead of kCategoryResult. Gson fills whichever fields of the chosen model match the
         * reply.
         */
        @GET(Api_Prefix + "/kguide/categories")
        Call<SearchRecommendResult> getKGuideSearchRecommend(
                @Query("ktype") String ktype,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        // 멘토 카테코리 목록
        @GET(Api_Prefix + "/kguide/categories")
        Call<kCategoryResult> getKCategoryType(
                @Query("ktype") String ktype,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 멘토 카테고리 해당 타이틀
        @GET(Api_Prefix + "/kguide/category/{kitchen_guide_id}")
        Call<CategoryTitleResult> getKCategoryTitle(
                @Path("kitchen_guide_id") String kitchen_guide_id,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * A form POST that reads a paged list. token comes first here, not provider, so its
         * argument order differs from the other bookmark calls. page is always sent.
         */
        @FormUrlEncoded
        @POST(Api_Prefix + "/bookmark/list")
        Call<BookMarkResult> getBookMarkList(

                @Field("token") String token,
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("page") int page,
                @Field("order") String order,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 고객센터 뷰
        @GET(Api_Prefix + "/customer_services")
        Call<CSResult> getCSList(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );



        // 환불 가능 여부
        @FormUrlEncoded
        @POST(Api_Prefix + "/orders/option/delivered")
        Call<BaseResult> setOptionDelivered(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("orders_products_option_id") int orders_products_option_id,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // 구매 추가질문
        @POST("/api_v4/comments")
        Call<CommonResult> sendQuestion(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("content") String content,
                @Query("more_product_id") int more_product_id
        );


        /**
         * Query-only POST: login values in the URL, an empty body and a CommonResult reply. The
         * methods that act on one style, such as writeStyle, deleteStyle, uploadStyleImage and
         * uploadStyleContents, each need a style id in the path.
         */
        @POST("/api_v4/styles")
        Call<CommonResult> createStyle(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Same shape as createStyle, sent to the publishers path.
         */
        @POST("/api_v4/publishers")
        Call<CommonResult> createPublisher(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );
        // 스타일 글쓰기 확정
        @PUT("/api_v4/styles/{style_id}")
        Call<CommonResult> writeStyle(
                @Path("style_id") int style_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 스타일 삭제
        @DELETE("/api_v4/styles/{style_id}")
        Call<CommonResult> deleteStyle(
                @Path("style_id") int style_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 인스타그램 스타일 상세 정보 요청
        @GET("/api_v4/styles/{style_id}")
        Call<StyleDetailResult> loadStyleDetail(
                @Path("style_id") int style_id
        );

        // 인스타그램 스타일 상세 정보 요청 v4
        @GET("/api_v4/styles/{style_id}")
        Call<StyleDetailResult> loadStyleDetail(
                @Path("style_id") int style_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 인스타그램 스타일 목록 요청
        @GET("/api_v4/styles")
        Call<StyleListResult> loadStyle_hashtag(
                @Query("hashtag") String hashtag
        );

        // 인스타그램 스타일 목록 요청
        @GET("/api_v4/styles")
        Call<StyleListResult> loadStyle_hashtag(
                @Query("hashtag") String hashtag,
                @Query("offset") int offset,
                @Query("limit") int limit
        );

        // 인스타그램 스타일 목록 요청
        @GET("/api_v4/styles")
        Call<StyleListResult> loadStyle(
                @Query("offset") int offset,
                @Query("limit") int limit
        );
        // 인스타그램 스타일 목록 요청
        @GET("/api_v4/styles")
        Call<StyleListResult> loadStyle(
                @Query("publisher_id") int publisher_id
        );

        // 인스타그램 스타일 목록 요청
        @GET("/api_v4/styles")
        Call<StyleListResult> loadStyle(
        );




        /**
         * Multipart PUT carrying both images and all text values. Each RequestBody goes out
         * unchanged, so the caller sets its media type. The Java names description_style and
         * description_style_news_letter are sent as description_center and description_detail. A
         * null MultipartBody.Part or null RequestBody is skipped, so passing null for one image
         * sends only the other.
         */
        @PUT("/api_v4/publishers/{publisher_id}")
        @Multipart
        Call<PublisherDetailResult> editMyProfileInfo(
                @Path("publisher_id") int publisher_id,
                @Part MultipartBody.Part style_profile_file,
                @Part MultipartBody.Part style_detail_file,
                @Part("provider") RequestBody provider,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token,
                @Part("name") RequestBody name,
                @Part("description_center") RequestBody description_style,
                @Part("description_detail") RequestBody description_style_news_letter,
                @Part("sns_link") RequestBody sns_link
        );


        /**
         * Profile image and name only. The description and link parts are not declared, so none of
         * those keys is sent.
         */
        @PUT("/api_v4/publishers/{publisher_id}")
        @Multipart
        Call<PublisherDetailResult> editMyProfileInfo_profile_img(
                @Path("publisher_id") int publisher_id,
                @Part MultipartBody.Part style_profile_file,
                @Part("provider") RequestBody provider,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token,
                @Part("name") RequestBody name
        );

        /**
         * Non-multipart overload of editMyProfileInfo: all values go in the query string of a PUT
         * with an empty body. It is the only profile edit that sends sns_type. An int followed by
         * eight Strings selects it over the multipart overload, whose parameters are parts.
         */
        @PUT("/api_v4/publishers/{publisher_id}")
        Call<PublisherDetailResult> editMyProfileInfo(
                @Path("publisher_id") int publisher_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("name") String name,
                @Query("description_center") String description_center,
                @Query("description_detail") String description_detail,
                @Query("sns_type") String sns_type,
                @Query("sns_link") String sns_link
        );

        /**
         * Detail image and name only. A MultipartBody.Part carries its own form name, so the
         * caller chooses the file's field name when building the part.
         */
        @PUT("/api_v4/publishers/{publisher_id}")
        @Multipart
        Call<PublisherDetailResult> editMyProfileInfo_detail_img(
                @Path("publisher_id") int publisher_id,
                @Part MultipartBody.Part style_detail_file,
                @Part("provider") RequestBody provider,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token,
                @Part("name") RequestBody name
        );



        @PUT("/api_v4/publishers/{publisher_id}")
        @Multipart
        Call<PublisherDetailResult> editMyProfileInfo_none(
                @Path("publisher_id") int publisher_id,
                @Part("provider") RequestBody provider,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token,
                @Part("name") RequestBody name,
                @Part("description_center") RequestBody description_style,
                @Part("description_detail") RequestBody description_style_news_letter,
                @Part("sns_link") RequestBody sns_link
        );


        /**
         * Detail image with all text parts: the same request as editMyProfileInfo called with a
         * null profile part.
         */
        @PUT("/api_v4/publishers/{publisher_id}")
        @Multipart
        Call<PublisherDetailResult> editMyProfileInfo_type_1(
                @Path("publisher_id") int publisher_id,
                @Part MultipartBody.Part style_detail_file,
                @Part("provider") RequestBody provider,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token,
                @Part("name") RequestBody name,
                @Part("description_center") RequestBody description_style,
                @Part("description_detail") RequestBody description_style_news_letter,
                @Part("sns_link") RequestBody sns_link
        );

        /**
         * Profile image with all text parts: the same request as editMyProfileInfo called with a
         * null detail part.
         */
        @PUT("/api_v4/publishers/{publisher_id}")
        @Multipart
        Call<PublisherDetailResult> editMyProfileInfo_type_2(
                @Path("publisher_id") int publisher_id,
                @Part MultipartBody.Part style_profile_file,
                @Part("provider") RequestBody provider,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token,
                @Part("name") RequestBody name,
                @Part("description_center") RequestBody description_style,
                @Part("description_detail") RequestBody description_style_news_letter,
                @Part("sns_link") RequestBody sns_link
        );




        /**
         * The signed-in user's own publisher profile. The literal segment profile sits where
         * loadStylePublisherDetail puts a numeric id, so both URLs have the same shape but map to
         * different methods.
         */
        @GET("/api_v4/publishers/profile")
        Call<PublisherDetailResult> loadMyProfileInfo(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Publisher detail by int id; no login or device values are sent.
         */
        @GET("/api_v4/publishers/{publisher_id}")
        Call<PublisherDetailResult> loadStylePublisherDetail(
                @Path("publisher_id") int publisher_id
        );

        // 관련글 (스타일)
        @GET("/api_v4/styles/{style_id}/suggest")
        Call<StyleListResult> related_style(
                @Path("style_id") int style_id
        );

        /**
         * Adds one image to a style as a file part plus three RequestBody text parts. The style id
         * fills the path, and a null text part is skipped.
         */
        @POST("/api_v4/styles/{style_id}/styles_contents")
        @Multipart
        Call<StyleImageUploadResult> uploadStyleImage(
                @Path("style_id") int style_id,
                @Part MultipartBody.Part style_image_file,
                @Part("provider") RequestBody provider,
                @Part("uid") RequestBody uid,
                @Part("token") RequestBody token
        );

        @PUT("/api_v4/styles/{style_id}/styles_contents/{styles_content_id}")
        Call<StyleContentsUploadResult> uploadStyleContents(
                @Path("style_id") int style_id,
                @Path("styles_content_id") int styles_content_id,
                @Body HashMap<String, Object> map
        );

        // 글 삭제
        @DELETE("/api_v4/styles/{style_id}/styles_contents/{styles_content_id}")
        Call<CommonResult> deleteStyleContent(
                @Path("style_id") int style_id,
                @Path("styles_content_id") int styles_content_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 리스트 해시태그 정보
        @GET("/api_v4/hashtags")
        Call<StyleRecommTagResult> loadStyleListHashTags(
                @Query("tag_type") String tag_type
        );

        // 해시태그 검색
        @GET("/api_v4/hashtags/search")
        Call<StyleRecommTagResult> getHashtagSearch(
                @Query("q") String q
        );

        // 온보딩 정보
        @GET("/api_v4/onboarding_blobs")
        Call<CommonImageSetResult> call_onboarding();



        /**
         * status=recommend is fixed in the annotation string, so no argument can change it.
         * getFilterChips reaches the same path with status supplied by the caller and parses a
         * different model.
         */
        @GET("/api_v4/themes?status=recommend")
        Call<ThemesV4Result> getThemes_v4();

        /**
         * Same path as getThemes_v4 with status passed as an argument. A null status sends the
         * bare path.
         */
        @GET("/api_v4/themes")
        Call<FilterStatusResult> getFilterChips(
                @Query("status") String status
        );

        /**
         * api_v3 theme list with status and client values; the reply is read into ThemesResult,
         * not the v4 models.
         */
        @GET("/api_v3/themes")
        Call<ThemesResult> getThemes(
                @Query("status") String status,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("app_market") String app_market);

        // 북마크 리시트 아이템 체크
        @GET("/api_v4/styles")
        Call<StyleListResult> call_style_bookmark_list(
                @Query("for_bookmark") boolean for_bookmark,
                @Query("provider") String userProvider,
                @Query("uid") String sns_uid,
                @Query("token") String sns_access_token,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("order") String order
        );


        // 리스트 상세 정보
        @GET("/api_v4/styles/recommend")
        Call<StyleListResult> loadStyle(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("refresh") boolean refresh
        );

        // 리스트 상세 정보
        @GET("/api_v4/styles/recommend")
        Call<StyleListResult> loadStyle(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("refresh") boolean refresh,
                @Query("offset") int offset,
                @Query("limit") int limit
        );

        // 리스트 상세 정보
        @GET("/api_v4/styles/recommend")
        Call<StyleListResult> loadStyle(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("provider") String session,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("refresh") boolean refresh
        );

        // 리스트 상세 정보
        @GET("/api_v4/styles/recommend")
        Call<StyleListResult> loadStyle(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("provider") String session,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("refresh") boolean refresh,
                @Query("offset") int offset,
                @Query("limit") int limit
        );

        // NoticeList
        @GET("/api_v4/notifications")
        Call<NoticeResult> getNoticeList(
                @Query("uuid") String uuid
        );

        // NoticeList
        @GET("/api_v4/notifications")
        Call<NoticeResult> getNoticeList(
                @Query("provider") String provider,
                @Query("uid") String uid_key_hash,
                @Query("token") String token
        );
        // NoticeList
        @GET("/api_v4/notifications")
        Call<NoticeResult> getNoticeList(
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid_key_hash,
                @Query("token") String token
        );


        /**
         * Marks notifications checked for a device by uuid alone. The two signed-in check methods
         * have identical Java parameter types but send their int under different keys, so they
         * cannot be overloads and carry separate names.
         */
        @POST("/api_v4/notifications/check")
        Call<Result> getNoticeItemCheck(
                @Query("uuid") String uuid
        );

        /**
         * Sends the int under push_id. It is always present, so a caller without an id still sends
         * push_id=0.
         */
        @POST("/api_v4/notifications/check")
        Call<Result> getNoticeItemCheck_push(
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("push_id") int id
        );

        /**
         * Same Java signature as getNoticeItemCheck_push, but the int goes out under the key id.
         */
        @POST("/api_v4/notifications/check")
        Call<Result> getNoticeItemCheck_NotiList(
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("id") int id
        );

        /**
         * Marks every notification checked for the uuid: a query-only POST with an empty body.
         */
        @POST("/api_v4/notifications/check_all")
        Call<Result> getNoti_check_all(
                @Query("uuid") String uuid
        );

        /**
         * Signed-in form of check_all: four Strings pick it, and one String picks the guest form.
         */
        @POST("/api_v4/notifications/check_all")
        Call<Result> getNoti_check_all(
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Popups for the current client: four Strings and no login values.
         */
        @GET("/api_v3/popups")
        Call<PopupsResult> popups(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("app_market") String app_market
        );

        // 장바구니 쿠폰
        @GET("/api_v4/coupons_sns_users")
        Call<CouponsResult> getMyCouponList_V4(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        // 장바구니 쿠폰
        @GET("/api_v3/coupons_sns_users")
        Call<CouponsResult> getMyCouponList_V4(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("products") String products,
                @Query("dealers") String dealers,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        /**
         * Point history, paged by offset and limit, which are always sent.
         */
        @GET("/api_v4/points")
        Call<PointUseResult> getMyPointUseList(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("offset") int offset,
                @Query("limit") int limit
        );

        /**
         * Only more_product_id is sent, with no device or login values.
         */
        @GET("/api_v4/products/recommend")
        Call<ProductsResult> loadProductRecommStyleUnlisted(
                @Query("more_product_id") int more_product_id
        );

        /**
         * POST and DELETE on one path add and remove a wishlist entry. Both take the same four
         * values and read WishClickResult.
         */
        @POST("/api_v3/products/{product_id}/wishlists")
        Call<WishClickResult> setAddWishlists(
                @Path("product_id") int product_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Reverse of setAddWishlists: same path and arguments, DELETE verb, no body.
         */
        @DELETE("/api_v3/products/{product_id}/wishlists")
        Call<WishClickResult> setDeleteWishlists(
                @Path("product_id") int product_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Reuses the api_v2 products listing with for_wishlist. A call with false still carries
         * the key, because booleans are always sent.
         */
        @GET(Api_Prefix + "/products")
        Call<ProductsResult> getMyWishList(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("page") int page,
                @Query("order") String order,
                @Query("for_wishlist") boolean for_wishlist
        );

        /**
         * Available payment methods, queried with platform first and app_version last.
         */
        @GET("/api_v4/payments")
        Call<PayMethodListResult> getPayMethodList(
                @Query("platform") String platform,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("app_version") String app_version
        );

        /**
         * JSONArray has no converter of its own here, so Retrofit sends its toString() text: an
         * array holding 3 and 7 becomes the value [3,7], percent-encoded in the query. A null
         * array leaves dealer_ids out.
         */
        @GET("/api_v4/companies")
        Call<CompaniesResult> getCompanies(
                @Query("dealer_ids")JSONArray dealer_ids
        );

        // api 기본정보
        @GET("/api_v2/static_config")
        Call<ConfigResult> getConfig();

        /**
         * Takes no parameters and parses into HomeFeedV4Result, the same model as load_main_v4.
         */
        @GET("/api_v4/dummy_data")
        Call<HomeFeedV4Result> dummy_data();

        /**
         * version=2 is fixed in the path string of the api_v2 main endpoint. getMain reaches the
         * same path without it and reads HomeFeedResultNew.
         */
        @GET("/api_v2/main?version=2")
        Call<HomeFeedV4Result> load_main_v4();

        /**
         * api_v4 counterpart of getProductsMain, with the same arguments and result class.
         */
        @GET("/api_v4/products/main")
        Call<ProductsMainResult> getProductsMain_v4(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Shop main menu, with the same three values as getProductsMain_v4.
         */
        @GET("/api_v4/products/main_menu")
        Call<ShopMainMenuResult> getProductsMain_menu(
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Theme detail by int id in the path; no other values are sent.
         */
        @GET("/api_v4/themes/{theme_id}")
        Call<ThemeDetailResult> getThemeDetail(
                @Path("theme_id") int theme_id
        );

        /**
         * Filters recipes within a theme. Each JSONArray filter is sent as its toString() text and
         * left out when null, while theme_id, video_only, offset and limit are always sent. Eight
         * arguments with an int first pick this overload.
         */
        @GET("/api_v4/recipes")
        Call<RecipeAllResult> getRecipeAll(
                @Query("theme_id") int theme_id,
                @Query("video_only") boolean video_only,
                @Query("type_theme_ids") JSONArray type_theme_ids,
                @Query("ingredient_theme_ids") JSONArray ingredient_theme_ids,
                @Query("category_theme_ids") JSONArray category_theme_ids,
                @Query("order") String order,
                @Query("offset") int offset,
                @Query("limit") int limit

        );

        /**
         * Same filters without theme_id: seven arguments starting with the boolean video_only.
         */
        @GET("/api_v4/recipes")
        Call<RecipeAllResult> getRecipeAll(
                @Query("video_only") boolean video_only,
                @Query("type_theme_ids") JSONArray type_theme_ids,
                @Query("ingredient_theme_ids") JSONArray ingredient_theme_ids,
                @Query("category_theme_ids") JSONArray category_theme_ids,
                @Query("order") String order,
                @Query("offset") int offset,
                @Query("limit") int limit
        );

        /**
         * Signed-in recipe main tab: three Strings in provider, uid, token order.
         */
        @GET("/api_v4/recipes/main")
        Call<RecipeMainResult> getRecipeMainTab(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token);

        /**
         * Five Strings with uid before provider, the reverse of the three-argument overload.
         * Carrying the first two arguments over unchanged from one overload to the other sends
         * each value under the other key.
         */
        @GET("/api_v4/recipes/main")
        Call<RecipeMainResult> getRecipeMainTab(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market);

        // PUSH
        @POST("/api_v4/user_devices/enable_push")
        Call<RegisterDeviceV4Result> getDevicePush(
                @Query("device_token") String device_token,
                @Query("platform") String platform,
                @Query("enable_push") boolean enable_push
        );

        // PUSH
        @POST("/api_v4/user_devices/enable_push")
        Call<EnablePushV4Result> getPushEnableV4(
                @Query("uuid") String uuid,
                @Query("device_token") String device_token
        );

        // PUSH
        @POST("/api_v4/user_devices/enable_push")
        Call<EnablePushV4Result> getPushEnableV4_comment(
                @Query("uuid") String uuid,
                @Query("device_token") String device_token,
                @Query("recipe_comment_push") boolean recipe_comment_push
        );

        // PUSH
        @POST("/api_v4/user_devices/enable_push")
        Call<EnablePushV4Result> getPushEnableV4_marketing(
                @Query("uuid") String uuid,
                @Query("device_token") String device_token,
                @Query("marketing_push") boolean marketing_push
        );

        // PUSH
        @POST("/api_v4/user_devices/enable_push")
        Call<EnablePushV4Result> getPushEnableV4_point(
                @Query("uuid") String uuid,
                @Query("device_token") String device_token,
                @Query("point_info_push") boolean point_info_push
        );

        // PUSH
        @POST("/api_v4/user_devices/enable_push")
        Call<EnablePushV4Result> getPushEnableV4_review(
                @Query("uuid") String uuid,
                @Query("device_token") String device_token,
                @Query("review_info_push") boolean review_info_push
        );

        /**
         * Registers a device with a form body. os_version is an int here, while registerDevice on
         * api_v2 sends it as a String. Five arguments pick the guest form.
         */
        @POST("/api_v4/user_devices/register")
        @FormUrlEncoded
        Call<RegisterDeviceV4Result> registerDeviceV4(
                @Field("uuid") String uuid,
                @Field("device_token") String device_token,
                @Field("platform") String platform,
                @Field("app_version") String app_version,
                @Field("os_version") int os_version
        );

        /**
         * Signed-in registration: provider, uid and token sit between device_token and platform,
         * eight arguments in all.
         */
        @POST("/api_v4/user_devices/register")
        @FormUrlEncoded
        Call<RegisterDeviceV4Result> registerDeviceV4(
                @Field("uuid") String uuid,
                @Field("device_token") String device_token,
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("platform") String platform,
                @Field("app_version") String app_version,
                @Field("os_version") int os_version
        );

        /**
         * api_v2 device registration: all six values are Strings, with device_token first and
         * os_version sent as text.
         */
        @POST("/api_v2/register_device")
        @FormUrlEncoded
        Call<RegisterDeviceResult> registerDevice(
                @Field("device_token") String device_token,
                @Field("platform") String platform,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("os_version") String os_version,
                @Field("app_market") String app_market
        );

        /**
         * Signed-in form with provider, uid and token first, nine Strings. Every parameter is a
         * String, so the two overloads differ only in count.
         */
        @POST("/api_v2/register_device")
        @FormUrlEncoded
        Call<RegisterDeviceResult> registerDevice(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("device_token") String device_token,
                @Field("platform") String platform,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("os_version") String os_version,
                @Field("app_market") String app_market
        );

        // 도서산간 여부
        @GET("/api_v2/orders/island_pay")
        Call<IsLandPayResult> getIsLandPay(
                @Query("postcode") String postcode,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uid") String uid,
                @Query("platform") String platform,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 도서산간 여부
        @GET("/api_v2/orders/island_pay")
        Call<IsLandPayResult> getIsLandPay(
                @Query("postcode") String postcode,
                @Query("platform") String platform,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        // 도서산간 여부
        @GET("/api_v2/orders/island_pay")
        Call<IsLandPayResult> getIsLandPay(
                @Query("postcode") String postcode,
                @Query("dealer_ids") String dealer_ids,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uid") String uid,
                @Query("platform") String platform,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );


        /**
         * Guest comment list for a style. style_id is a query value here, not a path segment.
         */
        @GET("/api_v4/comments")
        Call<ChildCommentsResult> load_style_comments(
                @Query("style_id") int style_id
        );

        /**
         * Signed-in comment list that adds provider, uid and token after the int style_id.
         */
        @GET("/api_v4/comments")
        Call<ChildCommentsResult> load_style_comments(
                @Query("style_id") int style_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // 내용 답글
        @POST("/api_v4/comments")
        Call<ChildCommentsAddResult> add_comment(
                @Query("uuid") String uuid,
                @Query("content") String content,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("style_id") int style_id
        );

        // 내용 중첩 답글
        @POST("/api_v4/comments")
        Call<ChildCommentsAddResult> add_nested_comment(
                @Query("uuid") String uuid,
                @Query("content") String content,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("style_id") int style_id,
                @Query("parent_id") int parent_id
        );

        // 댓글 신고 (기타 사유 내용 포함)
        @POST("/api_v4/comments/{comment_id}/report")
        Call<Result> call_report_etc_style_reply(
                @Path("comment_id") int comment_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("report_type") String report_type,
                @Query("content") String content,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version
        );

        // 댓글 신고
        @POST("/api_v4/comments/{comment_id}/report")
        Call<Result> call_report_style_reply(
                @Path("comment_id") int comment_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("report_type") String report_type,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version
        );

        /**
         * Logs a user event with location values but no is_recommended. Four setUserEvent and two
         * setUserEvent_specific overloads post to this path. They differ in where location,
         * location_link and is_recommended sit, so each overload's own order must be followed.
         * This one takes eleven Strings with location fifth.
         */
        @POST("/api_v4/users_events")
        Call<Result> setUserEvent(
                @Query("uuid") String uuid,
                @Query("link_type") String link_type,
                @Query("link") String link,
                @Query("event_type") String event_type,
                @Query("location") String location,
                @Query("location_link") String location_link,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Guest variant with is_recommended seventh and location and location_link last, unlike
         * the eleven-String setUserEvent, where location is fifth.
         */
        @POST("/api_v4/users_events")
        Call<Result> setUserEvent_specific(
                @Query("uuid") String uuid,
                @Query("link_type") String link_type,
                @Query("link") String link,
                @Query("event_type") String event_type,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("is_recommended") boolean is_recommended,
                @Query("location") String location,
                @Query("location_link") String location_link
        );

        /**
         * Shortest form: six Strings and the boolean, with no location or login values.
         */
        @POST("/api_v4/users_events")
        Call<Result> setUserEvent(
                @Query("uuid") String uuid,
                @Query("link_type") String link_type,
                @Query("link") String link,
                @Query("event_type") String event_type,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("is_recommended") boolean is_recommended
        );

        /**
         * is_recommended is followed by provider, uid and token and then the location values,
         * twelve arguments in all.
         */
        @POST("/api_v4/users_events")
        Call<Result> setUserEvent_specific(
                @Query("uuid") String uuid,
                @Query("link_type") String link_type,
                @Query("link") String link,
                @Query("event_type") String event_type,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("is_recommended") boolean is_recommended,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("location") String location,
                @Query("location_link") String location_link
        );

        /**
         * Six Strings, the boolean, then provider, uid and token: ten arguments.
         */
        @POST("/api_v4/users_events")
        Call<Result> setUserEvent(
                @Query("uuid") String uuid,
                @Query("link_type") String link_type,
                @Query("link") String link,
                @Query("event_type") String event_type,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("is_recommended") boolean is_recommended,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );
        /**
         * Location values fifth and sixth, as in the eleven-String form, plus is_recommended
         * before the login values. It has twelve arguments, like the last setUserEvent_specific,
         * but its boolean sits ninth instead of seventh.
         */
        @POST("/api_v4/users_events")
        Call<Result> setUserEvent(
                @Query("uuid") String uuid,
                @Query("link_type") String link_type,
                @Query("link") String link,
                @Query("event_type") String event_type,
                @Query("location") String location,
                @Query("location_link") String location_link,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("is_recommended") boolean is_recommended,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Form-encoded logout that sends device_token in the same form as the login values.
         */
        @POST(Api_Prefix + "/logout")
        @FormUrlEncoded
        Call<LogoutResult> logout(
                @Field("provider") String provider,
                @Field("uid") String uid,
                @Field("token") String token,
                @Field("platform") String platform,
                @Field("device_token") String device_token,
                @Field("uuid") String uuid,
                @Field("app_version") String app_version,
                @Field("app_market") String app_market
        );

        // - GET
        @GET("/api_v4/orders")
        Call<OrderResultV4> orders_v4(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("offset") int offset,
                @Query("limit") int limit,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Second orders_v4 overload: one int, days, instead of offset and limit. Six arguments
         * with a single int pick this one, and seven with two ints pick the paged form.
         */
        @GET("/api_v4/orders")
        Call<OrderResultV4> orders_v4(
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("days") int days,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * Order detail by merchant_uid, a String path value that Retrofit percent-encodes. A null
         * value throws when the request is built.
         */
        @GET("/api_v4/orders/{merchant_uid}")
        Call<CompletePayDataResult> getOrderDetailResult_v4(
                @Path("merchant_uid") String merchant_uid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * api_v4 cart list. It has a single overload, but any null login value is simply left out
         * of the URL.
         */
        @GET("/api_v4/carts")
        Call<CartsResultV4> carts_v4(
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("platform") String platform,
                @Query("app_version") String app_version,
                @Query("app_market") String app_market
        );

        /**
         * PUT form edit of a cart row with token before uid, the reverse of the api_v2
         * editCartOption order. cnt is always sent.
         */
        @FormUrlEncoded
        @PUT("/api_v4/carts/{cart_id}")
        Call<CartEditV4> editCartOption_v4(
                @Path("cart_id") int cart_id,
                @Field("uuid") String uuid,
                @Field("cnt") int cnt,
                @Field("provider") String provider,
                @Field("token") String token,
                @Field("uid") String uid
        );

        /**
         * DELETE of a cart row, with the same token-before-uid order as editCartOption_v4 and all
         * values in the URL.
         */
        @DELETE("/api_v4/carts/{cart_id}")
        Call<CartDelV4> delCartOption_v4(
                @Path("cart_id") int cart_id,
                @Query("uuid") String uuid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uid") String uid
        );

        /**
         * The path value is a String here, so it is encoded as written. Other calls pass
         * orders_products_option_id as an int.
         */
        @GET("/api_v4/orders_products_options/{orders_products_option_id}")
        Call<ReviewWriteForNoticeResult> getReviewWriteForNotice(
                @Path("orders_products_option_id") String orders_products_option_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        // Like To Comment에 좋아요 추가.
        @POST("/api_v4/comments/{comment_id}/like")
        Call<Result> comment_add_like(
                @Path("comment_id") int comment_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform
        );

        // Like To Comment에 좋아요 삭제.
        @DELETE("/api_v4/comments/{comment_id}/like")
        Call<Result> comment_remove_like(
                @Path("comment_id") int comment_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform
        );

        // 댓글 지우기.
        @DELETE("/api_v4/comments/{comment_id}")
        Call<Result> remove_comment(
                @Path("comment_id") int comment_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("platform") String platform,
                @Query("app_version") String app_version
        );

        // 댓글 핀 설정.
        @POST("/api_v4/comments/{comment_id}/pin")
        Call<Result> comment_pin(
                @Path("comment_id") int comment_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform
        );

        // 댓글 핀 해제
        @DELETE("/api_v4/comments/{comment_id}/pin")
        Call<Result> comment_unpin(
                @Path("comment_id") int comment_id,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform
        );

        /**
         * callCheckName and user_nickname_check send the identical query-only POST and differ only
         * in result model. Gson maps the same reply onto whichever class the caller picked.
         */
        @POST("/api_v4/sns_users/check_name")
        Call<CheckNameResult> callCheckName(
                @Query("name") String name,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * Same request as callCheckName, read into UserNickNameResult.
         */
        @POST("/api_v4/sns_users/check_name")
        Call<UserNickNameResult> user_nickname_check(
                @Query("name") String name,
                @Query("provider") String provider,
                @Query("uid") String uid,
                @Query("token") String token
        );

        /**
         * card_password goes in the form body, the other values are query parameters. A null
         * argument leaves that key out.
         */
        @FormUrlEncoded
        @POST("/api_v3/sns_users/card_password")
        Call<Result> addCardPassword(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Field("card_password") String card_password,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

        /**
         * Removes the stored card password: a DELETE with every value in the query string and no
         * body, unlike addCardPassword, which puts the password in a form body.
         */
        @DELETE("/api_v3/sns_users/card_password")
        Call<Result> delCardPassword(
                @Query("uid") String uid,
                @Query("provider") String provider,
                @Query("token") String token,
                @Query("uuid") String uuid,
                @Query("app_version") String app_version,
                @Query("platform") String platform,
                @Query("device_token") String device_token,
                @Query("app_market") String app_market
        );

    }
}
