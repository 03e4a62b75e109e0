/*
 * Singleton that turns a clicked header index into a tab change on the registered listener,
 * remembering in isBookMark which of two home tabs was chosen. Callers register with
 * setEventListener; clear drops the listener, and while none is set, clicks are ignored.
 */
package com.bradeno.wifetable.tabs.common;

import android.content.Context;

import com.bradeno.wifetable.data.UserInfo;

public class CommonTab {
    private static CommonTab instance = new CommonTab();

    public static CommonTab instance() {
        return instance;
    }

    /**
     * True when home tab 1 was last chosen and false for tab 2; only the paths through
     * onChangeTabHome set it.
     */
    public boolean isBookMark = true;
    private EventListener eventListener;

    private CommonTab() {

    }

    public interface EventListener {
        Context getContext();
        void onChangeTabHome(int index);
        void onChangeTabSort(int index);
        void onChangeTabShipping(int index);

        int getFirstTabIndex();
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void clear() {
        this.eventListener = null;
    }

    /**
     * Indexes 0–2 pick home tab 1 and 3–5 pick tab 2. From 6 on, a user who is not logged in gets
     * tab 1 for 6–8 and tab 2 for 9 and up. A logged-in user whose first tab index is 1 gets sort
     * 1 for 6–8, sort 2 for 9–11 and no call for 12 and up. Any other logged-in user gets shipping
     * 2 for 8–9, 3 for 10–11 and 1 otherwise. For example, index 10 on that last path calls
     * onChangeTabShipping(3).
     */
    public void onClickUserHomeHeader(int index) {
        if (index < 0) return;
        if (eventListener == null) return;

        if (index < 6) {
            if (index == 0 || index == 1 || index == 2) {
                isBookMark = true;
                eventListener.onChangeTabHome(1);
            } else if (index == 3 || index == 4 || index == 5) {
                isBookMark = false;
                eventListener.onChangeTabHome(2);
            } else {
                isBookMark = true;
                eventListener.onChangeTabHome(1);
            }
        } else {
            if (!UserInfo.get(eventListener.getContext()).isValid()) { // 비로그인
                if (index < 3 || (index > 5 && index < 9)) {
                    isBookMark = true;
                    eventListener.onChangeTabHome(1);
                } else {
                    isBookMark = false;
                    eventListener.onChangeTabHome(2);
                }
            } else { // 로그인
                if (eventListener.getFirstTabIndex() == 1) {
                    if (index == 6 || index == 7 || index == 8) {
                        eventListener.onChangeTabSort(1);
                    } else if (index == 9 || index == 10 || index == 11) {
                        eventListener.onChangeTabSort(2);
                    }
                } else {
                    int sortIndex = 1;
                    switch (index) {
                        case 8:
                        case 9:
                            sortIndex = 2;
                            break;
                        case 10:
                        case 11:
                            sortIndex = 3;
                            break;
                    }
                    eventListener.onChangeTabShipping(sortIndex);
                }
            }
        }
    }
}
