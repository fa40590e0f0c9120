/*
 * Recharge screen: a BaseDialog with only its title set here.
 */
package com.sy.sdk.ui.dialog;

/**
 * Recharge.
 */
public class RechargeDialog extends BaseDialog {

    public RechargeDialog() {
        super("充值");
    }
}
