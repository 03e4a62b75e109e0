/*
 * Mirrors the private feedInfo shared-preferences store in an in-memory string map. get(context)
 * builds an instance and loads every stored entry as text, add and get(param) work only on the
 * map, and save writes the whole map back as strings. While loading, it also keeps the largest
 * numeric value among the keys other than autoFeed, which getLastValue returns. removeAll empties
 * only the stored file.
 */
package com.bradeno.wifetable.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class FeedInfo {
    // 피드 데이터를 저장할 맵
    Map<String, String> feedMap;
    private Context context;
    private static final String feedInfoPrefKey = "feedInfo";
    /**
     * Largest value seen during load among the non-autoFeed entries, or null if there were none.
     */
    String lastValue;

    FeedInfo(Context context) {
        feedMap     = new HashMap<>();
        this.context = context;
    }

    private static SharedPreferences feedInfoPref(Context context) {
        if ( context == null )
            return null;
        return context.getSharedPreferences(FeedInfo.feedInfoPrefKey, Context.MODE_PRIVATE);
    }

    // 데이터 로딩
    public static FeedInfo get(Context context) {
        return new FeedInfo(context).load();
    }

    // 저장된 데이터를 불러와 맵에 추가
    public FeedInfo load() {
        SharedPreferences feedInfoPref = feedInfoPref(context);
        if ( feedInfoPref != null ) {
            Map<String, ?> keys = feedInfoPref.getAll();
            // The map is emptied before refilling, so keys already deleted from storage do not
            // linger in memory.
            clear();
            for(Map.Entry<String, ?> entry : keys.entrySet()) {
                feedMap.put(entry.getKey(), entry.getValue().toString());
                // autoFeed is kept in the map but left out of the lastValue comparison, so its
                // value is never parsed as a number.
                if( !entry.getKey().equals("autoFeed") ) {
                    setLastValue(entry.getValue().toString());
                }
            }
        }
        return this;
    }

    // 데이터 저장
    public void save() {
        SharedPreferences.Editor feedInfoEditor = feedInfoPref(context).edit();
        if( feedInfoEditor != null) {
            for (Map.Entry<String, String> entry : feedMap.entrySet()) {
                feedInfoEditor.putString(entry.getKey(), entry.getValue().toString());
            }
            feedInfoEditor.apply();
        }
    }

    // 맵에 데이터 추가
    public void add(String param, String data) {
        feedMap.put(param, data);
    }

    // 맵에 저장된 데이터 get
    public String get(String param) {
        return feedMap.get(param);
    }

    public String getLastValue() {
        return lastValue;
    }

    /**
     * Values are compared as decimal longs, so stored values 1500 and 1700 leave lastValue at 1700
     * whatever order getAll gives them in.
     */
    private void setLastValue(String b) {
        if( b == null )
            return;
        if( lastValue == null ) {
            lastValue = b;
        } else {
            if (Long.parseLong(lastValue) < Long.parseLong(b))
                lastValue = b;
        }
    }

    // 맵 데이터 초기화
    public void clear() {
        feedMap.clear();
    }

    // 저장된 데이터 전부 삭제
    public void removeAll() {
        // Only the stored file is cleared; feedMap and lastValue in this instance keep their
        // current contents until the next load.
        final SharedPreferences feedInfoPref = context.getSharedPreferences(FeedInfo.feedInfoPrefKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = feedInfoPref.edit();
        editor.clear();
        editor.apply();
    }
}
