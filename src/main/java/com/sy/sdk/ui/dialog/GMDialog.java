/*
 * Base screen for one GM prop; its id and name appear as head values, in the order they were set.
 */
package com.sy.sdk.ui.dialog;

/**
 * A prop the GM sends.
 */
public class GMDialog extends BaseDialog {

    public GMDialog() {
        super("GM道具");
    }

    public void setProp_id(String prop_id) {
        put("prop_id", prop_id);
    }

    public void setProp_name(String prop_name) {
        put("prop_name", prop_name);
    }
}
