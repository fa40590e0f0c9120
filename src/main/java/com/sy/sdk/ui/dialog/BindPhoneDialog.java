package com.sy.sdk.ui.dialog;

/**
 * Binding a phone; where tells the screen it came from.
 */
public class BindPhoneDialog extends BaseDialog {

    public BindPhoneDialog() {
        super("绑定手机");
    }

    public void setWhere(int where) {
        put("where", where);
    }
}
