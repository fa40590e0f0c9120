package com.sy.sdk.ui.dialog;

import com.sy.sdk.able.PropCheckCallback;

/**
 * A prop's details, with the game's prop check callback.
 */
public class PropDialog extends BaseDialog {
    private PropCheckCallback callback;

    public PropDialog() {
        super("道具信息");
    }

    public void setCallback(PropCheckCallback callback) {
        this.callback = callback;
    }

    public void setGear_id(String gear_id) {
        put("gear_id", gear_id);
    }
}
