/*
 * Holds one static full-screen translucent loading dialog. showDialog creates and shows it only if
 * none exists. dissMissDialog dismisses it and clears the field so the next show builds a new one.
 */
package com.bradeno.wifetable;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class LoadingDialog {

    public static Dialog loading = null;

    public static void showDialog(Context ctx){
        if(loading == null){
            loading = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.custom_loading_dialog);
            loading.setCanceledOnTouchOutside(false);
            loading.show();
        }
    }

    public static void dissMissDialog(){
        if(loading != null){
            loading.dismiss();
            loading = null;
        }
    }

}
