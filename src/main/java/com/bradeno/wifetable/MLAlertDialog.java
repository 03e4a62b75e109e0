/*
 * Builds and shows the app's modal popups. Each show method inflates a layout, fills in its text
 * with newlines turned into HTML line breaks, wires the button listeners, and shows the result as
 * an AlertDialog. Apart from requestKakao, every show method stores its dialog in the one static
 * field. It calls check_once before creating the dialog, so any earlier popup is dismissed first,
 * and close or onDestroy later dismiss and clear it. Callers get results through Runnables, or
 * through an MLRunnable that carries a message string and a selected index, and these run before
 * the popup closes. Most show methods return at once unless MainActivity.active is true.
 */
package com.bradeno.wifetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.Reply;
import com.bradeno.wifetable.models.BadgeContent;
import com.bradeno.wifetable.models.CustomerService;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.MLRunnable;
import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper: no instance state, and all popups share the single dialog field below, so
 * these methods are meant to be called on the UI thread one at a time.
 */
public class MLAlertDialog {

    /**
     * The popup this class currently owns, or null. Button lambdas read this field when they are
     * tapped rather than capturing the dialog they were built with, so a handler acts on whatever
     * dialog is stored at that moment.
     */
    private static AlertDialog dialog = null;

    /**
     * Call this from the owning activity's teardown so a stored dialog window does not outlive it.
     * It does nothing when no popup is stored, and it also clears dialogs that handlers only hid.
     */
    public static void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Clears the shared dialog before a new one is assigned. It is dismissed whether showing or
     * hidden, so no window is left attached when it is dropped from the field.
     */
    public static void check_once() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * False both when nothing is stored and when the stored dialog was hidden with hide(), which
     * several OK handlers use instead of close.
     */
    public static boolean isShowing(){
        return  dialog != null && dialog.isShowing();
    }

    /**
     * HTML rendering treats a raw newline as ordinary whitespace, so each one is replaced with a
     * <br> tag first. For example, "a\nb" becomes "a<br>b" and shows on two lines. The text must
     * be non-null, because replaceAll is called on it directly.
     */
    private static Spanned convertHtmlText(String text) {
        String replaceText = text.replaceAll("\n", "<br>");
        return Api.fromHtml(replaceText);
    }

