package com.sy.sdk.ui.dialog;

/**
 * Registration with a phone number.
 */
public class PhoneRegisterDialog extends BaseDialog {

    public PhoneRegisterDialog() {
        super("手机注册");
    }
}
