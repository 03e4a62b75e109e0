/*
 * Holds app settings: a slide ratio, a start image URL, style likes limits and points, an
 * onboarding id, and feature toggles for comment warnings, feed post popups, badge posts and
 * recipe and product banners. The toggles start false until assigned, which leaves those features
 * off.
 */
package com.bradeno.wifetable.models;

public class Config {

    public float store_main_slide_ratio_mobile;
    public String start_image_url;
    public int style_daily_max_likes_count;
    public int style_likes_point_for_user;
    public int style_likes_point_for_publisher;
    public String style_likes_info_message;
    public int latest_onboarding_blob_id;

    /**
     * Both popup values start at 1 rather than 0.
     */
    public int kakaofeedpost_popup_date=1;
    public int kakaofeedpost_popup_type=1;

    public boolean comment_warning_enable=false;

    public boolean kakaofeedpost_enable=false;
    public boolean kakaofeedpost_popup_all=false;
    public boolean badgepost_enable=false;

    public boolean recipes_banners_enable=false; //레시피 배너 가져올지 여부
    public int recipes_banners_frequency=6; //레시피배너 간격
    public boolean products_banners_enable=false; //상품 배너 가져올지 여부
    public int products_banners_frequency=6; //상품배너 간격

    /**
     * An int flag that starts at 0, unlike the boolean toggles above.
     */
    public int isFirst_ShopCategoryMain=0;

}
