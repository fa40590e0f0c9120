package com.sy.sdk.ui.dialog;

/**
 * Binding a mobile number.
 */
public class BindMobileDialog extends BaseDialog {

    public BindMobileDialog() {
        super("手机绑定");
    }
}
