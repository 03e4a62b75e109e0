/*
 * A full-screen dialog with no title bar that inflates story_dialog. It holds the share link,
 * title and two parameters passed to showPost. show commits the add while allowing state loss, and
 * logs any IllegalStateException instead of throwing it. setActivity keeps the host activity in a
 * field.
 */
package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;

public class ShareStory extends DialogFragment {

    Activity activity;
    String shareUrl;
    String title;
    String executeParam;
    String marketParam;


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
            Api.Log("ShareStory","Exception",ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root's layout parameters are not resolved
        // against a container.
        View v = inflater.inflate(R.layout.story_dialog, null);

        return v;
    }

    /**
     * show runs the override above, which allows state loss. The fields are assigned only
     * after show is called.
     */
    void showPost(FragmentManager fm, String tag, String _shareUrl, String _title, String _executeParam, String _marketParam) {
        show(fm, tag);
        shareUrl = _shareUrl;
        title = _title;
        executeParam = _executeParam;
        marketParam = _marketParam;
    }

}
