package com.bradeno.wifetable.tabs.control;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.PostProfileFeedResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the profile feed post sent after the user confirms the popup. isAuto is false there, so
 * feedOk shows the done alert on success.
 */
class RecipeViewTitle$4 implements Callback<PostProfileFeedResult> {
    final RecipeViewTitle owner;
    final Context context;
    final CommonAdapter.EventListener eventListener;
    final Fragment fragment;
    final String title;
    final String recipeToken;
    final boolean isAuto;

    RecipeViewTitle$4(RecipeViewTitle owner, Context context, CommonAdapter.EventListener eventListener, Fragment fragment, String title, String recipeToken, boolean isAuto) {
        this.owner = owner;
        this.context = context;
        this.eventListener = eventListener;
        this.fragment = fragment;
        this.title = title;
        this.recipeToken = recipeToken;
        this.isAuto = isAuto;
    }

    @Override
    public void onResponse(Call<PostProfileFeedResult> call, Response<PostProfileFeedResult> response) {
        if (response.isSuccessful()) {
            PostProfileFeedResult result = response.body();
            if (result != null && result.success) {
                APIHelper.SUCCESS(call);
            } else {
                APIHelper.FAIL(call);
            }
            // feedOk also gets bodies with success false, so it can act on their error codes.
            if (result != null) {
                owner.feedOk(context, result, eventListener, fragment, title, recipeToken, isAuto);
            }
        } else {
            APIHelper.FAIL(call);
            // HTTP errors show the status code and URL without calling feedOk, leaving
            // enableKakaoFeed set.
            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
        }
    }

    @Override
    public void onFailure(Call<PostProfileFeedResult> call, Throwable t) {
        APIHelper.FAIL(call);
    }
}
