/*
 * Shows one recipe step (its title, image and content) in a full-screen dialog with no title bar.
 * showStep stores the step's JSON before adding the fragment, so onCreateView can fill the views
 * through initData. The JSON is also saved to the instance state as a string under "step_json" and
 * parsed back in onCreate, so a recreated dialog still has its step. onActivityCreated then makes
 * the window transparent and stretches it over the whole screen.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.ui.WebImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeStep extends DialogFragment {
    /**
     * The step to display, read through the string keys "title", "imgs" and "content". It is set
     * by showStep or restored in onCreate, and stays null until then.
     */
    JSONObject json;
    Activity activity;

    public void setActivity(Activity activity)  {
        this.activity = activity;
    }
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The add is committed allowing state loss, so the dialog can still be added after the
        // host has saved its state. An IllegalStateException is logged through Api.Log instead of
        // reaching the caller.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Api.Log("RecipeStep","Exception",ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
        // Restores only when showStep set nothing. A saved string that fails to parse leaves json
        // null, so the dialog shows its layout unfilled.
        if (json == null && savedInstanceState != null) {
            String saved = savedInstanceState.getString("step_json");
            if (saved != null) {
                try {
                    json = new JSONObject(saved);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (json != null) {
            outState.putString("step_json", json.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.step_layout, container);
        rootView.findViewById(R.id.step_layout_close).setOnClickListener(v -> {
            dismiss();
        });
        initData(rootView);
        return rootView;
    }
    public void initData(View rootView) {
        String title = null;
        String img = null;
        String content = null;
        // With no step, the inflated layout is returned with its default text and no image.
        if (json == null) {
            return;
        }
        // All three keys are read before any view is touched. If one is missing, the JSONException
        // skips every setText and the image load, rather than filling the views partly.
        try {
            title = json.getString("title");
            img = json.getString("imgs");
            img = Api.getImg(img);
            content = json.getString("content");

            TextView textTitle = rootView.findViewById(R.id.step_layout_title);
            TextView textContent = rootView.findViewById(R.id.step_layout_content);
            WebImageView imgStep = rootView.findViewById(R.id.step_layout_image);

            textTitle.setText(title);
            textContent.setText(content);
            imgStep.loadImage(img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, once the dialog exists. It clears the window background and
        // sizes the window to match its parent in both directions.
        Window window = getDialog().getWindow();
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
     * json is assigned before show so initData can see it. show runs the override above, which
     * allows state loss.
     */
    void showStep(FragmentManager fm, String tag, JSONObject sel_step) {
        json = sel_step;
        show(fm, tag);
    }
}
