/*
 * Registers a new six-digit card PIN in two passes. The user types into passWords[0] and submits,
 * then types the confirmation into passWords[1]; passIdx selects the slot and passWordCount counts
 * the digits in it. When both entries match, addCardPassword sends the PIN. On success, a current
 * recipe with a buyer receives the PIN and goes straight to PurchaseMain.execPayments; without a
 * buyer, PurchaseMain.pinRegisterComplete runs and the flow steps back. The keypad is shuffled the
 * same way as in PinCheckout.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PinRegister extends BaseControl {
    private List<Button> numbers;
    private List<View> dots;
    /**
     * Holds the two entries, first pass and confirmation; bind resets both to "".
     */
    private String[] passWords;
    /**
     * Counts the digits in passWords[passIdx]. Digit clicks, removeLastChar and reset keep it in
     * step with that string, and submit tests this counter rather than the string length.
     */
    private int passWordCount;
    /**
     * It is 0 during the first entry and 1 during the confirmation, and it never returns to 0
     * except through bind. After a mismatch, only the confirmation is retyped.
     */
    private int passIdx;
    //연속 클릭 방지
    private long mLastClickTime = 0;
    private TextView pinRegisterTitle;

    private final int passwordMax = 6;

    public PinRegister(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
        passIdx = 0;
        passWordCount = 0;
    }

    @Override
    void bind() {
        super.bind();

        // The state is reset before bindDots, because bindDots reads passWords[passIdx].
        passIdx = 0;
        passWordCount = 0;
        passWords = new String[] {"", ""};

        setTitle(context.getString(R.string.pin_register_title));
        bindDots();
        bindNumbers();
        bindButtons();
    }

    private void setTitle(String name){
        if(pinRegisterTitle == null){
            pinRegisterTitle = (TextView)itemView.findViewById(R.id.pin_register_title);
        }

        pinRegisterTitle.setText(name);
    }

    private void bindDots() {
        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
        }
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.pin_dot_container);
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View item = layout.getChildAt(i);
                if (item != null) {
                    dots.add(item);
                }
            }
        }

        applyDots(passWords[passIdx]);
    }

    private void applyDots(String password) {
        if (dots != null && dots.size() != 0) {
            int len;
            if(Api.nullOrEmpty(password)){
                len = 0;
            }else{
                len = password.length();
            }

            for(int i = 0; i < dots.size(); i++){
                View item = dots.get(i);
                int image_id = i < len ? R.drawable.pin_dot_select : R.drawable.pin_dot_normal;
                item.setBackground(ContextCompat.getDrawable(context, image_id));
            }
        }
    }

    /**
     * Clears only the current slot, so after a mismatch the first entry is kept and only the
     * confirmation is cleared.
     */
    private void reset(){
        passWordCount = 0;
        passWords[passIdx] = "";
        applyDots(passWords[passIdx]);
    }

    private void bindNumbers() {
        int[] values = new int[] {
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, -1, -1
        };
        if (numbers == null) {
            numbers = new ArrayList<>();
        } else {
            numbers.clear();
        }
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.pin_number_container);
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                LinearLayout group = (LinearLayout) layout.getChildAt(i);
                if (group != null) {
                    for (int j = 0; j < group.getChildCount(); j++) {
                        Button button = (Button) group.getChildAt(j);
                        if (button != null) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String value = ((Button) v).getText().toString();
                                    //비밀번호 숫자 제한
                                    if(!Api.nullOrEmpty(value) && passWordCount <= (passwordMax - 1)){
                                        passWordCount++;
                                        passWords[passIdx] = passWords[passIdx] + value;
                                        applyDots(passWords[passIdx]);
                                    }
                                }
                            });
                            numbers.add(button);
                        }
                    }
                }
            }
        }
        shuffleNumbers(values);
        for (int i = 0; i < numbers.size(); i++) {
            if (values[i] == -1) {
                numbers.get(i).setText("");
            } else {
                numbers.get(i).setText(String.valueOf(values[i]));
            }
        }
    }

    /**
     * Also decrements passWordCount, so it must run only when a digit is really removed; the
     * delete handler guards this with passWordCount > 0.
     */
    private String removeLastChar(String str) {
        if (str == null || str.length() == 0) {
            return str;
        } else {
            passWordCount--;
            return str.substring(0, str.length() - 1);
        }
    }

    private void bindButtons() {
        View button = itemView.findViewById(R.id.bt_delete);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(passWordCount > 0) { //예외처리
                        passWords[passIdx] = removeLastChar(passWords[passIdx]);
                        applyDots(passWords[passIdx]);
                    }
                }
            });
        }
        Button submitButton = (Button) itemView.findViewById(R.id.bt_submit);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //비밀번호 길이 유효성 검사
                    if(passWordCount == passwordMax) {
                        if (passIdx > 0) {
                            if(passWords[0].equals(passWords[1])) {
                                // The 2500 ms guard applies only once both entries match, so
                                // repeated presses cannot send the PIN twice in quick succession.
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();

                                onComplete();
                            } else {
                                reset();
                                PMDialog.showAlert_P_single(context, "비밀번호가 올바르지 않습니다.", "확인");
                            }
                        } else {
                            passIdx++;
                            passWordCount = 0;
                            setTitle(context.getString(R.string.pin_register_confirm));
                            applyDots(passWords[passIdx]);
                        }
                    } else {
                        PMDialog.showAlert_P_single(context, "비밀번호를 입력해주세요.", "확인");
                    }
                }
            });
        }
    }

    private void shuffleNumbers(int[] values) {
        Random random = new Random();
        for (int i = values.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int temp = values[j];
            values[j] = values[i];
            values[i] = temp;
        }
    }

    /**
     * Sends passWords[passIdx], the confirmation slot, which equals the first entry by this point.
     * A failed or empty response is only reported through APIHelper.FAIL, and the typed digits
     * stay in place.
     */
    private void onComplete(){
        UserInfo cache = UserInfo.get(context);
        Call<Result> call = RestClient.getClient().addCardPassword(cache.userId, cache.provider, cache.accessToken, passWords[passIdx], Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result == null) {
                        APIHelper.FAIL(call);
                    } else {
                        if (result.success) {
                            // The current recipe is dereferenced directly, so the flow relies on
                            // one being set; only its buyer is checked for null.
                            Recipe prev = eventListener.getCurrentRecipe();
                            if(prev.buyer != null){
                                Buyer buyer = prev.buyer;
                                buyer.card_password = passWords[passIdx];

                                if(context instanceof PurchaseMain){
                                    ((PurchaseMain)context).execPayments(buyer);
                                }
                            }else{
                                if(context instanceof PurchaseMain){
                                    ((PurchaseMain)context).pinRegisterComplete();
                                }

                                eventListener.setPrevItem();
                            }
                        } else {
                            APIHelper.FAIL(call);
                        }
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }
            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }
}