    /**
     * Single-button notice built from the simple layout. The positive button dismisses the stored
     * dialog but leaves the field set, so the next check_once or onDestroy clears it.
     */
    public static void showAlert(Activity activity, String message) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the dialog, not a view group, hosts this view. The
        // root's layout_* attributes are therefore not applied.
        View alert_view = inflater.inflate(R.layout.alert_dialog_simple, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);
        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        // check_once runs after the new view is ready but before create, so the old popup is
        // dismissed just before its replacement is assigned to the field.
        check_once();
        dialog = builder.create();
        // Window attributes are set before show() so the modal enter animation style is used when
        // the window appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dialog != null) {dialog.dismiss();}
            }
        });


    }

    /**
     * Context variant of the single-button notice. It asks for the inflater as a system service
     * instead of using Activity.getLayoutInflater.
     */
    public static void showAlert(Context context, String message) {

        if (MainActivity.active == false) {
            return;
        }

        // getSystemService can return null, and these early returns keep a missing inflater or a
        // failed inflation from going on to dereference null.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;

        View alert_view = inflater.inflate(R.layout.alert_dialog_simple, null);
        if (alert_view == null)
            return;

        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alert_view);
        check_once();

        // check_once has just cleared the field, so this branch runs on every call and a fresh
        // dialog is always created.
        if(dialog == null) {
            dialog = builder.create();
        }
        // The null check guards only the animation assignment; show() still runs either way.
        if (dialog.getWindow() != null)
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        // hide() keeps the dialog in the field, so isShowing() turns false while the next
        // check_once or onDestroy still dismisses it.
        btn.setOnClickListener(v -> {
            dialog.hide();
        });

    }

    /**
     * Single-button notice whose callback runs on OK. The callback runs before close(). If the
     * callback opens another popup, that popup's check_once dismisses this one, and the close()
     * that follows then dismisses and clears the new popup.
     */
    public static void showAlert(Activity activity, String message, Runnable runnable) {

        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_simple, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }
            close();
        });
    }

    /**
     * Permission notice using its own layout. A back press cancels it, but a touch outside does
     * not. A back-press cancel skips the callback, which only the positive button runs.
     */
    public static void showPermissionAlert(Activity activity, String message, Runnable runnable) {

        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_permission, null);

        TextView message_view = (TextView) alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        // These flags are applied after show(), and they still take effect on the dialog that is
        // already visible.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        Button btn = (Button) alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }
            close();
        });
    }

    /**
     * Two-button confirm that has no MainActivity.active check, so it appears even while that flag
     * is false. Only the positive button runs the callback. The negative button just closes, and a
     * back press cancels without running anything.
     */
    public static void showConfirmAlert(Activity activity, String message, Runnable runnable) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_confirm, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }
            close();
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            close();
        });
    }

    /**
     * Keyed confirm that displays message_bottom as its text. Both buttons call key.equals, so key
     * must be non-null or the tap throws when the button is clicked rather than when the popup is
     * shown.
     */
    public static void showConfirmAlert(final Activity activity, final String key, final String message, final String message_bottom, Runnable runnable) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_confirm, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message_bottom));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }

            if (key.equals("r_bookmark")) {
            }
            close();
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            if (key.equals("r_bookmark")) {
            }
            close();
        });
    }

    /**
     * Context variant of the confirm popup. Unlike the Activity variant it is gated on
     * MainActivity.active, and it returns quietly when the inflater service is null.
     */
    public static void showConfirmAlert(Context context, String message, Runnable runnable) {

        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;

        View alert_view = inflater.inflate(R.layout.alert_dialog_confirm, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }

            close();
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            close();
        });
    }

    /**
     * Same confirm flow as showConfirmAlert but with the order-edit layout. The callback runs only
     * on the positive button.
     */
    public static void showConfirmAlertOrderEdit(Activity activity, String message, Runnable runnable) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_confirm_order_edit, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }
            close();
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            close();
        });
    }

    /**
     * Popup that cannot be dismissed by back or by an outside touch, so the user must pick a
     * button. Negative finishes the passed activity and leaves the dialog in the field for
     * onDestroy. Positive runs the callback and then closes.
     */
    public static void showNetworkAlert(Activity activity, String message, Runnable runnable) {

        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_network, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        // Turning off cancelability means the back key is ignored, which leaves the buttons as the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            activity.finish();
        });

        Button btn_positive = (Button)alert_view.findViewById(R.id.button_positive);
        btn_positive.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }
            close();
        });
    }

    /**
     * Also non-cancelable. Positive hides the dialog before running the callback, so the callback
     * sees isShowing() already false while the dialog is still stored. Negative finishes the
     * activity.
     */
    public static void showUpdateAlert(Activity activity, String message, Runnable runnable) {

        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_update, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            dialog.hide();

            if (runnable != null) {
                runnable.run();
            }
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            activity.finish();
        });
    }

    /**
     * Share popup that collects free text and one of three audience choices. Results travel back
     * in runnable.message and runnable.value. value is written only when an option is tapped, so
     * if the user taps none, the MLRunnable keeps whatever value it held before. runnable is
     * dereferenced inside the listeners and must be non-null.
     */
    public static void showStoryAlert(final Activity activity, final MLRunnable runnable) {

        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_dialog_story, null);

        EditText editText = (EditText)alert_view.findViewById(R.id.share_text);

        editText.setHint(StringResManager.instance().getString(R.string.popup_story_share_hint_text));

        // Stores the text when the keyboard's Done action fires. Returning false lets the default
        // Done handling, such as closing the keyboard, still run.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    runnable.message = editText.getText().toString();
                    break;
            }
            return false;
        });

        // perm_views and perm_images are parallel arrays. Index i refers to the same option in
        // both, and that i becomes runnable.value (0, 1 or 2).
        final View perm_views[] = {
                alert_view.findViewById(R.id.permission_all),
                alert_view.findViewById(R.id.permission_friend),
                alert_view.findViewById(R.id.permission_me)
        };

        final ImageView perm_images[] = {
                alert_view.findViewById(R.id.permission_all_image),
                alert_view.findViewById(R.id.permission_friend_image),
                alert_view.findViewById(R.id.permission_me_image)
        };

        // Radio-group behavior built by hand: the tapped option gets the selected image and every
        // other option gets the normal one. Tapping the second option sets value to 1 and leaves
        // images 0 and 2 unselected.
        final View.OnClickListener perm_click_listener = v -> {
            for (int i = 0; i < perm_views.length; i++) {
                if (v.equals(perm_views[i])) {
                    runnable.value = i;
                    perm_images[i].setImageResource(R.drawable.btn_radio_sel);
                } else {
                    perm_images[i].setImageResource(R.drawable.btn_radio_nor);
                }
            }
        };

        // The loop bound of 3 has to match the length of both arrays, or options go unwired or the
        // index runs past the end.
        for (int i = 0; i < 3; i++) {
            perm_views[i].setOnClickListener(perm_click_listener);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {

            // The button's window token belongs to the same dialog window as the text field, so
            // this closes the keyboard opened for the field.
            if (v != null) {
                InputMethodManager mImm = (InputMethodManager)activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
            // hide() leaves this dialog stored. The toast appears before the callback runs.
            dialog.hide();
            SquareToast.show(activity, StringResManager.instance().getString(R.string.toast_sharing_story), Toast.LENGTH_SHORT);
            // The text is read again here so that typing without pressing Done is still captured.
            // This overwrites any message stored earlier by the Done handler.
            if (editText.getText() != null) {
                runnable.message = editText.getText().toString();
            }

            if (runnable != null) {
                runnable.run();
            }
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            dialog.hide();
        });
    }

    /**
     * Switches the report text field between editable multi-line input and a cleared,
     * non-focusable state. Both branches post with zero delay, so the change happens on a later
     * pass of the calling thread's looper rather than during the current click. new Handler()
     * needs a Looper on the calling thread, which here is the UI thread. Disabling also erases
     * whatever was typed.
     */
    private static void setEditEnable(final EditText editText, boolean enabled) {
    	if (enabled) {
            new Handler().postDelayed(() -> {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setEnabled(true);
                editText.setFocusable(true);
                editText.setCursorVisible(true);
                editText.setFocusableInTouchMode(true);
                // focusableInTouchMode is set before requestFocus because a focus request made in
                // touch mode is refused by a view that is not focusable in touch mode.
                editText.requestFocus();
            } ,0);
    	} else {
            new Handler().postDelayed(() -> {
                editText.setText("");
                // TYPE_NULL stops the soft keyboard from treating the field as text input while it
                // is disabled.
                editText.setInputType(InputType.TYPE_NULL);
                editText.setEnabled(false);
                editText.setFocusable(false);
                editText.setCursorVisible(false);
                editText.setFocusableInTouchMode(false);
            } ,0);
    	}
    }

    /**
     * Report popup for a Reply. It shows the profile image, content, author and creation time, and
     * offers five report reasons plus a text field that is editable only for the fifth reason. It
     * is gated on Api.isValidContext rather than MainActivity.active. On confirm, the reason index
     * (0 to 4) goes to runnable.value and the text to runnable.message, then the callback runs and
     * the popup closes.
     */
    public static void showReportAlert(final Context context, final Reply data, final MLRunnable runnable) {

        if (!Api.isValidContext(context)) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alert_view = inflater.inflate(R.layout.alert_dialog_report, null);

        WebImageView profile = (WebImageView)alert_view.findViewById(R.id.profile);
        profile.loadCircularImage(data.getProfile());

        TextView title = (TextView)alert_view.findViewById(R.id.title);
        title.setText(data.getContent());

        TextView author = (TextView)alert_view.findViewById(R.id.author);
        author.setText(data.getName());

        TextView date = (TextView)alert_view.findViewById(R.id.date);
        date.setText(data.getCreatedAt());

  		final EditText editText = (EditText)alert_view.findViewById(R.id.report_text);

  		// The field starts disabled because no reason is selected yet.
  		setEditEnable(editText, false);
  		editText.setHint(StringResManager.instance().getString(R.string.popup_report_text_hint));

  		editText.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    runnable.message = editText.getText().toString();
                    break;
            }
            return false;
        });

        // Same parallel-array layout as the share popup. Position i is the reason index that
        // reaches runnable.value.
        final View perm_views[] = {
                alert_view.findViewById(R.id.report_type_1),
                alert_view.findViewById(R.id.report_type_2),
                alert_view.findViewById(R.id.report_type_3),
                alert_view.findViewById(R.id.report_type_4),
                alert_view.findViewById(R.id.report_type_5)
        };

        final ImageView perm_images[] = {
                alert_view.findViewById(R.id.image_report_type_1),
                alert_view.findViewById(R.id.image_report_type_2),
                alert_view.findViewById(R.id.image_report_type_3),
                alert_view.findViewById(R.id.image_report_type_4),
                alert_view.findViewById(R.id.image_report_type_5)
        };

        final View.OnClickListener perm_click_listener = v -> {
            for (int i = 0; i < perm_views.length; i++) {
                if (v.equals(perm_views[i])) {
                    runnable.value = i;
                    perm_images[i].setImageResource(R.drawable.btn_radio_sel);
                } else {
                    perm_images[i].setImageResource(R.drawable.btn_radio_nor);
                }
            }

            // The choice is made by view id rather than by index. Only report_type_5 enables the
            // field. Any other reason clears and disables it, so text typed for the fifth reason
            // is lost if the user switches to another reason.
            if (v.getId() ==  R.id.report_type_5) {
                setEditEnable(editText, true);
            } else {
                setEditEnable(editText, false);
            }
        };

        for (int i = 0; i < 5; i++) {
            perm_views[i].setOnClickListener(perm_click_listener);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();

        // Without a window nothing is shown or configured, but the created dialog is still stored
        // and the buttons below are still wired.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
            dialog.show();

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        Button confirm = (Button)alert_view.findViewById(R.id.button_positive);
        confirm.setOnClickListener(v -> {

            if (v != null) {
                InputMethodManager mImm = (InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }

            // The confirmation toast appears before the callback runs, whatever the callback then
            // does.
            SquareToast.show(context, StringResManager.instance().getString(R.string.toast_report_comment), Toast.LENGTH_SHORT);
            if (editText.getText() != null) {
                runnable.message = editText.getText().toString();
            }

            if (runnable != null) {
                runnable.run();
            }

            close();
        });

        Button cancel = (Button)alert_view.findViewById(R.id.button_negative);
        cancel.setOnClickListener(v -> {
            close();
        });
    }

    /**
     * Confirmation that uses one of two layouts, chosen by isOnlyConfirm. message fills the first
     * line, message2 fills the second after an inline icon, and the third line comes from a string
     * resource. Positive runs run and negative runs cancelRun, and both then close. A back press
     * also runs cancelRun.
     */
    public static void showConfirmKakaoFeed(Activity activity, String message, String message2, boolean isOnlyConfirm, Runnable run, Runnable cancelRun) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view;
        if(isOnlyConfirm){
            alert_view = inflater.inflate(R.layout.alert_feed_confirm_btn_1, null);
        } else {
            alert_view = inflater.inflate(R.layout.alert_feed_confirm_btn_2, null);
        }
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message_1);
        message_view.setText(convertHtmlText(message));

        TextView message_view2 = (TextView)alert_view.findViewById(R.id.alert_message_2);
        // The img tag with source "icon" is resolved by ImageGetter into a drawable placed before
        // message2. message2 gets the same newline-to-<br> conversion as convertHtmlText, but goes
        // through Html.fromHtml directly so the image getter can be passed. message2 must be
        // non-null.
        message_view2.setText(Html.fromHtml("<img src=\"icon\" /> " + message2.replaceAll("\n", "<br>"), new ImageGetter(), null));

        TextView message_view3 = (TextView)alert_view.findViewById(R.id.alert_message_3);
        String msg3 = StringResManager.instance().getString(R.string.confirm_alert_add_profile_3);
        message_view3.setText(msg3);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (run != null) {
                run.run();
            }
            close();
        });

        // Both layouts provide a button_negative, and either way tapping it runs cancelRun before
        // closing.
        if(isOnlyConfirm){
            alert_view.findViewById(R.id.button_negative).setOnClickListener(v -> {
                if(cancelRun != null){
                    cancelRun.run();
                }
                close();
            });

        } else {
            Button cancel = (Button)alert_view.findViewById(R.id.button_negative);
            cancel.setOnClickListener(v -> {
                if(cancelRun != null){
                    cancelRun.run();
                }
                close();
            });
        }

        // On release of the back key this runs cancelRun and returns false. The event is therefore
        // not consumed, and the dialog's default back handling still cancels it. Checking for
        // ACTION_UP makes cancelRun run once per press rather than on both the down and the up
        // event.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            boolean result = false;
            if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if(cancelRun != null){
                    cancelRun.run();
                }
                result = false;
            }
            return result;
        });


        View balloon = alert_view.findViewById(R.id.layout_balloon);
        View pop_balloon = alert_view.findViewById(R.id.popup_balloon);
        // bringToFront moves the balloon above its siblings in the same parent, so views that
        // overlap it don't cover it.
        if(pop_balloon != null){
            pop_balloon.bringToFront();
        }
        MLAlertDialog.setBalloonAnimation(balloon);
    }

    /**
     * Supplies inline images for Html.fromHtml by mapping the "icon" source to a drawable
     * resource. The resource is loaded through MainActivity.getActivity(), so that activity has to
     * be available when the text is built. The bounds start 10 px above the origin and end at the
     * intrinsic height, making the drawn area 10 px taller than the image. A 40x40 icon gets
     * bounds (0, -10, 40, 40).
     */
    public static class ImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int id = 0;
            if (source.equals("icon")) {
                id = R.drawable.img_popup_kakao;
            }
            drawable = MainActivity.getActivity().getResources().getDrawable(id);
            if (drawable != null) {
                drawable.setBounds(0, -10, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    }

    /**
     * Completion popup with an automatic-feed checkbox. Toggling the box forwards the new state to
     * MainActivity at once, not when OK is tapped. OK hides the dialog and leaves it stored. The
     * balloon and box start invisible, and setGiftAnimation shows them once their animation
     * starts.
     */
    public static void showAlertKakaoFeed(Activity activity, String message) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_feed_complete, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            dialog.hide();
        });

        // The null checks let this work with layouts that have no checkbox or label.
        CheckBox autoFeedCheck = alert_view.findViewById(R.id.check_kakao_auto_feed);
        if(autoFeedCheck != null){
            autoFeedCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                MainActivity mainActivity = MainActivity.getActivity();
                if(mainActivity != null){
                    mainActivity.setEnableAutoFeed(isChecked);
                }
            });
        }

        TextView autoFeedCheckLabel = alert_view.findViewById(R.id.check_kakao_auto_feed_label);
        if(autoFeedCheckLabel != null){
            autoFeedCheckLabel.setText(StringResManager.instance().getString(R.string.check_kakao_feed_auto));
        }

        View pop_balloon = alert_view.findViewById(R.id.popup_balloon);
        if(pop_balloon != null){
            pop_balloon.bringToFront();
        }
        View pop_box = alert_view.findViewById(R.id.popup_box);

        // Both views are hidden first so they don't flash at their rest position before
        // setGiftAnimation's posted work starts the animation.
        if(pop_balloon != null) {
            pop_balloon.setVisibility(View.INVISIBLE);
        }
        if(pop_box != null) {
            pop_box.setVisibility(View.INVISIBLE);
        }

        MLAlertDialog.setGiftAnimation(activity, pop_balloon, pop_box);

    }
    
    /**
     * Builds a single-choice list of badges from Api.badgeContentResult.data, one kakao_badge_item
     * row per entry. On OK, the position of the first checked row goes to runnable.value and the
     * callback runs. That value is a list position, not a badge id. If no row is checked, nothing
     * runs. Both buttons close the popup.
     */
    public static void showConfirmKakaoBadge(final Activity activity, final int selectedBadgeId, MLRunnable runnable) {
        if (MainActivity.active == false) {
            return;
        }

        final List<CheckBox> checkboxes = new ArrayList<>();

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_confirm_kakao_badge, null);

        TextView title = alert_view.findViewById(R.id.badge_message_1);
        if(title != null){
            title.setText(StringResManager.instance().getString(R.string.alert_title_kakao_badge));
        }
        TextView desc = alert_view.findViewById(R.id.badge_message_2);
        if(desc != null){
            desc.setText(StringResManager.instance().getString(R.string.alert_msg_kakao_badge_desc));
        }

        LinearLayout container = alert_view.findViewById(R.id.container);
        if(container != null){
            // Removes any child views the layout defines before the badge rows are added.
            if(container.getChildCount() > 0){
                container.removeAllViews();
            }

            if(Api.badgeContentResult != null){

                List<BadgeContent> list = Api.badgeContentResult.data;
                BadgeContent badgeContent;
                if(list != null && list.size() > 0){
                    for(int i = 0; i < list.size(); i++){
                        badgeContent = list.get(i);

                        View view = inflater.inflate(R.layout.kakao_badge_item, null);
                        if(view != null){

                            CheckBox checkbox = view.findViewById(R.id.checkbox);
                            // Initial check example: with badge ids [3, 7, 9], a selectedBadgeId
                            // of 7 checks the second row, 0 checks the first row, and 5 checks no
                            // row at all.
                            if(selectedBadgeId > 0){
                                if(selectedBadgeId == badgeContent.id){
                                    checkbox.setChecked(true);
                                }
                            } else {
                                if(i == 0){
                                    checkbox.setChecked(true);
                                }
                            }

                            checkboxes.add(checkbox);

                            WebImageView img_icon = view.findViewById(R.id.icon_badge);
                            img_icon.loadImage(badgeContent.img);

                            TextView txt_title = view.findViewById(R.id.title_badge);
                            txt_title.setText(badgeContent.content);

                            // The tag holds the row's position, which matches the row's index in
                            // checkboxes because both are filled in the same loop order.
                            checkbox.setTag(i);
                            // When a box becomes checked, every other box is unchecked. Those
                            // setChecked(false) calls fire this listener again, but with isChecked
                            // false, so they stop there. Unchecking the only checked box directly
                            // leaves no row checked.
                            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if(isChecked){
                                    final int index = (int)buttonView.getTag();
                                    for(int j = 0; j < checkboxes.size(); j++){
                                        if(j == index){
                                            checkboxes.get(j).setChecked(true);
                                        } else {
                                            checkboxes.get(j).setChecked(false);
                                        }
                                    }
                                }
                            });

                            view.setTag(i);
                            // Tapping anywhere on the row checks its box and unchecks the rest,
                            // using the same index rule as the checkbox listener.
                            view.setOnClickListener(v -> {

                                final int index = (int)v.getTag();
                                for(int j = 0; j < checkboxes.size(); j++){
                                    if(j == index){
                                        checkboxes.get(j).setChecked(true);
                                    } else {
                                        checkboxes.get(j).setChecked(false);
                                    }
                                }
                            });

                            container.addView(view);
                        }
                    }
                }


            }
        }

        // Wired before the dialog is created. It closes through the static field, which holds this
        // popup by the time the button can be tapped.
        Button cancel = (Button)alert_view.findViewById(R.id.button_negative);
        cancel.setOnClickListener(v -> {
            close();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button ok = (Button)alert_view.findViewById(R.id.button_positive);
        ok.setOnClickListener(v -> {
            // The loop stops at the first checked row, so the callback runs at most once.
            for(int i = 0; i < checkboxes.size(); i++){

                if(checkboxes.get(i).isChecked()){
                    if(runnable != null){

                        runnable.value = i;

                        if(runnable != null){
                            runnable.run();
                        }

                        break;
                    }
                }
            }

            close();
        });
    }

    /**
     * Completion notice whose first line is the bold title string followed by fixed text, rendered
     * through Api.fromHtml. It then plays the same hidden-then-animated balloon and box sequence
     * as showAlertKakaoFeed. OK hides the dialog and leaves it stored.
     */
    public static void showAlertKakaoBadge(final Activity activity) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_badge_complete, null);

        String msg = "<b>" + StringResManager.instance().getString(R.string.alert_title_kakao_badge) + "</b> 등록이<br>완료되었습니다.";
        TextView message_view = (TextView) alert_view.findViewById(R.id.alert_message_1);
        if(message_view != null){
            message_view.setText(Api.fromHtml(msg));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            dialog.hide();
        });

        TextView autoFeedCheckLabel = alert_view.findViewById(R.id.check_kakao_auto_feed_label);
        if(autoFeedCheckLabel != null){
            autoFeedCheckLabel.setText(StringResManager.instance().getString(R.string.check_kakao_feed_auto));
        }

        View pop_balloon = alert_view.findViewById(R.id.popup_balloon);
        if(pop_balloon != null){
            pop_balloon.bringToFront();
        }
        View pop_box = alert_view.findViewById(R.id.popup_box);

        if(pop_balloon != null) {
            pop_balloon.setVisibility(View.INVISIBLE);
        }
        if(pop_box != null) {
            pop_box.setVisibility(View.INVISIBLE);
        }

        MLAlertDialog.setGiftAnimation(activity, pop_balloon, pop_box);

    }

    /**
     * Converts dp to px using the display density. At a density of 2.0, -200 dp becomes -400 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Bobs the target up and down between 5% of the parent's height above and below its layout
     * position, one second each way, reversing forever at constant speed. For a parent 400 px tall
     * that is -20 px to +20 px. setAnimation only attaches the animation, which begins when the
     * view is next drawn. target must be non-null.
     */
    private static void setBalloonAnimation(View target){
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_PARENT, -0.05f, Animation.RELATIVE_TO_PARENT, 0.05f);
        anim.setDuration(1000);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new LinearInterpolator());
        target.setAnimation(anim);
    }

    /**
     * Runs only when activity, balloon and box are all non-null. The offsets are zeroed first so a
     * repeated call starts from the rest position. The animation work is posted with zero delay,
     * so it runs on a later pass of the UI thread's message loop, after the caller has returned.
     */
    private static void setGiftAnimation(final Activity activity, final View balloon, final View box) {
        if(activity != null && balloon != null && box != null){
            final AnimatorSet animatorSet = new AnimatorSet();

            balloon.setTranslationX(0); // reset!
            balloon.setTranslationY(0); // reset!
            box.setTranslationX(0); // reset!
            box.setTranslationY(0); // reset!

            new Handler().postDelayed(() -> {
                // Animates the balloon's translationY from -200 raw pixels to -200 dp in pixels
                // over 2000 ms with a back-ease-in curve. At a density of 2.0 the end value is
                // -400, so the balloon travels 200 px further up. The listener copies each eased
                // value onto the box so it moves with the balloon. Once any value exceeds -30,
                // stop stays true and the box keeps its last offset. stop belongs to this listener
                // instance, so each call starts with it false.
                animatorSet.playTogether(Glider.glide(Skill.BackEaseIn, 2000, ObjectAnimator.ofFloat(balloon, "translationY", -200, dipToPixels(activity, -200)), new BaseEasingMethod.EasingListener() {
                    boolean stop = false;
                    @Override
                    public void on(float time, float value, float start, float end, float duration) {
                        if(value > -30){
                            stop = true;
                        }
                        if(!stop){
                            box.setTranslationY(value);
                        }
                    }
                }));

                // setDuration on an AnimatorSet overrides the durations of its children. Both are
                // 2000 ms here, so the timing stays the same.
                animatorSet.setDuration(2000);
                animatorSet.start();

                // The views become visible in the same posted pass that starts the animation, so
                // they first appear already moving.
                balloon.setVisibility(View.VISIBLE);
                box.setVisibility(View.VISIBLE);
            } ,0);
        }
    }
    
    /**
     * Confirm popup whose title and description come from string resources. Positive runs the
     * callback and then closes; negative only closes.
     */
    public static void showConfirmSoldout(Activity activity, Runnable run) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_soldout_confirm, null);

        TextView title = alert_view.findViewById(R.id.text_title);
        title.setText(StringResManager.instance().getString(R.string.sold_out_confirm_title));
        TextView desc = alert_view.findViewById(R.id.text_description);
        desc.setText(StringResManager.instance().getString(R.string.sold_out_confirm_description));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (run != null) {
                run.run();
            }
            close();
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            close();
        });
    }
    
    /**
     * Notice counterpart with resource text. OK hides the dialog and leaves it stored.
     */
    public static void showAlertSoldout(Activity activity) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_soldout_complete, null);

        TextView title = alert_view.findViewById(R.id.text_title);
        title.setText(StringResManager.instance().getString(R.string.sold_out_complete_title));
        TextView desc = alert_view.findViewById(R.id.text_description);
        desc.setText(StringResManager.instance().getString(R.string.sold_out_complete_description));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            dialog.hide();
        });
    }
    
    /**
     * Read-only detail popup for a customer-service change. Each text field is written only when
     * its source is non-null and non-empty, so missing values keep the layout's default text. The
     * customer shipping refund shows "-" when it is zero or less. The dialog is created only after
     * the view is filled in.
     */
    public static void showAlertCSChange(Activity activity, CustomerService cs, OrderDetail data) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_cs_change, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);

        // Registered before the dialog exists. The lambda reads the static field when tapped, and
        // by then the field holds this dialog. hide() leaves it stored.
        alert_view.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.hide();
        });

        if(data.created_at != null && !data.created_at.isEmpty()){
            Api.safeText(R.id.created_at, Api.getDateFormat(data.created_at, false), alert_view);
        }
        if(data.paid_at != null && !data.paid_at.isEmpty()){
            Api.safeText(R.id.paid_at, Api.getDateFormat(data.paid_at, false), alert_view);
        }
        if(cs.approved_at != null && !cs.approved_at.isEmpty()){
            Api.safeText(R.id.approved_at, Api.getDateFormat(cs.approved_at, false), alert_view);
        }
        // The amount is passed to Api.makeStringComma as its decimal string, so 3000 is passed as
        // "3000".
        if(cs.cost_customer_post_refund > 0){
            Api.safeText(R.id.cost_customer_post, Api.makeStringComma(String.valueOf(cs.cost_customer_post_refund)), alert_view);
        } else {
            Api.safeText(R.id.cost_customer_post, "-", alert_view);
        }
        if(cs.message != null && !cs.message.isEmpty()){
            Api.safeText(R.id.message, cs.message, alert_view);
        }

        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();
    }
    
    /**
     * Same fill-then-show pattern for a refund. It also shows the payment method name, and the
     * refund amount, which keeps the layout default (no "-") when it is zero or less.
     */
    public static void showAlertCSRefund(Activity activity, CustomerService cs, OrderDetail data) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view = inflater.inflate(R.layout.alert_cs_refund, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);

        alert_view.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.hide();
        });

        if(data.created_at != null && !data.created_at.isEmpty()){
            Api.safeText(R.id.created_at, Api.getDateFormat(data.created_at, false), alert_view);
        }
        if(data.paid_at != null && !data.paid_at.isEmpty()){
            Api.safeText(R.id.paid_at, Api.getDateFormat(data.paid_at, false), alert_view);
        }
        if(cs.approved_at != null && !cs.approved_at.isEmpty()){
            Api.safeText(R.id.approved_at, Api.getDateFormat(cs.approved_at, false), alert_view);
        }
        if(data.pay_method != null && !data.pay_method.isEmpty()){
            Api.safeText(R.id.pay_method, Api.getPayMethodName(data.pay_method), alert_view);
        }
        if(cs.refund_amount > 0){
            Api.safeText(R.id.refund_amount, Api.makeStringComma(String.valueOf(cs.refund_amount)), alert_view);
        }
        if(cs.message != null && !cs.message.isEmpty()){
            Api.safeText(R.id.message, cs.message, alert_view);
        }

        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

    }
    
    /**
     * Two-button confirm that a back press can cancel but an outside touch cannot. Positive runs
     * run and negative runs cancelRun, and both then close. A back press runs cancelRun and then
     * the default cancel, which skips close(), so the dialog stays stored until the next
     * check_once or onDestroy.
     */
    public static void showConfirmPushAd(Activity activity, Runnable run, Runnable cancelRun) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view;
        alert_view = inflater.inflate(R.layout.alert_dialog_pushad, null);//push ad confirm dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (run != null) {
                run.run();
            }
            close();
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            if(cancelRun != null){
                cancelRun.run();
            }
            close();
        });

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            boolean result = false;
            if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if(cancelRun != null){
                    cancelRun.run();
                }
                result = false;
            }
            return result;
        });
    }
    /**
     * Same flow as showConfirmPushAd, but the layout's button ids are cast to LinearLayout. They
     * have to resolve to that type, or the cast throws before any listener is set.
     */
    public static void showConfirmPushAd_new(Activity activity, Runnable run, Runnable cancelRun) {
        if (MainActivity.active == false) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alert_view;
        alert_view = inflater.inflate(R.layout.alert_dialog_pushad_new, null);//push ad confirm dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout btn = (LinearLayout) alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (run != null) {
                run.run();
            }
            close();
        });

        LinearLayout btn_neagative = (LinearLayout) alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            if(cancelRun != null){
                cancelRun.run();
            }
            close();
        });

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            boolean result = false;
            if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if(cancelRun != null){
                    cancelRun.run();
                }
                result = false;
            }
            return result;
        });
    }
    
    /**
     * Standard AlertDialog built from the platform's own title, message and buttons. It is kept in
     * a local variable, not in the static field, so check_once, close and onDestroy never touch it
     * and it can appear alongside a stored popup. The positive button calls
     * Api.requestKakaoPlusFriend.
     */
    public static void requestKakao(Context context, boolean isRecipe, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

        builder.setTitle("카카오톡으로 문의하기");
        builder.setMessage("카카오톡으로 이동하시겠습니까?");

        builder.setPositiveButton("이동", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Api.requestKakaoPlusFriend(context);
            }
        });

        // The handler is empty because AlertDialog's built-in buttons dismiss the dialog
        // themselves.
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Confirm popup that reuses the generic confirm layout with no MainActivity.active check. It
     * returns when the inflater service is null. Positive runs the callback and then closes;
     * negative only closes.
     */
    public static void requestPlayStoreToKakao(Context context, String message, Runnable run) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;

        View alert_view = inflater.inflate(R.layout.alert_dialog_confirm, null);
        TextView message_view = (TextView)alert_view.findViewById(R.id.alert_message);

        message_view.setText(convertHtmlText(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alert_view);
        check_once();
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_modal;
        dialog.show();

        Button btn = (Button)alert_view.findViewById(R.id.button_positive);
        btn.setOnClickListener(v -> {
            if (run != null) {
                run.run();
            }

            close();
        });

        Button btn_neagative = (Button)alert_view.findViewById(R.id.button_negative);
        btn_neagative.setOnClickListener(v -> {
            close();
        });
    }

    /**
     * Dismisses the stored popup and clears the field. It does nothing when the field is already
     * null, so a second tap or a call after onDestroy has no effect.
     */
    private static void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
