/*
 * Tracks which app sections have unseen new content and whether an update or popup should show,
 * storing every flag in the private newInfo preferences. get loads the saved check times and
 * flags. update(CheckNewResult) compares each server timestamp with the time that section was last
 * checked and raises its flag. update(String) raises the update flag through Api when the version
 * string changes. The check methods clear a flag, and for product, event, notice and banner they
 * also stamp the current time so older server timestamps cannot raise it again. Each change is
 * written to preferences as it happens.
 */
package com.bradeno.wifetable.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.CheckNewResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewInfo {
    /**
     * Epoch milliseconds at which each section was last checked, 0 until its check method runs.
     */
    public long   tProduct,    tEvent,    tNotice,    tBanner;
    /**
     * Last version string and popup URL that were received, plus the yyyy.MM.dd day of the last
     * not-today click.
     */
    public String               update,    popup_url, popup_click_date_no;
    public boolean sel_product, sel_event, sel_notice, sel_banner, sel_update, is_popup;

    private static final String newInfoPrefKey = "newInfo";
    private Context context;

    private static SharedPreferences newInfoPref(Context context) {
        if ( context == null )
            return null;
        return context.getSharedPreferences(newInfoPrefKey, Context.MODE_PRIVATE);
    }

    public static NewInfo get(Context context) {
        return new NewInfo(context).load();
    }

    NewInfo(Context context) {
        this.context = context;
    }

    public NewInfo load() {
        SharedPreferences newInfoPref = newInfoPref(context);
        if( newInfoPref != null ) {
            tProduct      = newInfoPref.getLong("tProduct", 0);
            tEvent        = newInfoPref.getLong("tEvent", 0);
            tNotice       = newInfoPref.getLong("tNotice", 0);
            tBanner       = newInfoPref.getLong("tBanner", 0);

            update               = newInfoPref.getString("update", null);
            popup_url            = newInfoPref.getString("popup_url", null);
            // The default 0000.00.00 never equals a date written by clickNotToday for the current
            // day.
            popup_click_date_no  = newInfoPref.getString("popup_click_date_no", "0000.00.00");
            sel_product   = newInfoPref.getBoolean("sel_product", false);
            sel_event     = newInfoPref.getBoolean("sel_event", false);
            sel_notice    = newInfoPref.getBoolean("sel_notice", false);
            sel_banner    = newInfoPref.getBoolean("sel_banner", false);
            sel_update    = newInfoPref.getBoolean("sel_update", false);
            is_popup      = newInfoPref.getBoolean("is_popup", false);
        }
        return this;
    }

    /**
     * Each private has check yields false when any level of the result is null or the timestamp
     * string is empty, so update can dereference the field safely.
     */
    private boolean hasProduct(CheckNewResult mCheckNewResult) {
        return mCheckNewResult != null
                && mCheckNewResult.data != null
                && mCheckNewResult.data.product != null
                && mCheckNewResult.data.product.length() > 0;
    }

    private boolean hasEvent(CheckNewResult mCheckNewResult) {
        return mCheckNewResult != null
                && mCheckNewResult.data != null
                && mCheckNewResult.data.more != null
                && mCheckNewResult.data.more.event != null
                && mCheckNewResult.data.more.event.length() > 0;
    }

    private boolean hasNotice(CheckNewResult mCheckNewResult) {
        return mCheckNewResult != null
                && mCheckNewResult.data != null
                && mCheckNewResult.data.more != null
                && mCheckNewResult.data.more.notice != null
                && mCheckNewResult.data.more.notice.length() > 0;
    }

    private boolean hasBanner(CheckNewResult mCheckNewResult) {
        return mCheckNewResult != null
                && mCheckNewResult.data != null
                && mCheckNewResult.data.more != null
                && mCheckNewResult.data.more.banner != null
                && mCheckNewResult.data.more.banner.length() > 0;
    }

    ///////////////////////
    // 관리 할 데이터들. //
    ///////////////////////
    public void update(CheckNewResult mCheckNewResult) {
        // A null result leaves every flag and stored value unchanged.
        if ( mCheckNewResult == null )
            return;

        // 상품 업데이트처리
        if( hasProduct(mCheckNewResult) ) {
            // An unparseable timestamp becomes 0, which fails the comparison below, so the flag is
            // left as it was.
            long tShot = getLocalTime(mCheckNewResult.data.product);

            // The flag is recomputed only when the server time is later than the last check; for
            // example, tProduct 1000 and a server time of 5000 set sel_product to true, while a
            // server time of 800 leaves it untouched.
            if (tProduct < tShot) {
                // hasRemainTime parses the same string again and repeats the strictly-later test
                // against the check time.
                if (hasRemainTime(mCheckNewResult.data.product, tProduct)) {
                    sel_product = true;
                    save("sel_product", true);
                } else {
                    sel_product = false;
                    save("sel_product", false);
                }
            }
        }

        // 이벤트 업데이트처리
        if( hasEvent(mCheckNewResult) ) {
            long tShot = getLocalTime(mCheckNewResult.data.more.event);

            if (tEvent < tShot) {
                if (hasRemainTime(mCheckNewResult.data.more.event, tEvent)) {
                    sel_event = true;
                    save("sel_event", true);
                } else {
                    sel_event = false;
                    save("sel_event", false);
                }
            }
        }

        // 공지 업데이트처리
        if( hasNotice(mCheckNewResult) ) {
            long tShot = getLocalTime( mCheckNewResult.data.more.notice );

            if (tNotice < tShot) {
                if (hasRemainTime( mCheckNewResult.data.more.notice, tNotice)) {
                    sel_notice = true;
                    save("sel_notice", true);
                } else {
                    sel_notice = false;
                    save("sel_notice", false);
                }
            }
        }

        // 배너 업데이트처리
        if( hasBanner(mCheckNewResult) ) {
            long tShot = getLocalTime( mCheckNewResult.data.more.banner );

            if (tBanner < tShot) {
                if (hasRemainTime( mCheckNewResult.data.more.banner, tBanner)) {
                    sel_banner = true;
                    save("sel_banner", true);
                } else {
                    sel_banner = false;
                    save("sel_banner", false);
                }
            }
        }

        // 팝업 업데이트처리
        if( mCheckNewResult.is_popup ) {
            // A URL that is present and differs from the stored one raises is_popup; the same URL
            // again leaves is_popup as it is, so a popup already checked does not come back.
            if (mCheckNewResult.popup_url != null && !mCheckNewResult.popup_url.isEmpty()) {
                if (!mCheckNewResult.popup_url.equals(popup_url)) {
                    popup_url = mCheckNewResult.popup_url;
                    is_popup = true;
                    save("popup_url", popup_url);
                    save("is_popup", true);
                }
            }
        } else {
            // When the server reports no popup, the flag is cleared but the last URL is kept.
            is_popup = false;
            save("is_popup", false);
        }
    }

    public String getPopup_last_date() {
        return popup_click_date_no;
    }

    // 업데이트 버전정보를 세팅해주는 함수. //
    public void update(String version) {
        // Null or empty input is ignored; the flag is recomputed only when the version string
        // changes, so after checkUpdate the same version does not raise it again.
        if( version == null || version.isEmpty())
            return;

        if( !version.equals(update) ) {
            update = version;
            save( "update", update );

            if( Api.get(context).isNewVersion(update) ) {
                sel_update = true;
                save("sel_update", true);
            } else {
                sel_update = false;
                save("sel_update", false);
            }
        }
    }

    public boolean hasProduct() {
        return sel_product;
    }

    public boolean hasEvent() {
        return sel_event;
    }

    public boolean hasNotice() {
        return sel_notice;
    }

    public boolean hasBanner() {
        return sel_banner;
    }

    public boolean hasUpdate() {
        return sel_update;
    }

    public boolean hasPopup() {
        return is_popup;
    }

    private long getDateTime() {
        return new Date().getTime();
    }

    /////////////////////////
    // 각 데이터별 확인 메서드들. //
    /////////////////////////
    public void checkProduct() {
        // Stamping the current time means only server timestamps later than this moment can set
        // sel_product again in update.
        sel_product = false;
        save("sel_product", false);
        tProduct = getDateTime();
        save( "tProduct", tProduct);
    }

    public void checkEvent() {
        sel_event = false;
        save("sel_event", false);
        tEvent = getDateTime();
        save( "tEvent", tEvent);
    }

    public void checkNotice() {
        sel_notice = false;
        save("sel_notice", false);
        tNotice = getDateTime();
        save( "tNotice", tNotice);
    }

    public void checkBanner() {
        sel_banner = false;
        save("sel_banner", false);
        tBanner = getDateTime();
        save( "tBanner", tBanner);
    }

    /**
     * No time is stored here; the update flag rises again only through update(String) with a
     * different version.
     */
    public void checkUpdate() {
        sel_update = false;
        save("sel_update", false);
    }

    public void checkPopup() {
        is_popup = false;
        save("is_popup", false);
    }

    public void clickNotToday() {
        // Uses the same yyyy.MM.dd pattern that getPopup_last_date returns.
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
        popup_click_date_no = today;
        save("popup_click_date_no", today);
    }

    /**
     * The date must match the pattern with milliseconds and a literal Z, read as UTC. The result
     * is true only when the parsed time is strictly after localTime; null, empty or unparseable
     * input gives false, and the exception is printed.
     */
    public boolean hasRemainTime(String date, long localTime) {
        if( date == null || date.isEmpty() )
            return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            long shotTime = sdf.parse(date).getTime();
            if (shotTime - localTime > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns epoch milliseconds of the UTC timestamp, not a local-zone value, and 0 for null,
     * empty or unparseable input.
     */
    private long getLocalTime(String date) {
        long localTime = 0;
        if( date == null || date.isEmpty() )
            return localTime;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            localTime = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Each save opens its own editor and applies a single key asynchronously, so each field change
     * is stored separately.
     */
    private void save(String key, boolean value) {
        SharedPreferences.Editor newInfoPrefEditor = newInfoPref(context).edit();
        if( newInfoPrefEditor != null ) {
            newInfoPrefEditor.putBoolean(key, value);
            newInfoPrefEditor.apply();
        }
    }

    private void save(String key, String value) {
        SharedPreferences.Editor newInfoPrefEditor = newInfoPref(context).edit();
        if( newInfoPrefEditor != null ) {
            newInfoPrefEditor.putString( key, value );
            newInfoPrefEditor.apply();
        }
    }

    private void save(String key, long value) {
        SharedPreferences.Editor newInfoPrefEditor = newInfoPref(context).edit();
        if( newInfoPrefEditor != null ) {
            newInfoPrefEditor.putLong( key, value );
            newInfoPrefEditor.apply();
        }
    }
}
