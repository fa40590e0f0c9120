/*
 * Shows the last password-recovery step as a plain Dialog, not a BaseDialog. It reuses the
 * dialog_base layout and BaseDialog.showHead to draw the same head. setToken and setUid fill an
 * ordered map that onCreate passes to showHead, so call them before the dialog is first shown. The
 * head's close action dismisses the dialog.
 */
package com.sy.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sy.sdk.resloader.ReflectResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Password recovery, last step: a plain Dialog shown straight on the given Context, with the
 * same head as the other screens.
 */
public class SubmitPwdDialog extends Dialog {
    /**
     * LinkedHashMap keeps the values in the order the setters ran.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public SubmitPwdDialog(Context context) {
        super(context);
    }

    public void setToken(String token) {
        values.put("token", token);
    }

    public void setUid(String uid) {
        values.put("uid", uid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReflectResource resource = ReflectResource.getInstance(getContext());
        View view = resource.getLayoutView("dialog_base");
        setContentView(view);
        getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        BaseDialog.showHead(resource, view, "找回密码", values, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
