package com.sy.sdk.ui.dialog;

/**
 * Verifying the mobile number being bound.
 */
public class BindMobileVerifyDialog extends BaseDialog {

    public BindMobileVerifyDialog() {
        super("手机绑定验证");
    }

    public void setPhoneNum(String phoneNum) {
        put("phoneNum", phoneNum);
    }
}
