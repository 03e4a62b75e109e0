package com.bradeno.wifetable.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Helpers of the bank-transfer payment in the payment web view: the transfer's transaction id, the
 * page its result is posted to, and a plain alert.
 */
public class Utility {

    // transaction id of the bank transfer in progress, set when the transfer is started
    public static String BANK_TID = "";
    // the page that takes the bank app's result (the payment service's, through the server setting)
    public static final String NICE_BANK_URL = System.getProperty("wifetable.server", "https://www.service-host.example") + "/payments/bank";

    public static void AlertDialog(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
