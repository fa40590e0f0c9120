/*
 * Base screen for verifying a phone being bound; the phone number and the where code appear as
 * head values, in the order they were set.
 */
package com.sy.sdk.ui.dialog;

/**
 * Verifying the phone being bound.
 */
public class BindPhoneVerifyDialog extends BaseDialog {

    public BindPhoneVerifyDialog() {
        super("绑定手机验证");
    }

    public void setPhoneNum(String phoneNum) {
        put("phoneNum", phoneNum);
    }

    public void setWhere(int where) {
        put("where", where);
    }
}
