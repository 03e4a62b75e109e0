/*
 * Shows a full-screen dialog that loads one kitchen guide from the server and stacks its image
 * blocks top to bottom. onCreateView inflates the layout, wires the close button and calls
 * requestQuantify, which requests the guide with up to three transport retries and adds one row to
 * the container for each "image" block. A failed or empty answer leaves the list empty, but the
 * dialog stays open, so the close button is the only way out. setActivity has to come first, since
 * the request reads the device id and version through that activity.
 */
package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.KGuideContent;
import com.bradeno.wifetable.models.KGuideViewResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.WebImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen measuring guide ("계량하기") opened from a recipe's ingredient list. It shows the
 * images of kitchen guide 15, the guide the recipe page opens this popup for instead of a guide
 * page (CommonElementProc.recipe_view_ingredient_quantify).
 */
public class RecipeQuantify extends DialogFragment {

    /**
     * Kept as text because getKGuideView takes the guide id as a String.
     */
    static final String QUANTIFY_GUIDE_ID = "15";

    /**
     * Null until setActivity is called; the request reads the device id and version through it.
     */
    Activity activity;

    public void setActivity(Activity activity)  {
        this.activity = activity;
    }

    /**
     * Commits with state loss allowed; an IllegalStateException is logged and nothing is shown.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss keeps a late show from throwing once the host has saved its
            // state.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Api.Log("RecipeQuantify","Exception",ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recipe_quantify_popup, container);
        rootView.findViewById(R.id.recipe_quantify_close).setOnClickListener(v -> dismiss());
        // The inflater and the container are captured so that the callback can build rows once the
        // answer arrives.
        requestQuantify(inflater, rootView.findViewById(R.id.recipe_quantify_container));
        return rootView;
    }

    /**
     * Adds one image row (layout recipe_quantify_image) per image block of the guide.
     */
    private void requestQuantify(LayoutInflater inflater, LinearLayout list) {
        Call<KGuideViewResult> call = RestClient.getClient().getKGuideView(QUANTIFY_GUIDE_ID,
                Api.getUUID(activity), Api.getVersion(activity), Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<KGuideViewResult>() {
            @Override
            public void onResponse(Call<KGuideViewResult> call, Response<KGuideViewResult> response) {
                KGuideViewResult result = response.body();
                // Any of these failures is logged through FAIL and returns before the loop,
                // leaving the list empty while the dialog stays open.
                if (!response.isSuccessful() || result == null || !result.success || result.data == null || result.data.content == null) {
                    APIHelper.FAIL(call);
                    return;
                }
                APIHelper.SUCCESS(call);
                // If the dialog was closed before the answer came, the fragment is no longer added
                // and no rows are built.
                if (!isAdded()) return;
                for (KGuideContent content : result.data.content) {
                    // Blocks of any other type are skipped, so only images appear, in the order
                    // the server lists them.
                    if (!"image".equals(content.type)) continue;
                    // attachToRoot is false so that the container's layout params are applied but
                    // the row is added only once, by the explicit addView below.
                    View row = inflater.inflate(R.layout.recipe_quantify_image, list, false);
                    WebImageView image = row.findViewById(R.id.recipe_quantify_image);
                    // A ratio of zero or less keeps the image view's own sizing.
                    if (content.ratio > 0) image.setAspectRatio(content.ratio);
                    // The block's content is passed through Api.getImg before loading.
                    image.loadImage(Api.getImg(content.content));
                    list.addView(row);
                }
            }

            @Override
            public void onFailure(Call<KGuideViewResult> call, Throwable t) {
                // Reached after the retries are used up; the dialog stays open with an empty list.
                APIHelper.FAIL(call);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The transparent window background lets the popup layout draw its own background across
        // the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Takes no data of its own; the guide id is fixed, so this only forwards to show.
     */
    public void showQuantify(FragmentManager fm, String tag) {
        show(fm, tag);
    }
}
