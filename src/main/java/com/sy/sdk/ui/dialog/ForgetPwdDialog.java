package com.sy.sdk.ui.dialog;

/**
 * Password recovery, first step.
 */
public class ForgetPwdDialog extends BaseDialog {

    public ForgetPwdDialog() {
        super("找回密码");
    }
}
