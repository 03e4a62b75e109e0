/*
 * Keeps the signed-in user's login details and a set of counters, dates and flags in a private
 * SharedPreferences file, mirrored in the public fields of a UserInfo instance. Callers get an
 * instance from get(), which wraps a Context and runs load() at once to copy the stored keys into
 * the fields, using defaults for absent keys. The update overloads overwrite login fields, persist
 * them through save() or save2() and return isValid(). Each setter changes one field (or a small
 * group) and writes only those keys. delete() and removeSharedPrefPref() wipe stored state, and
 * isValid() asks MainActivity to log out when provider or user id is missing.
 */
package com.bradeno.wifetable.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradeno.wifetable.MainActivity;

public class UserInfo {

    public String accessToken;
    public int card;
    public int cart;
    public int coupon_count;
    public int review_count;
    public int point;
    public int expiring_point;
    public int notifications_count;
    public int sns_users_today_likes_count;
    public String start_image_url;
    public float store_main_slide_ratio_mobile;
    /**
     * The same "0000.00.00" is load()'s fallback, so the field reads the same whether the key was
     * never stored or load() was skipped.
     */
    public String click_coupon_menu_date = "0000.00.00";
    public boolean mark_new_coupon;
    public boolean mark_new_enable_write_review;
    public String click_my_review_list_date = "0000.00.00";
    public String push_change_date;

    public String provider;
    public String userId;
    public int m_id;
    public String nickName;
    public String snsToken;
    public String profile_image;
    public String email;
    public boolean is_admin;
    public int publisher_id;
    public String publisher_type;
    public boolean is_click_order_review;

    /**
     * Every read and write goes through this Context; when it is null, load() leaves all fields at
     * their initial values.
     */
    private Context context;

    /**
     * Package-private, so code outside this package obtains instances only through get(), which
     * also loads stored values.
     */
    UserInfo(Context context) {
        this.context = context;
    }

    /**
     * Name of the preferences file; every key below lives in this one file, opened with
     * MODE_PRIVATE.
     */
    private final static String userInfoPrefKey = "userInfo";

    /**
     * Returns null for a null Context so load() and delete() can skip their work instead of
     * reading storage.
     */
    private static SharedPreferences userInfoPref(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(userInfoPrefKey, Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh instance and fills it from storage; each call rereads the file, so two
     * instances do not see each other's unsaved field changes.
     */
    public static UserInfo get(Context context) {
        return new UserInfo(context).load();
    }

    /**
     * Copies each stored key into its field and returns this for chaining. Some keys differ from
     * the field names: userId is read from "uid" and nickName from "name". start_image_url falls
     * back to "" rather than null.
     */
    public UserInfo load() {
        SharedPreferences pref = userInfoPref(context);
        if (pref != null) {
            card = pref.getInt("card", 0);
            cart = pref.getInt("cart", 0);
            coupon_count = pref.getInt("coupon_count", 0);
            review_count = pref.getInt("review_count", 0);
            expiring_point = pref.getInt("expiring_point", 0);
            point = pref.getInt("point", 0);
            notifications_count = pref.getInt("notifications_count", 0);
            click_coupon_menu_date = pref.getString("click_coupon_menu_date", "0000.00.00");
            click_my_review_list_date = pref.getString("click_my_review_list_date", "0000.00.00");
            mark_new_coupon = pref.getBoolean("mark_new_coupon", false);
            mark_new_enable_write_review = pref.getBoolean("mark_new_enable_write_review", false);
            m_id = pref.getInt("m_id", 0);
            publisher_id = pref.getInt("publisher_id", 0);
            publisher_type = pref.getString("publisher_type", null);
            provider = pref.getString("provider", null);
            userId = pref.getString("uid", null);
            nickName = pref.getString("name", null);
            snsToken = pref.getString("snsToken", null);
            accessToken = pref.getString("accessToken", null);
            profile_image = pref.getString("profile_image", null);
            email = pref.getString("email", null);
            is_admin = pref.getBoolean("is_admin", false);
            start_image_url = pref.getString("start_image_url", "");
            store_main_slide_ratio_mobile = pref.getFloat("store_main_slide_ratio_mobile", 0);
            push_change_date = pref.getString("push_change_date", null);
            is_click_order_review = pref.getBoolean("is_click_order_review", false);
            // Falls back to -1 rather than 0, so a count that was never stored reads differently
            // from a stored zero.
            sns_users_today_likes_count = pref.getInt("sns_users_today_likes_count", -1);
        }
        return this;
    }

    /**
     * Writes only card, m_id and the login fields; counters, dates, flags, cart and publisher
     * fields are not written here, and their setters or save2() store them.
     */
    public void save() {
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("card", card);
            editor.putInt("m_id", m_id);

            editor.putString("provider", provider);
            editor.putString("uid", userId);
            editor.putString("name", nickName);
            editor.putString("snsToken", snsToken);
            editor.putString("accessToken", accessToken);
            editor.putString("profile_image", profile_image);
            editor.putString("email", email);
            editor.putBoolean("is_admin", is_admin);

            // apply() queues an asynchronous write; commit() then writes the same edits
            // synchronously, so the file is updated before save() returns. The boolean result of
            // commit() is ignored.
            editor.apply();
            editor.commit();
        }
    }

    /**
     * Writes only the two publisher keys, so the publisher update does not rewrite the login
     * fields.
     */
    public void save2() {
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("publisher_id", publisher_id);
            editor.putString("publisher_type", publisher_type);

            editor.apply();
            editor.commit();
        }
    }

