package com.sy.sdk.ui.dialog;

/**
 * Password recovery, second step: the code sent to the phone.
 */
public class ForgetPwdNextDialog extends BaseDialog {

    public ForgetPwdNextDialog() {
        super("找回密码");
    }

    public void setPhoneNum(String phoneNum) {
        put("phoneNum", phoneNum);
    }
}
