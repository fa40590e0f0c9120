package com.zaltedex.smc;

import com.zaltedex.smc.ICheckoutCallback;

// The SMC cashier app's pay service, bound by the action com.zaltedex.smc.ISFTCheckout.
interface ISFTCheckout {
    void registerCallback(ICheckoutCallback cb);
    void unregisterCallback(ICheckoutCallback cb);
    // Blocks until the pay ends; returns the result JSON (transStatus, msg, orderNo).
    String payOrder(String orderJson);
}