    /**
     * Replaces the login fields but leaves m_id as held in memory, which save() then writes back
     * unchanged. The result comes from isValid(), so an empty provider or user id here also starts
     * a logout.
     */
    public boolean update(String provider, String userId, String nickName, String snsToken, String accessToken, String profile_image, String email, boolean is_admin) {
        this.provider = provider;
        this.userId = userId;
        this.nickName = nickName;
        this.snsToken = snsToken;
        // A null token becomes "", so after save() and load() the token reads back as "" instead
        // of null.
        if (accessToken == null) accessToken = "";
        this.accessToken = accessToken;
        this.profile_image = profile_image;
        this.email = email;
        this.is_admin = is_admin;
        save();
        return isValid();
    }

    /**
     * Same as the overload above, but also sets m_id before saving.
     */
    public boolean update(String provider, String userId, String nickName, String snsToken, String accessToken, String profile_image, String email,
                          boolean is_admin, int m_id) {
        this.provider = provider;
        this.userId = userId;
        this.m_id = m_id;
        this.nickName = nickName;
        this.snsToken = snsToken;
        if (accessToken == null) accessToken = "";
        this.accessToken = accessToken;
        this.profile_image = profile_image;
        this.email = email;
        this.is_admin = is_admin;
        save();
        return isValid();
    }

    /**
     * Omits snsToken, so the token currently held in memory is the one save() writes.
     */
    public boolean update(String provider, String userId, String nickName, String accessToken, String profile_image, String email, boolean is_admin,
                          int m_id) {
        this.provider = provider;
        this.userId = userId;
        this.m_id = m_id;
        this.nickName = nickName;
        if (accessToken == null) accessToken = "";
        this.accessToken = accessToken;
        this.profile_image = profile_image;
        this.email = email;
        this.is_admin = is_admin;
        save();
        return isValid();
    }

    /**
     * Changes only provider, user id, SNS token and profile image. Unlike the other login
     * overloads, it has no null-to-"" step, so a null here is stored as given.
     */
    public boolean update(String provider, String userId, String snsToken, String profile_image) {
        this.provider = provider;
        this.userId = userId;
        this.snsToken = snsToken;
        this.profile_image = profile_image;
        save();
        return isValid();
    }

    /**
     * Persists through save2() only, yet still validates provider and userId as held in memory; an
     * instance whose login fields are empty triggers a logout even though only publisher data
     * changed.
     */
    public boolean update(int publisher_id, String publisher_type) {
        this.publisher_id = publisher_id;
        this.publisher_type = publisher_type;
        save2();
        return isValid();
    }

    /**
     * Renames the user and rewrites all of save()'s keys with the current in-memory values.
     */
    public boolean update(String nickName) {
        this.nickName = nickName;
        save();
        return isValid();
    }

