package com.bradeno.wifetable.main;

import com.bradeno.wifetable.models.LoginSNSResult;

/**
 * Login state of the main screen: MainPresenterImpl talks to the server and the SDKs and reports
 * back to the View (MainActivity).
 */
public interface MainPresenter {

    void setView(View view);

    void onLogin();

    void onLogout();

    void onLoginEmail(LoginSNSResult response, String email);

    void onScrollTop();

    void onUnregist();

    interface View {
        void setLogin();

        void setLogout();

        void setScrollTop(boolean bByStatusBar);
    }
}
