package com.bradeno.wifetable.tabs.ext;

/**
 * Runnable that hides PurchaseMain's heart tooltip when run.
 */
class PurchaseMain$1 implements Runnable {
    final PurchaseMain this$0;

    PurchaseMain$1(PurchaseMain purchaseMain) {
        this.this$0 = purchaseMain;
    }

    public void run() {
        this.this$0.heart_tooltip.setVisibility(8);
    }
}
