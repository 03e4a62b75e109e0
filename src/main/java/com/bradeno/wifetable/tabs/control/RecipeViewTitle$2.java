package com.bradeno.wifetable.tabs.control;

import android.widget.ImageView;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the bookmark add response. recipeToken and token hold the same value when built from the
 * bookmark button.
 */
class RecipeViewTitle$2 implements Callback<BookMarkAddResult> {
    final RecipeViewTitle owner;
    final String recipeToken;
    final UserInfo userInfo;
    final String token;

    RecipeViewTitle$2(RecipeViewTitle owner, String recipeToken, UserInfo userInfo, String token) {
        this.owner = owner;
        this.recipeToken = recipeToken;
        this.userInfo = userInfo;
        this.token = token;
    }

    @Override
    public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
        if(response.isSuccessful()) {
            BookMarkAddResult result = response.body();
            // As with delete, a 2xx reply must carry a body, since it is read without a null
            // check.
            if(result.success) {
                APIHelper.SUCCESS(call);
                owner.element.is_bookmarked = true;
                ImageView img = (ImageView) owner.itemView.findViewById(R.id.recipe_view_title_bookmark_img);
                img.setImageResource(R.drawable.btn_bookmark_sel_accent);

                // When a feed prompt applies, the bookmark toast shows only in auto mode, since
                // otherwise the confirm dialog follows at once. This path does not call
                // setPrevBookMark, so other screens are not updated from here.
                if(owner.getKakaoFeedEnable(owner.context, owner.eventListener, owner.element, recipeToken) && (owner.context instanceof MainActivity)) {
                    owner.setKakaoFeedEnable(owner.eventListener, true);
                    if (MainActivity.getActivity().getEnableAutoFeed()) {
                        BookMarkToast.add_new(owner.context, 0);
                        owner.addKakaoProfileByRecipe(owner.context, owner.eventListener, owner.fragment, userInfo, owner.element.title, recipeToken, true, owner.element.kakaofeedpost_is_one_button);
                    } else {
                        owner.addKakaoProfileByRecipe(owner.context, owner.eventListener, owner.fragment, userInfo, owner.element.title, recipeToken, false, owner.element.kakaofeedpost_is_one_button);
                    }
                } else {
                    BookMarkToast.add_new(owner.context, 0);
                    owner.setKakaoFeedEnable(owner.eventListener, false);

                    // 다른 화면에 북마크 상태 반영
                    owner.setPrevBookMark(owner.fragment, token, owner.element.is_bookmarked);
                }

                // Analytics are sent on every successful add, whether or not the feed prompt ran.
                FAUtil.getInstance().sendFA_add_bookmark(recipeToken, owner.element.title);
            } else {
                APIHelper.FAIL(call);
                // 에러코드 체크
                if (result.err_code != null && !result.err_code.isEmpty()) {
                    // Error handling matches delete: ERR0013 logs out, other codes toast a
                    // non-empty err_msg.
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
    public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
        APIHelper.FAIL(call);
    }
}
