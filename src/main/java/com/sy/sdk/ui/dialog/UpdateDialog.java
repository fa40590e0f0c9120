package com.sy.sdk.ui.dialog;

import android.view.View;

import com.sy.sdk.ui.manager.CallbackManager;

/**
 * A new version of the game. Update opens its address; an optional update can be skipped with
 * close or Back, which finishes init. A mandatory one cannot be closed, so init stays unfinished.
 */
public class UpdateDialog extends BaseDialog {
    private String updateUrl;
    private boolean mandatory;

    public UpdateDialog() {
        this("版本更新");
    }

    protected UpdateDialog(String title) {
        super("dialog_update", title);
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
        put("updateUrl", updateUrl);
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        put("mandatory", mandatory);
        setCancelable(!mandatory);
    }

    @Override
    protected void initView(View view) {
        resource.getWidgetView(view, "id_dialog_close").setVisibility(mandatory ? View.GONE : View.VISIBLE);
        resource.getWidgetView(view, "id_update_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(updateUrl);
            }
        });
    }

    @Override
    protected void onClose() {
        CallbackManager.getInitCallback().initSucceed();
        dismiss();
    }
}