    /**
     * Removes the stored keys one by one; the fields of this instance keep their values.
     * start_image_url is not in this list, so load() after delete() still returns the stored URL.
     */
    public void delete() {
        SharedPreferences pref = userInfoPref(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("card");
            editor.remove("cart");
            editor.remove("coupon_count");
            editor.remove("review_count");
            editor.remove("expiring_point");
            editor.remove("point");
            editor.remove("notifications_count");
            editor.remove("click_coupon_menu_date");
            editor.remove("click_my_review_list_date");
            editor.remove("mark_new_coupon");
            editor.remove("mark_new_enable_write_review");
            editor.remove("m_id");

            editor.remove("provider");
            editor.remove("uid");
            editor.remove("name");
            editor.remove("snsToken");
            editor.remove("accessToken");
            editor.remove("profile_image");
            editor.remove("email");
            editor.remove("is_admin");
            editor.remove("store_main_slide_ratio_mobile");
            editor.remove("push_change_date");
            editor.remove("is_click_order_review");
            editor.remove("sns_users_today_likes_count");
            editor.remove("publisher_id");
            editor.remove("publisher_type");

            editor.apply();
            editor.commit();
        }
    }

    /**
     * Clears the whole userInfo preferences file (used after the account is deleted), unlike
     * delete(), which removes the login keys one by one.
     */
    public void removeSharedPrefPref() {
        // clear() drops every key, start_image_url included, and commit() writes synchronously.
        // The in-memory fields are left untouched.
        SharedPreferences pref = userInfoPref(context);
        if (pref != null) {
            pref.edit().clear().commit();
        }
    }

    private boolean nullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * False for both null and "", so a profile image stored as an empty string counts as absent.
     */
    public boolean hasProfileImage() {
        return !nullOrEmpty(profile_image);
    }

    /**
     * Valid only when provider and userId are both non-null and non-empty. For example, provider
     * set and userId "" gives false and calls logout_for_sns() on the current MainActivity, if
     * getActivity() returns one. So this check has a side effect besides its result.
     */
    public boolean isValid() {
        boolean valid = !nullOrEmpty(provider) && !nullOrEmpty(userId);

        if (!valid) {
            MainActivity act = MainActivity.getActivity();
            if (act != null) {
                act.logout_for_sns();
            }
        }

        return valid;
    }

