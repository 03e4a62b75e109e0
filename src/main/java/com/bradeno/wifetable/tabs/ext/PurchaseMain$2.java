package com.bradeno.wifetable.tabs.ext;

/**
 * Runnable that calls PurchaseMain.onClickLogin with a null argument.
 */
class PurchaseMain$2 implements Runnable {
    final PurchaseMain this$0;

    PurchaseMain$2(PurchaseMain purchaseMain) {
        this.this$0 = purchaseMain;
    }

    public void run() {
        this.this$0.onClickLogin(null);
    }
}
