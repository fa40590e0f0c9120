package com.sy.sdk.ui.dialog;

/**
 * Registration with an account name.
 */
public class AccountRegisterDialog extends BaseDialog {

    public AccountRegisterDialog() {
        super("账号注册");
    }
}
