/*
 * A Handler whose subclasses receive a login result and a message through run.
 */
package com.bradeno.wifetable.util;

import android.os.Handler;

import com.bradeno.wifetable.models.LoginSNSResult;

public abstract class EmailLoginHandler extends Handler
{

    public abstract void run(LoginSNSResult loginSNSResult, String message);
}
