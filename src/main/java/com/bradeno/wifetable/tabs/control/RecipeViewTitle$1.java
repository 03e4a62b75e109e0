package com.bradeno.wifetable.tabs.control;

import android.widget.ImageView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the bookmark delete response; local state changes only on a success body.
 */
class RecipeViewTitle$1 implements Callback<BookMarkDelResult> {
    final RecipeViewTitle owner;
    final String token;

    RecipeViewTitle$1(RecipeViewTitle owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
        if(response.isSuccessful()) {
            BookMarkDelResult result = response.body();
            // response.body() is read without a null check, so a 2xx reply must carry a body.
            if(result.success) {
                APIHelper.SUCCESS(call);
                BookMarkToast.del_new(owner.context, 0);
                owner.element.is_bookmarked = false;
                ImageView img = (ImageView) owner.itemView.findViewById(R.id.recipe_view_title_bookmark_img);
                img.setImageResource(R.drawable.btn_bookmark_nor_gray600);

                // 다른 화면에 북마크 상태 반영
                owner.setPrevBookMark(owner.fragment, token, owner.element.is_bookmarked);

            } else {
                APIHelper.FAIL(call);
                // 에러코드 체크
                if (result.err_code != null && !result.err_code.isEmpty()) {
                    // ERR0013 logs the user out and shows the session toast once logout completes.
                    // Other codes show err_msg only when it is non-empty, and an empty err_code
                    // shows nothing.
                    if(result.err_code.equals("ERR0013")) {
                        Api.logout(owner.context, () -> {
                            SquareToast.show(owner.context, StringResManager.instance(owner.context).getString(R.string.session_fail_and_logout), 0);
                        });
                    } else if(result.err_msg != null && !result.err_msg.isEmpty()) {
                        SquareToast.show(owner.context, result.err_msg, 0);
                    }

                }
            }
        } else {
            APIHelper.FAIL(call);
            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
        }
    }

    @Override
    public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
        // Network failures are only reported to APIHelper; the icon and bookmark flag stay
        // unchanged.
        APIHelper.FAIL(call);
    }
}
