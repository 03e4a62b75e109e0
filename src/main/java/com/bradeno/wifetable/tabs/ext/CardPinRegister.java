/*
 * Activity that sets activity_pin_register as its content view and adds no behavior of its own.
 */
package com.bradeno.wifetable.tabs.ext;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.R;

public class CardPinRegister extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_register);
    }

}
