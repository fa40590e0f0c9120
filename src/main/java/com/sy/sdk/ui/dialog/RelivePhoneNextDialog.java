package com.sy.sdk.ui.dialog;

/**
 * Unbinding the phone, after it was bound.
 */
public class RelivePhoneNextDialog extends BaseDialog {

    public RelivePhoneNextDialog() {
        super("解除手机绑定");
    }
}
