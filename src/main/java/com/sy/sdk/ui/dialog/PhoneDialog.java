package com.sy.sdk.ui.dialog;

/**
 * The phone screen; a tap outside closes it.
 */
public class PhoneDialog extends BaseDialog {

    public PhoneDialog() {
        super("手机");
    }
}
