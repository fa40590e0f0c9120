package com.sy.sdk.ui.dialog;

/**
 * Real-name authentication; where tells the screen it came from.
 */
public class AuthenticationDialog extends BaseDialog {

    public AuthenticationDialog() {
        super("实名认证");
    }

    public void setWhere(int where) {
        put("where", where);
    }
}
