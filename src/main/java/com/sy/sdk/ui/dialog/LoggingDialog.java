package com.sy.sdk.ui.dialog;

/**
 * Logging in, with a way back to the login screen.
 */
public class LoggingDialog extends BaseDialog {

    public LoggingDialog() {
        super("登录中");
    }
}
