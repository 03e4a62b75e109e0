/*
 * Sets the heading above recommended recipes. For a valid user it starts with the nickname plus
 * "님" in a highlight color; otherwise it shows only the question text.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class RecipeMainOtherRecipeTitle extends BaseControl {

    private TextView recipe_main_other_recipe_title;

    public RecipeMainOtherRecipeTitle(Context context,
                                      Fragment fragment,
                                      CommonAdapter.EventListener listener,
                                      ContentElementData content,
                                      View itemView) {
        super(context, fragment, listener, content, itemView);
    }

    @Override
    void bind() {
        super.bind();

        recipe_main_other_recipe_title = (TextView)itemView.findViewById(R.id.recipe_main_other_recipe_title);
        if(recipe_main_other_recipe_title != null) {
            // setTitleData writes to the field without a null check, so it must run only after
            // bind has found the view.
            setTitleData();
        }
    }

    public void setTitleData(){
        UserInfo userInfo = UserInfo.get(context);
        if (userInfo.isValid()) {
            String nickName = userInfo.nickName + "님";
            // The length is taken before the question is appended, so the color span covers only
            // the nickname and "님". For example, a 3-character nickname gives a length of 4, and
            // the span covers 0 to 4.
            int length = nickName.length();
            nickName += " 이 레시피는 어떠세요?";
            Spannable span = new SpannableString(nickName);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.recipe_more_border)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            recipe_main_other_recipe_title.setText(span);
        } else {
            // Without a valid user, plain unstyled text is set.
            recipe_main_other_recipe_title.setText("이 레시피는 어떠세요?");
        }
    }
}
