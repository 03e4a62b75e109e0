/*
 * Builds and shows the app's modal dialogs from inflated layouts, and keeps at most one tracked
 * dialog in the static field dialog. Each show method that displays something inflates a layout
 * and fills in its texts where it has any. It then calls check_once() to dismiss whatever the
 * field still holds, and creates, animates, shows and stores a new AlertDialog. Button handlers
 * read the field when clicked and call either dismiss(), which leaves the reference in place, or
 * close(), which dismisses it and sets it to null; onDestroy() does the same from outside. The
 * coupon editor records its choices in the shared MyCoupon instance and either confirms them
 * through the caller's MLRunnable or discards them.
 */
package com.bradeno.wifetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryOption;
import com.bradeno.wifetable.util.CouponUtil;
import com.bradeno.wifetable.util.MLRunnable;
import com.bradeno.wifetable.util.MyCoupon;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class PMDialog {
    /**
     * The one dialog this class tracks. Every show call overwrites it, and close() and onDestroy()
     * set it to null. A button's plain dismiss() leaves it pointing at the dismissed dialog.
     * Handlers read this field at click time, not the instance that was current when they were
     * registered, so a handler always acts on whatever is tracked at that moment.
     */
    private static AlertDialog dialog;


    /**
     * Dismisses the tracked dialog, whether showing or hidden, and clears the field.
     */
    public static void onDestroy() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // A failure from dismiss() is only logged. The field is still cleared on the next
                // line, so a later call starts from null either way.
                Api.Log("dissmiss error");
            }
            dialog = null;
        }
    }
    /**
     * Dismisses the tracked dialog if it is showing, before a show method replaces it. It never
     * sets the field to null, because each caller assigns the new dialog immediately afterwards.
     * The field is declared AlertDialog, so any non-null value takes the first branch. A null
     * field fails every instanceof test and reaches the final branch, where the null check stops
     * it. Exceptions while dismissing are logged and swallowed, so the caller still goes on to
     * show its new dialog.
     */
    private static void check_once() {
        try {
            if (dialog instanceof AlertDialog) {
                AlertDialog d = (AlertDialog) dialog;
                if (d.isShowing()) {
                    if((d) != null) {
                        d.dismiss();
                    }
                }
            } else if (dialog instanceof ProgressDialog) {
                ProgressDialog d = (ProgressDialog) dialog;
                if (d.isShowing()) {
                    if((ProgressDialog) dialog != null) {
                        ((ProgressDialog) dialog).dismiss();
                    }
                }
            } else if (dialog instanceof Dialog) {
                Dialog d = (Dialog) dialog;
                if (d.isShowing()) {
                    if ((d) != null) {
                        d.dismiss();
                    }
                }
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }catch (Exception e){
             Api.Log("dissmiss error");
        }
    }
    /**
     * Turns each newline into a <br> tag before handing the string to Api.fromHtml, so that line
     * breaks in the input stay visible once the text is read as markup. For example,
     * "Saved\nRetry" becomes "Saved<br>Retry". A null text throws at replaceAll.
     */
    private static Spanned convertHtmlText(String text){
        return Api.fromHtml(text.replaceAll("\n", "<br>"));
    }

    /**
     * Activity overload. It inflates through the activity's own inflater and, unlike the Context
     * overloads, checks neither the view nor the window for null. The message goes through
     * convertHtmlText, and the single button dismisses the dialog while keeping its reference in
     * the field.
     */
    public static void showAlert(Activity activity, String text) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_simple, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        // check_once must run before the assignment on the next line. Once the field points at the
        // new dialog, the previous one can no longer be reached to dismiss it, and it would stay
        // on screen untracked.
        check_once();
        dialog = dlg.create();
        // The animation style is written into the window attributes before show(), so the dialog
        // appears with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        // The handler reads the static field when clicked, so it dismisses whichever dialog is
        // tracked then. Plain dismiss() leaves that reference in the field until the next show
        // call or onDestroy().
        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();
        });

        // The listener's parameter shadows the static field, so dismiss() inside it targets the
        // dialog that raised the event, not whatever the field holds at that moment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Context overload. It gets the inflater as a system service and returns early, without
     * showing anything and without touching the current dialog, if the inflater or the inflated
     * view is null. The window is null-checked before its animation style is set.
     */
    public static void showAlert(Context mContext, String text) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple, null);
        // This return happens before check_once, so a failed inflation leaves any dialog already
        // on screen showing and the field unchanged.
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    // Only logs and forwards dismiss() to the dialog passed in. The static field
                    // is not cleared here.
                    Log.d("pmDialog", "dismiss");
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * Title and message are set as plain strings without convertHtmlText, so newlines stay as
     * characters and tags are shown as typed rather than interpreted. Unlike the one-text
     * overload, this one registers no dismiss listener.
     */
    public static void showAlert(Context mContext, String title, String text) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_with_title, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(text);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            // The dialog stays in the shared field until the next show call or onDestroy.
            dialog.dismiss();

        });

    }

    /**
     * Uses the black-text confirm layout, with one message passed through convertHtmlText and a
     * single button that dismisses while keeping the reference in the field.
     */
    public static void showSigleTextAlert(Context context, String text){
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_confirm_text_black, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * OnDismissCallback runs from the dismiss listener, so it fires however the dialog goes away.
     * That includes the button, a cancel, or check_once() when a later show call replaces this
     * dialog. With a null callback the listener does nothing.
     */
    public static void showUnregisterAlert(Context context, String text, Runnable OnDismissCallback){
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_confirm_text_black, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != OnDismissCallback){
                    OnDismissCallback.run();
                    // This dismiss() sits inside the callback check, so it is reached only when a
                    // callback was given, and always after the callback has run.
                    if(null != dialog) {
                        dialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Fills three separate message views, each through convertHtmlText, from text, text2 and text3
     * in that order.
     */
    public static void showSystemNotiCheckAlert(Context context, String text, String text2, String text3, Runnable onPositive){
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_confirm_noti, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_message1)).setText(convertHtmlText(text));
        ((TextView) view.findViewById(R.id.alert_message2)).setText(convertHtmlText(text2));
        ((TextView) view.findViewById(R.id.alert_message3)).setText(convertHtmlText(text3));
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                // onPositive runs before dismiss(), so it sees this dialog still tracked in the
                // field. A null onPositive just dismisses.
                onPositive.run();
            }

            dialog.dismiss();

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Titled alert with plain-text title and message and a caller-supplied button label. No
     * dismiss listener is set, and the button's dismiss() leaves the dialog in the field.
     */
    public static void showAlert_single_with_title(Context context, String title, String text , String buttonText) {
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_with_title, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(text);
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(buttonText);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();

        });
    }

    /**
     * Overload that also sets text sizes. TextView.setTextSize(int) treats the value as scaled
     * pixels, so a titleTextSize of 18 gives an 18sp title. It inflates its own layout,
     * alert_dialog_simple_with_title_text_size, rather than the one used by the four-argument
     * version.
     */
    public static void showAlert_single_with_title(Context context, String title,int titleTextSize, String text, int textTextSize, String buttonText) {
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_with_title_text_size, null);
        if(null == view){
            return;
        }
        TextView alert_title =((TextView) view.findViewById(R.id.alert_title));
        alert_title.setTextSize(titleTextSize);
        alert_title.setText(title);
        TextView alert_message =((TextView) view.findViewById(R.id.alert_message));
        alert_message.setTextSize(textTextSize);
        alert_message.setText(text);
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(buttonText);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    Log.d("pmDialog", "dismiss");
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * Bold-title layout with a plain-text title and message. It otherwise behaves like
     * showAlert(Context, String): one dismissing button and a dismiss listener that logs.
     */
    public static void showAlert_with_title_bold_padding_top_bottom(Context mContext, String title, String text) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_title_bold, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(text);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    Log.d("pmDialog", "dismiss");
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * Two-button variant of the bold-title alert. Both buttons use close(), so the field ends up
     * null. The negative button does nothing else.
     */
    public static void showAlert_with_title_bold_padding_top_bottom_positive(Context mContext, String title, String text, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_title_bold_positive, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(text);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        // onPositive runs before close(). If it shows another dialog from this class, the field
        // then points at that new dialog, and close() is skipped so the new one stays up.
        button_positive.setOnClickListener(v->{
            AlertDialog current = dialog;
            if(null != onPositive){
                onPositive.run();
            }

            if(dialog == current) {
                close();
            }
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    Log.d("pmDialog", "dismiss");
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * text1 and text2 go into tv_review_type and tv_earn_point as plain text. The
     * button_go_to_read_review handler runs onGoToReview and then dismisses; the negative button
     * only dismisses. Both leave the reference in the field.
     */
    public static void showAlert_review_write_complete(Context mContext, String text1, String text2, Runnable onGoToReview) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_review_write_complete, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.tv_review_type)).setText(text1);
        ((TextView) view.findViewById(R.id.tv_earn_point)).setText(text2);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            dialog.dismiss();
        });
        Button button_go_to_read_review = view.findViewById(R.id.button_go_to_read_review);
        button_go_to_read_review.setOnClickListener(v->{
            if(null != onGoToReview){
                onGoToReview.run();
            }
            dialog.dismiss();
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * text1 becomes the message and text2 the positive button's own label, both written by view id
     * through Api.safeText. No dismiss listener is set, and a null onPositive just dismisses.
     */
    public static void showAlertWithSingleButton(Context mContext, String text1, String text2, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_single_button, null);
        if(null == view){
            return;
        }
        Api.safeText(R.id.alert_message, text1, view);
        Api.safeText(R.id.button_positive, text2, view);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }
            dialog.dismiss();

        });

    }

    /**
     * Builds the message with String.format from the alert_password_warning_message resource. It
     * passes alowedMax, currentFailCount and alowedMax again, as strings, in that order; with 2
     * failures out of 5 the arguments are "5", "2", "5". The format resource decides where each
     * one appears. The single button only dismisses.
     */
    public static void showAlertPasswordWarning(Context mContext, int currentFailCount, int alowedMax) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_single_button, null);
        if(null == view){
            return;
        }
        Api.safeText(R.id.alert_message, String.format(mContext.getString(R.string.alert_password_warning_message), String.valueOf(alowedMax), String.valueOf(currentFailCount), String.valueOf(alowedMax)), view);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();

        });

    }

    /**
     * The positive button runs onFindPassword and the negative button runs onPositive. Both then
     * dismiss.
     */
    public static void showAlertPasswordWrong(Context mContext, Runnable onFindPassword, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        // The layout supplies its own texts, so nothing is filled in before the dialog is built.
        View view = linflater.inflate(R.layout.alert_dialog_password_wrong, null);
        if(null == view){
            return;
        }

        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onFindPassword) {
                onFindPassword.run();
            }
            // dismiss() here, unlike close(), leaves the dialog object in the shared field.
            dialog.dismiss();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            if(null != onPositive) {
                onPositive.run();
            }
            dialog.dismiss();
        });
    }

    public static void showAlertPasswordReset(Context mContext, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        // As with the wrong-password dialog, the layout supplies every text. The positive button
        // runs onPositive and then dismiss().
        View view = linflater.inflate(R.layout.alert_dialog_password_reset, null);
        if(null == view){
            return;
        }

        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive) {
                onPositive.run();
            }
            dialog.dismiss();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            // The negative button clears the shared field through close(), while the positive one
            // only dismisses.
            close();
        });
    }

    /**
     * Single-button check. onPositive runs first, and close() then dismisses and clears whatever
     * the field holds once onPositive returns. That includes a dialog that onPositive itself
     * showed through this class.
     */
    public static void showCheck(Activity activity, String text, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_simple, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });
    }

    /**
     * Unlike the Activity overload, this one ends with dismiss() rather than close(), so the
     * dismissed dialog stays in the field, and it registers a dismiss listener. The window is not
     * null-checked before the animation style is set.
     */
    public static void showCheck(Context mContext, String text, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            dialog.dismiss();
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Two-button confirm. The positive button runs onPositive and then close(); the negative
     * button only calls close(). No dismiss listener is set, so cancelling the dialog, for example
     * with back, runs no callback and leaves the field set.
     */
    public static void showConfirmAlert(Activity activity, String text, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_confirm, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            // close() comes after the callback, so onPositive runs while this dialog is still
            // tracked and visible.
            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });
    }

    /**
     * The message view receives text through convertHtmlText, on the same layout as the
     * three-argument overload. The buttons behave the same way: the positive one runs onPositive
     * and then closes, and the negative one closes.
     */
    public static void showConfirmAlert(Activity activity, String title, String  desc, String text, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_confirm, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });
    }

    /**
     * Order confirmation with a plain-text title and message. Both buttons end in close(), and the
     * positive one runs onPositive first. The dismiss listener only forwards dismiss() to the
     * dialog that raised it.
     */
    public static void showOrderConfirmAlert(Context mContext, String title, String message, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_order_confirm, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(message);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Context version of the two-button confirm. It returns without changing the tracked dialog if
     * the inflater or the view is null, and null-checks the window before setting the animation
     * style.
     */
    public static void showConfirmAlert(Context mContext, String text, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_confirm, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });
    }

    /**
     * Same flow as showConfirmAlert(Context, String, Runnable), on the alert_dialog_confirm_update
     * layout. The positive button runs onPositive and closes; the negative button only closes.
     */
    public static void showConfirmUpdate(Context mContext, String text, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_confirm_update, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });
    }

    /**
     * Same two-button flow as showConfirmAlert(Activity, String, Runnable), on its own layout,
     * with no null checks on the inflated view or the window.
     */
    public static void showConfirmAlertNicePay(Activity activity, String text, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_confirm_nicepay, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });
    }

    /**
     * Network alert that can be left only through its buttons. The positive button runs onPositive
     * and closes; the negative button finishes the activity.
     */
    public static void showNetworkAlert(Activity activity, String text, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_network, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();
        // These flags are turned off after show(). From then on, back presses and touches outside
        // do not dismiss this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            // Finishing the activity is the only action here. The dialog is neither dismissed nor
            // cleared from the field by this handler.
            activity.finish();
        });
    }

    /**
     * Lets the user pick a coupon for each delivery option row, records the picks in the shared
     * MyCoupon instance, and then either confirms or discards them. It returns at once when
     * mContext or onConfirm is null. delivery and its products_options list must be non-null.
     */
    public static void showProductCouponEdit(Context mContext, Delivery delivery, MLRunnable onConfirm) {
        if(null == mContext || null == onConfirm){
            return;
        }
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_product_coupon_edit, null);

        Api.safeText(R.id.title, mContext.getString(R.string.alert_coupon_edit_title), view);

        List<MaterialSpinner> arrSpinners = new ArrayList<>();
        LinearLayout container = view.findViewById(R.id.container);
        if(null != container) {
            // One row is built for each option that has usable coupons, and options with none are
            // skipped. If every option is skipped, the dialog still shows with an empty container.
            for(int i = 0; i < delivery.products_options.size(); i++){
                DeliveryOption option = delivery.products_options.get(i);
                // The amount used to look up eligible coupons is unit price times quantity, in int
                // arithmetic. A price of 12000 and a quantity of 3 give 36000.
                int amount = option.price * option.quantity;
                // Eligible coupons for this product and amount come from MyCoupon. An empty list
                // means this option gets no row.
                List<Coupon> productCoupons = MyCoupon.instance().getUseProductCoupon(option.product_id, amount);

                if(productCoupons.size() > 0){
                    List<Coupon> selectItems = new ArrayList<>();
                    // Index 0 of selectItems is a placeholder Coupon with id 0 and the
                    // no_select_coupon label. Spinner position p therefore maps to
                    // selectItems.get(p), and only positions above 0 are real coupons.
                    Coupon noSelect = new Coupon();
                    noSelect.id = 0;
                    noSelect.name = mContext.getString(R.string.no_select_coupon);
                    selectItems.add(noSelect);
                    selectItems.addAll(productCoupons);

                    View item = linflater.inflate(R.layout.coupon_edit_item, container, false);
                    Api.safeText(R.id.name, CouponUtil.instance().getProductNameByDelivery(delivery, option.product_id), item);
                    // The option line is a fixed prefix followed by option.name.
                    Api.safeText(R.id.option, "옵션:"+option.name, item);

                    MaterialSpinner spinner = (MaterialSpinner) item.findViewById(R.id.spinner);
                    arrSpinners.add(spinner);
                    if(null != spinner){
                        List<String> texts = new ArrayList<>();
                        // Spinner labels are the coupon names in selectItems order, which keeps
                        // spinner positions and list indexes aligned for the listener below.
                        for(Coupon c: selectItems){
                            texts.add(c.name);
                        }
                        spinner.setItems(texts);
                        // When coupon data exists, the first entry, placeholder included, for
                        // which hasCouponData(entry id, option.id) is true becomes selected. If
                        // none matches, setSelectedIndex is not called at all. Without coupon
                        // data, the placeholder at index 0 is selected.
                        if(null != MyCoupon.instance().getCouponData()){
                            for(int index = 0; index < selectItems.size(); index++){
                                if(MyCoupon.instance().hasCouponData(selectItems.get(index).id, option.id)){
                                    spinner.setSelectedIndex(index);
                                    break;
                                }
                            }
                        }
                        else{
                            spinner.setSelectedIndex(0);
                        }
                        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                            int prevPosition = 0;
                            @Override
                            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                // index 0 is the "no coupon" entry
                                if(position > 0) {
                                    // The coupon is taken from selectItems at the same position,
                                    // since the spinner items were built from it in order.
                                    int productId = selectItems.get(position).id;
                                    // productId here holds the chosen Coupon's id, and it is
                                    // stored against this row's option.id.
                                    MyCoupon.instance().addCouponData(productId, option.id);

                                    // 다른 spinner들은 reset 하게 함.
                                    for(MaterialSpinner spinner : arrSpinners){
                                        if(spinner != view){
                                            // Index 0 is the placeholder, so after a pick every
                                            // other row's spinner shows "no coupon" again.
                                            spinner.setSelectedIndex(0);
                                        }
                                    }

                                }
                                else{
                                    // Choosing the placeholder removes whatever is recorded for
                                    // this row's option.id.
                                    MyCoupon.instance().delCouponData(option.id);
                                }
                                prevPosition = position;
                            }
                        });
                    }

                    // The row is added only after its spinner is fully wired, and only for options
                    // that had coupons.
                    container.addView(item);
                }
            }
        }

        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();
        // Because the dialog cannot be cancelled, it ends only through one of its two buttons, and
        // those decide whether the recorded choices are kept.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            // onConfirm runs with the choices already stored in MyCoupon by the spinner listeners,
            // and close() follows.
            onConfirm.run();

            close();
        });
        View button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            // Unlike the confirm button, cancel calls MyCoupon.instance().initCouponData() before
            // closing and does not run onConfirm.
            MyCoupon.instance().initCouponData();
            close();
        });

    }

    /**
     * Shows a caller-built NumberPicker in the dialog's container under a title. onConfirm runs
     * before close(), while the picker is still attached and holding its value.
     */
    public static void showNumberPickerAlert(Activity activity, NumberPicker picker, String title, Runnable onConfirm) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_number, null);
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        ((TextView) view.findViewById(R.id.alert_title)).setText(title);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        // A View can have only one parent, so addView throws IllegalStateException if picker is
        // still attached elsewhere, such as a container from an earlier call. The caller must pass
        // a detached picker.
        container.addView(picker);
        // check_once runs after the picker is attached but before create(), so it only affects the
        // previously tracked dialog.
        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button = view.findViewById(R.id.button_positive);
        button.setOnClickListener(v -> {
            if (null != onConfirm) {
                onConfirm.run();
            }

            close();
        });
        Button button1 = view.findViewById(R.id.button_negative);
        button1.setOnClickListener(v -> {
            close();
        });
    }
    /**
     * Context version of the picker dialog, on alert_coupon_picker, with the title written through
     * Api.safeText. It takes an MLRunnable and null-checks only the inflater and the window. The
     * picker must likewise have no parent.
     */
    public static void showCouponPickerAlert(Context context, NumberPicker picker, String title, MLRunnable onConfirm) {
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_coupon_picker, null);
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);
        Api.safeText(R.id.title, title, view);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        container.addView(picker);
        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }

        dialog.show();

        Button button = view.findViewById(R.id.button_positive);
        button.setOnClickListener(v -> {
            if (null != onConfirm) {
                onConfirm.run();
            }

            close();
        });
        Button button1 = view.findViewById(R.id.button_negative);
        button1.setOnClickListener(v -> {
            close();
        });
    }

    /**
     * Cart-delete confirm. The positive button runs onPositive and then close(); the negative
     * button only calls close().
     */
    public static void showCartDeleteAlert(Activity activity, String text, Runnable onPositive){
        View view = activity.getLayoutInflater().inflate(R.layout.alert_cart_delete_confirm, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }
            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            close();
        });
    }

    /**
     * Each button runs its own callback, if one was given, and then calls close(). The callbacks
     * are passed in the order negative, then positive.
     */
    public static void showConfirmBackToCart(Activity activity, String text, Runnable onNegative, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_common_type, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setOnClickListener(v->{
            if(null != onNegative){
                onNegative.run();
            }

            close();
        });
    }

    /**
     * Like showConfirmBackToCart, but with caller-set labels: negativeText goes on the negative
     * button and positiveText on the positive one.
     */
    public static void showAlert_NP(Activity activity, String text, String negativeText, String positiveText, Runnable onNegative, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_common_type, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setText(negativeText);
        button_negative.setOnClickListener(v->{
            if(null != onNegative){
                onNegative.run();
            }

            close();
        });

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(positiveText);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });
    }

    /**
     * Context overload of the labelled two-button alert. Only the inflater is null-checked; the
     * window's animation style is set unconditionally.
     */
    public static void showAlert_NP(Context context, String text, String negativeText, String positiveText, Runnable onNegative, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_common_type, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setText(negativeText);
        button_negative.setOnClickListener(v->{
            if(null != onNegative){
                onNegative.run();
            }

            close();
        });

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(positiveText);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });
    }
    /**
     * Single-button alert with a custom label. onPositive runs before close(), while this dialog
     * is still tracked.
     */
    public static void showAlert_P_single(Context context, String text, String buttonText, Runnable onPositive) {
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_common_type_single, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(buttonText);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });
    }
    /**
     * Variant without a callback, in which the button only closes. It null-checks the inflater but
     * not the window.
     */
    public static void showAlert_P_single(Context context, String text, String buttonText) {
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_common_type_single, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(buttonText);
        button_positive.setOnClickListener(v->{
            close();
        });
    }

    /**
     * Activity overload of the single-button alert without a callback, using the activity's
     * inflater.
     */
    public static void showAlert_P_single(Activity activity, String text, String buttonText) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_common_type_single, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(buttonText);
        button_positive.setOnClickListener(v->{
            close();
        });
    }


    public static void showAlert_P_single_is_active(Activity activity, String text, String buttonText) {
        // Shows nothing, and leaves any tracked dialog alone, unless MainActivity.active is true
        // at call time.
        if(MainActivity.active) {
            View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_common_type_single, null);
            ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setView(view);

            check_once();
            dialog = dlg.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
            dialog.show();

            Button button_positive = view.findViewById(R.id.button_positive);
            button_positive.setText(buttonText);
            button_positive.setOnClickListener(v -> {
                close();
            });
        }
    }

    /**
     * Labelled two-button alert in which only the positive button runs a callback. The negative
     * button just closes.
     */
    public static void showAlert_P(Activity activity, String text, String negativeText, String positiveText, Runnable onPositive) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_common_type, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setText(negativeText);
        button_negative.setOnClickListener(v->{
            close();
        });

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(positiveText);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });
    }

    /**
     * Context overload of showAlert_P. It returns without changing anything when the inflater is
     * null.
     */
    public static void showAlert_P(Context context, String text, String negativeText, String positiveText, Runnable onPositive){
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_common_type, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText(convertHtmlText(text));
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button button_negative = view.findViewById(R.id.button_negative);
        button_negative.setText(negativeText);
        button_negative.setOnClickListener(v->{
            close();
        });

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(positiveText);
        button_positive.setOnClickListener(v->{
            if(null != onPositive){
                onPositive.run();
            }

            close();
        });
    }

    /**
     * Titled alert with a plain-text title and message and a custom button label, on
     * alert_dialog_simple_title. The button's dismiss() keeps the reference in the field.
     */
    public static void showAlert_with_title(Context mContext, String title, String text , String buttonText) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_title, null);
        if(null == view){
            return;
        }
        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(text);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(buttonText);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    Log.d("pmDialog", "dismiss");
                    dialog.dismiss();

                }
            }
        });
    }


    /**
     * Titled alert whose ll container is sized to the full width and 60% of the screen height, so
     * long text fits in a fixed-height area.
     */
    public static void showAlert_with_title_long(Context mContext, String title, String text , String buttonText) {
        LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null == linflater){
            return;
        }
        View view = linflater.inflate(R.layout.alert_dialog_simple_title_long, null);
        if(null == view){
            return;
        }
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        int screen_height = mContext.getResources().getDisplayMetrics().heightPixels;
        // The height is the display height in pixels times 0.6, truncated to int; a 2340-pixel
        // screen gives 1404. The cast below requires ll to carry LinearLayout.LayoutParams in the
        // inflated layout.
        int height = (int) (screen_height * 0.6);
        LinearLayout.LayoutParams ll_params =(LinearLayout.LayoutParams) ll.getLayoutParams();
        ll_params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        ll_params.height = height;
        ll.setLayoutParams(ll_params);


        ((TextView) view.findViewById(R.id.alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(text);
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setView(view);

        check_once();
        dialog = dlg.create();
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        }
        dialog.show();

        Button button_positive = view.findViewById(R.id.button_positive);
        button_positive.setText(buttonText);
        button_positive.setOnClickListener(v->{
            dialog.dismiss();

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != dialog) {
                    Log.d("pmDialog", "dismiss");
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * Dismisses the tracked dialog and clears the field. When the field is already null it does
     * nothing. Handlers that call it after a callback act on whatever the field holds at that
     * moment.
     */
    private static void close(){
        if(null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
