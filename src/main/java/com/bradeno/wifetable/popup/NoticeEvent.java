/*
 * Shows popup notices from a PopupsResult as swipeable images with a page indicator, a not-today
 * checkbox, a close button and an action button. The constructor supplies the popups and one image
 * size. onCreateView sizes the ll_notice box from screen metrics and that aspect ratio, hands
 * Swipe a JSON array of image URLs, and keeps current_index and the button label in step with the
 * visible page. The action button and an image tap open the matching popup's link through
 * MainActivity.handleLink_ and dismiss. no_more and go_exhibition record how it closed, and
 * onPause uses them to decide whether to log a plain close.
 */
package com.bradeno.wifetable.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.NewInfo;
import com.bradeno.wifetable.models.Popups;
import com.bradeno.wifetable.models.PopupsResult;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator_popup;
import com.bradeno.wifetable.util.FAUtil;
import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeEvent extends DialogFragment {

    public interface NoticeFragmentResult {
        void finish(String ret_tab);
    }
    Dialog loading;

    String url;

    /**
     * Set when closed with the not-today box checked; keeps onPause from sending close type 0.
     */
    boolean no_more = false;
    /**
     * Set when a link is followed by the action button or an image tap; also suppresses onPause's
     * close event.
     */
    boolean go_exhibition = false;

    /**
     * Image width over height, e.g. 600 / 800 = 0.75, passed to Swipe.reset.
     */
    public float ratio;
    /**
     * Popup used by the action button; updated only while an indicator exists, which needs two or
     * more images, so with one image it stays 0.
     */
    public int current_index;
    public SwipeIndicator_popup swipeIndicator = null;


    /**
     * Only the ratio of these two matters, so every page is laid out with this one shape.
     */
    public float _imgWidth;
    public float _imgHeight;

    public void setUrl(String url){
        this.url = url;
    }

    public NoticeEvent() {
    }

    /**
     * Only this constructor fills popupsResult and the image size; with the no-argument one,
     * onCreateView skips sizing and swipe setup.
     */
    public NoticeEvent(PopupsResult popupsResult, float _imgWidth, float _imgHeight) {
        this.popupsResult = popupsResult;
        this._imgWidth = _imgWidth;
        this._imgHeight = _imgHeight;

    }

    /**
     * Tolerates state loss on commit and logs an IllegalStateException instead of throwing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
            Api.Log("NoticeEvent", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    PopupsResult popupsResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In dp; pxFromDp turns it into pixels before sizing.
        int margin = 50;
        View view = inflater.inflate(R.layout.notice_layout, container);

        CheckBox checkbox_not_today = (CheckBox) view.findViewById(R.id.checkbox_not_today);
        checkbox_not_today.setChecked(false);

        // Acts on ACTION_UP only and returns true for every event, consuming the gesture. With the
        // box checked it sets no_more, logs close type 1 and calls NewInfo.clickNotToday before
        // dismissing.
        view.findViewById(R.id.notice_btn_close).setOnTouchListener((view1, motionEvent) -> {

            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                if (checkbox_not_today.isChecked()) {
                    no_more = true;
                    FAUtil.getInstance().sendFA_close_popup(1);

                    NewInfo newInfo = NewInfo.get(getContext());
                    newInfo.clickNotToday();
                }
                dismiss();
            }

            return true;
        });

        TextView tv_btn = (TextView)view.findViewById(R.id.tv_btn);
        // DOWN shows the pressed colour and CANCEL restores it; UP follows the link of the popup
        // at current_index when data exists, then dismisses.
        view.findViewById(R.id.notice_btn_go_show).setOnTouchListener((view1, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP: {
                    if (popupsResult != null && popupsResult.data != null) {
                        go_exhibition = true;
                        MainActivity main_activity = MainActivity.getActivity();
                        Popups popups = popupsResult.data.get(current_index);
                        main_activity.handleLink_(popups.link_type,popups.link,popups.name);
                    }
                    dismiss();
                }
                break;
                case MotionEvent.ACTION_DOWN:
                    view1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ml_negative_button_pressed));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ml_negative_button));
                    break;
                default:
                    break;
            }

            return true;
        });




        // With no popups, the button keeps its layout text, the box keeps its layout size and no
        // images load.
        if(popupsResult != null && popupsResult.data!=null && popupsResult.data.size()>0) {
            Popups popups = popupsResult.data.get(0);
            // The first popup sets the label and changedIndex swaps it per page; a null
            // button_name uses the fixed default label.
            if(popups.button_name!= null) {
                tv_btn.setText(popups.button_name);
            } else {
                tv_btn.setText("구경가기");
            }

            float marginpix=pxFromDp(this.getContext(), (float) margin);
            // Screen size comes from the application context via FacebookSdk, while the
            // narrow-side test reads the fragment's context.
            DisplayMetrics displayMetrics = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics();
            float fragment_width = 0;
            float fragment_height =0;
            // Integer division of the narrow side in pixels by densityDpi gives whole inches: 1080
            // / 420 = 2 takes the first branch (91.5% width, 85% height), 1600 / 320 = 5 the other
            // (80% of each).
            float ratio_of_tablet = 0.8f;
            // 좁은 쪽 길이(인치) 기준
            if(Math.min(this.getContext().getResources().getDisplayMetrics().widthPixels,
                    this.getContext().getResources().getDisplayMetrics().heightPixels)
                    / this.getContext().getResources().getDisplayMetrics().densityDpi <= 2.0f){
                ratio_of_tablet = 0.915f;
                fragment_width = displayMetrics.widthPixels * ratio_of_tablet;
                fragment_height = displayMetrics.heightPixels * 0.85f;


            } else {
                fragment_width = displayMetrics.widthPixels * ratio_of_tablet;
                fragment_height = displayMetrics.heightPixels * 0.80f;
            }



            // _h is the available height per unit width; des_h is the needed height per unit
            // width: margin, image height at full width, then 0.8 of the margin. At 1080 x 2340
            // and density 2.625 the margin is 131.25 px and the box 988.2 x 1989, so _h ≈ 2.013; a
            // 600 x 800 image needs 0.133 + 1.333 + 0.106 ≈ 1.572.
            float _h = fragment_height / fragment_width ;
            float ratio = this.ratio = _imgWidth/ _imgHeight;
            float des_h = 0.f;
            final float resize = 0.8f;//여백 0.8배
            des_h += (marginpix/fragment_width) + ((_imgHeight/_imgWidth)+ ((marginpix/fragment_width)*resize));


            // When the shape fits, keep full width and set height to width times des_h: 988.2 ×
            // 1.572 gives 988 x 1553.
            if(_h>=des_h) {
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_notice);
                //대비율
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) fragment_width, (int) (fragment_width * des_h));
                linearLayout.setLayoutParams(layoutParams);
            } else {
                // Otherwise keep full height and fit width to the image: height minus 1.8 margins,
                // times width/height. A 600 x 1800 image gives (1989 − 131.25 − 105) × 0.333 ≈
                // 584, so the box is 584 x 1989.
                float _des_h= fragment_height;
                _des_h-= marginpix;
                _des_h-=(marginpix*resize);
                _des_h*=ratio;
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_notice);
                //대비율
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) _des_h, (int) fragment_height);
                linearLayout.setLayoutParams(layoutParams);
            }


            Swipe swipeView = (Swipe) view.findViewById(R.id.product_detail_swipe);
            if (swipeView != null) {

                // Builds one {"img": ...} object per popup, comma-separated, so two popups give
                // [{"img":"a"},{"img":"b"}]; JSONObject.quote escapes each value and
                // String.valueOf turns a null img into the text null.
                String jsonStr = "";
                int i = 0;
                while (i < popupsResult.data.size()) {
                    if (i + 1 == popupsResult.data.size()) {
                        jsonStr += "{\"img\":" + JSONObject.quote(String.valueOf(popupsResult.data.get(i).img)) + "}";
                    } else {
                        jsonStr += "{\"img\":" + JSONObject.quote(String.valueOf(popupsResult.data.get(i).img)) + "},";
                    }
                    i++;
                }
                jsonStr = "[" + jsonStr + "]";

                JSONArray ja = null;
                try {
                    ja = new JSONArray(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Equals the popup count and decides whether an indicator is built.
                int count = ja.length();
                if(popupsResult.data.size()>1) {
                    swipeView.setFromInit(true);
                }
                swipeView.reset(ja, false, this.ratio);

                swipeView.setEventListener(new Swipe.EventListener() {
                    @Override
                    public void setTab_container(LinearLayout container, int index, float _w, float _h) {

                    }

                    @Override
                    public void setTouched(boolean is_touched) {

                    }

                    // Follows the link of the page index Swipe reports, not current_index.
                    @Override
                    public void selectIndex(Swipe swipe, int index, JSONObject data) {
                        go_exhibition = true;
                        MainActivity main_activity = MainActivity.getActivity();
                        Popups popups = popupsResult.data.get(index);
                        main_activity.handleLink_(popups.link_type,popups.link,popups.name);
                        dismiss();

                    }

                    // Null items are ignored; otherwise the index, the indicator and the button
                    // label follow the new page's popup.
                    @Override
                    public void changedIndex(Swipe swipe, int index, JSONObject item) {
                        if (item != null) {
                            if (swipeIndicator != null) {
                                current_index = index;
                                swipeIndicator.setIndex(index);
                            }
                            Popups popups = popupsResult.data.get(index);
                            if(popups.button_name!= null) {
                                tv_btn.setText(popups.button_name);
                            } else {
                                tv_btn.setText("구경가기");
                            }
                        }
                    }
                });

                LinearLayout indicatorLayout = (LinearLayout) view.findViewById(R.id.product_detail_indicator_layout);
                // Old indicator views are cleared; a new one starting at 0 is added only for two
                // or more images, otherwise swipeIndicator is null and changedIndex leaves
                // current_index alone.
                if (indicatorLayout != null) {
                    if (indicatorLayout.getChildCount() > 0) {
                        indicatorLayout.removeAllViews();
                    }
                    if (count > 1) {
                        swipeIndicator = new SwipeIndicator_popup(this.getContext(), count);
                        swipeIndicator.setIndex(0);
                        indicatorLayout.addView(swipeIndicator);
                    } else {
                        swipeIndicator = null;

                    }
                }

            } else {
                swipeIndicator = null;
            }
        }

        // getDialog() exists here because DialogFragment builds the dialog before onCreateView.
        // Back dismisses without setting either flag, so onPause logs it as a plain close.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Multiplies by screen density: 50 dp at density 2.625 is 131.25 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Logs close type 0 unless no_more or go_exhibition is set; it also runs when the host pauses
     * while the popup is still shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!no_more && !go_exhibition) {
            FAUtil.getInstance().sendFA_close_popup(0);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Gives the window a transparent background and full size so only the layout's own content
        // shows; skipped when not added or without a window.
        if(isAdded()){

            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if(window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void show_loading() {
        if(loading != null && isAdded()) {
            loading.show();
        }
    }

    public void hide_loading() {
        if(loading != null && isAdded()) {
            loading.dismiss();
        }
    }
}
