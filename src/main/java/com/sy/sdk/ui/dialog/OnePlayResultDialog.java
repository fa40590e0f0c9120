package com.sy.sdk.ui.dialog;

/**
 * The account that one-key play made.
 */
public class OnePlayResultDialog extends BaseDialog {

    public OnePlayResultDialog() {
        super("一键玩");
    }
}
