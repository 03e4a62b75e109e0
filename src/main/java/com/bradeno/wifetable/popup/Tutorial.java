/*
 * Shows one of two tutorial panels in a transparent, full-screen dialog with no title bar, and
 * records that the tutorial was seen. showTutorial sets the type before adding the fragment, and
 * onCreateView uses it to pick which panel is visible and which Api completion call to make. The
 * type is saved as a Serializable in the instance state and read back in onCreate, so a recreated
 * dialog shows the same panel.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;

public class Tutorial extends DialogFragment {

    /**
     * Picks the panel: MENU_BUTTON shows tutorial_menu and MENU_TIMER shows tutorial_timer.
     */
    public enum TUTORIAL_TYPE {
        MENU_BUTTON,
        MENU_TIMER
    }

    Activity activity;
    TUTORIAL_TYPE type;

    public void setActivity(Activity activity)  {
        this.activity = activity;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Api.Log("Tutorial","Exception",ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
        // On a fresh start, type keeps the value set by showTutorial. On recreation it is replaced
        // by the saved value.
        if (savedInstanceState != null) {
            type = (TUTORIAL_TYPE) savedInstanceState.getSerializable("type");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_layout, container);

        rootView.findViewById(R.id.tutorial_close).setOnClickListener(v -> {
            dismiss();
        });
        // Completion is recorded each time the view is created, including after recreation. The
        // other panel is made INVISIBLE, so it still takes up its space in the layout. When type
        // is null, neither branch runs and both panels keep their layout's visibility.
        if(type== TUTORIAL_TYPE.MENU_BUTTON) {
            Api.completeTutorialMenu(getContext());
            rootView.findViewById(R.id.tutorial_menu).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tutorial_timer).setVisibility(View.INVISIBLE);
        }
        else if(type== TUTORIAL_TYPE.MENU_TIMER) {
            Api.completeTutorialTimer(getContext());
            rootView.findViewById(R.id.tutorial_menu).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tutorial_timer).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView. It clears the window background so only the layout's own
        // drawing shows, and stretches the window over the whole screen.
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

    public void showTutorial(FragmentManager fm, String tag, TUTORIAL_TYPE _type) {
        type = _type;
        show(fm, tag);
    }
}
