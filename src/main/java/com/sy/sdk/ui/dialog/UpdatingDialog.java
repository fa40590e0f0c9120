package com.sy.sdk.ui.dialog;

/**
 * The update screen shown when an update must be made; it works as UpdateDialog.
 */
public class UpdatingDialog extends UpdateDialog {

    public UpdatingDialog() {
        super("强制更新");
    }
}
