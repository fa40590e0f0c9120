package com.zaltedex.smc;

import android.os.Bundle;

// Lets the SMC cashier app have the SDK start one of its screens.
interface ICheckoutCallback {
    void startActivity(String packageName, String className, int pid, in Bundle args);
}
