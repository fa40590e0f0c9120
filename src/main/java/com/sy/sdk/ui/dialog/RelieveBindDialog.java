/*
 * Account unbinding screen; every behaviour is inherited from BaseDialog.
 */
package com.sy.sdk.ui.dialog;

/**
 * Unbinding the account.
 */
public class RelieveBindDialog extends BaseDialog {

    public RelieveBindDialog() {
        super("解除绑定");
    }
}
