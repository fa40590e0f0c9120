/*
 * Settings screen; the constructor only passes BaseDialog its title.
 */
package com.sy.sdk.ui.dialog;

/**
 * Settings.
 */
public class SettingDialog extends BaseDialog {

    public SettingDialog() {
        super("设置");
    }
}
