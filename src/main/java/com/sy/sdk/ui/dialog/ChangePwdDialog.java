/*
 * Base screen under the change-password title, with nothing of its own.
 */
package com.sy.sdk.ui.dialog;

/**
 * Changing the password.
 */
public class ChangePwdDialog extends BaseDialog {

    public ChangePwdDialog() {
        super("修改密码");
    }
}