    /**
     * Stores just the new SNS token with apply(), leaving every other key as it is on disk.
     */
    public void refreshSNSToken(String newToken) {
        this.snsToken = newToken;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putString("snsToken", snsToken);
            editor.apply();
        }
    }

    public int getCard() {
        return card;
    }

    /**
     * Like the other setters below, updates the field first and then writes only its own key with
     * apply(), so the in-memory value is current at once while the disk write completes in the
     * background.
     */
    public void setCard(int card) {
        this.card = card;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("card", card);
            editor.apply();
        }
    }

    public int getCart() {
        return cart;
    }

    /**
     * cart is persisted only here, since save() does not include it.
     */
    public void setCart(int cart) {
        this.cart = cart;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("cart", cart);
            editor.apply();
        }
    }

    /**
     * coupon_count is persisted only through this setter.
     */
    public void setCouponCount(int coupon_count) {
        this.coupon_count = coupon_count;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("coupon_count", coupon_count);
            editor.apply();
        }
    }

    /**
     * All three values go into one editor and one apply(), so they are stored together rather than
     * in three separate writes.
     */
    public void setReviewPointCount(int review_count, int point, int expiring_point) {
        this.review_count = review_count;
        this.point = point;
        this.expiring_point = expiring_point;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("review_count", review_count);
            editor.putInt("point", point);
            editor.putInt("expiring_point", expiring_point);
            editor.apply();
        }
    }

    /**
     * notifications_count is persisted only through this setter.
     */
    public void setNotifications_count(int notifications_count) {
        this.notifications_count = notifications_count;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("notifications_count", notifications_count);
            editor.apply();
        }
    }

    public int getCoupon_count() {
        return this.coupon_count;
    }

    public int getReview_count() {
        return this.review_count;
    }

    public int getPoint() {
        return this.point;
    }

    public int getExpiring_point() {
        return this.expiring_point;
    }

    public int getNotifications_count() {
        return this.notifications_count;
    }

    /**
     * Stores the given string as is; there is no check that it matches the "0000.00.00" form used
     * as the default.
     */
    public void setClick_coupon_menu_date(String click_date) {
        this.click_coupon_menu_date = click_date;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putString("click_coupon_menu_date", click_coupon_menu_date);
            editor.apply();
        }
    }

    public String getClick_coupon_menu_date() {
        return this.click_coupon_menu_date;
    }

    /**
     * mark_new_coupon is persisted only through this setter.
     */
    public void setMark_new_coupon(boolean new_coupon) {
        this.mark_new_coupon = new_coupon;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putBoolean("mark_new_coupon", mark_new_coupon);
            editor.apply();
        }
    }

    public boolean getMark_new_coupon() {
        return this.mark_new_coupon;
    }

    /**
     * Like setClick_coupon_menu_date, writes the string unchecked under its own key.
     */
    public void setClick_my_review_list_date(String click_date) {
        this.click_my_review_list_date = click_date;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putString("click_my_review_list_date", click_my_review_list_date);
            editor.apply();
        }
    }

    public String getClick_my_review_list_date() {
        return this.click_my_review_list_date;
    }

    /**
     * Writes the method argument, which is the same value just assigned to the field.
     */
    public void setMark_new_enable_write_review(boolean enable_write_review) {
        this.mark_new_enable_write_review = enable_write_review;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putBoolean("mark_new_enable_write_review", enable_write_review);
            editor.apply();
        }
    }

    public boolean getMark_new_enable_write_review() {
        return this.mark_new_enable_write_review;
    }

    /**
     * The URL and the ratio are written in one apply(), so they are stored together; load() falls
     * back to "" and 0 for them.
     */
    public void setImagesData(String start_image_url, float store_main_slide_ratio_mobile) {
        this.start_image_url = start_image_url;
        this.store_main_slide_ratio_mobile = store_main_slide_ratio_mobile;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putString("start_image_url", start_image_url);
            editor.putFloat("store_main_slide_ratio_mobile", store_main_slide_ratio_mobile);
            editor.apply();
        }
    }

    public String getStart_image_url() {
        return this.start_image_url;
    }

    public float getStore_main_slide_ratio_mobile() {
        return this.store_main_slide_ratio_mobile;
    }

    /**
     * Stores under "push_change_date"; a null argument leaves load() with its null fallback.
     */
    public void setPush_chage_date(String push_change_date) {
        this.push_change_date = push_change_date;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putString("push_change_date", push_change_date);
            editor.apply();
        }
    }

    public String getPush_change_date() {
        return this.push_change_date;
    }

    /**
     * is_click_order_review is persisted only through this setter.
     */
    public void setIs_click_order_review(boolean is_click_order_review) {
        this.is_click_order_review = is_click_order_review;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putBoolean("is_click_order_review", is_click_order_review);
            editor.apply();
        }
    }

    public boolean getIs_click_order_review() {
        return this.is_click_order_review;
    }

    /**
     * Stores the value as given, so passing -1 makes the stored value match load()'s fallback for
     * a missing key.
     */
    public void setSns_users_today_likes_count(int sns_users_today_likes_count) {
        this.sns_users_today_likes_count = sns_users_today_likes_count;
        SharedPreferences.Editor editor = userInfoPref(context).edit();
        if (editor != null) {
            editor.putInt("sns_users_today_likes_count", sns_users_today_likes_count);
            editor.apply();
        }
    }

    public int getSns_users_today_likes_count() {
        return this.sns_users_today_likes_count;
    }

    /**
     * Builds a multi-line text of the login fields, m_id and is_admin, with tokens and email
     * included as is; counters, dates and flags are left out.
     */
    @Override
    public String toString() {
        return "\n" +
                "[ UserInfo ]\n" +
                "provider: " + provider + "\n" +
                "userId: " + userId + "\n" +
                "nickName: " + nickName + "\n" +
                "snsToken: " + snsToken + "\n" +
                "m_id: " + m_id + "\n" +
                "accessToken: " + accessToken + "\n" +
                "profile_image: " + profile_image + "\n" +
                "email: " + email + "\n" +
                "is_admin: " + is_admin;
    }
}
