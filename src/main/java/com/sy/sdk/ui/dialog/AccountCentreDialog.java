/*
 * Opens the base layout under the account-centre title, nothing more.
 */
package com.sy.sdk.ui.dialog;

/**
 * The user centre.
 */
public class AccountCentreDialog extends BaseDialog {

    public AccountCentreDialog() {
        super("账号中心");
    }
}
