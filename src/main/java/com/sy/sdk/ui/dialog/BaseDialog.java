package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.ScreenUtl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen DialogUtl opens, in FeedbackDialog's style: its layout found by name, kept in
 * DialogManager while open, a title, the values its setters received and a close control. Close
 * and Back both go to onClose.
 */
@SuppressLint("NewApi")
public abstract class BaseDialog extends DialogFragment {
    protected Context mContext;
    protected ReflectResource resource;
    private final String layout;
    private final String title;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    protected BaseDialog(String title) {
        this("dialog_base", title);
    }

    protected BaseDialog(String layout, String title) {
        this.layout = layout;
        this.title = title;
    }

    protected void put(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        resource = ReflectResource.getInstance(mContext);
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView(layout);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        showHead(resource, view, title, values, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ScreenUtl.getInstance(mContext).dip2px(344), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills the head that every screen's layout includes: title, values (one "name: value" a
     * line) and the close control.
     */
    static void showHead(ReflectResource resource, View view, String title, Map<String, Object> values,
            View.OnClickListener close) {
        ((TextView) resource.getWidgetView(view, "id_dialog_title")).setText(title);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            text.append(text.length() == 0 ? "" : "\n").append(value.getKey()).append(": ").append(value.getValue());
        }
        ((TextView) resource.getWidgetView(view, "id_dialog_values")).setText(text);
        resource.getWidgetView(view, "id_dialog_close").setOnClickListener(close);
    }

    /**
     * Binds the screen's own views, after the head.
     */
    protected void initView(View view) {
    }

    /**
     * Opens an address (an update, an advertisement's jump) in the app that shows it.
     */
    protected void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void onClose() {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onClose();
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }
}
