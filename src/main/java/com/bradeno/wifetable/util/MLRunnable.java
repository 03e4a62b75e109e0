/*
 * A Runnable whose run does nothing, with public value and message fields.
 */
package com.bradeno.wifetable.util;

public class MLRunnable implements Runnable {


    public int value = 0;
    public String message = null;

    @Override
    public void run() {

    }

}
