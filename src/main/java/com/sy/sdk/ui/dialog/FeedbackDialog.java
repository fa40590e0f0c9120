/*
 * Shows a fixed-size feedback dialog whose layout, background and widgets are looked up by name
 * through ReflectResource, and that stays registered in DialogManager while it is open. The close
 * icon and the back key both lead to the same place: they reopen the user-center dialog through
 * DialogUtl, then dismiss this one. The overridden dismiss unregisters from DialogManager first,
 * so every way out goes through that cleanup. onCreateView fills mContext and resource before
 * anything else reads them.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.ScreenUtl;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class FeedbackDialog extends DialogFragment {
    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run first, because resource is used on the following lines and mContext is read
        // later by onStart and by the click and key handlers.
        init(getActivity());
        DialogManager.getInstance().addManager(this);
        View view = resource.getLayoutView("dialog_feedback");
        getDialog().setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets an input method work with this dialog's window.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The feature request has to come before the dialog gets its content, and the view
        // returned here is installed only after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The window is sized in onStart, once the dialog exists, to the values ScreenUtl.dip2px
        // returns for 344 and 298.
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = ((ImageView) resource.getWidgetView(view, "id_feedback_close"));
        textView = (TextView) resource.getWidgetView(view, "id_feedback_qq");
        // throttleFirst keeps only the first click in each 1000 ms window, so a quick double tap
        // reopens the user-center dialog only once.
        RxView.clicks(imageView).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        DialogUtl.showUserCenterDialog(mContext);
                        FeedbackDialog.this.dismiss();
                    }
                });
        // The label text is followed by whatever BTSDKConstants.getQq() holds, which the init
        // response sets from its "qq" field.
        textView.setText("客服QQ:" + BTSDKConstants.getQq());

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back press acts only on its first ACTION_UP; the ACTION_DOWN and any repeats
                // are ignored, so one press reopens the user-center dialog once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                    DialogUtl.showUserCenterDialog(mContext);
                    FeedbackDialog.this.dismiss();
                }
                // Returning false leaves the key unconsumed, so the dialog's own back handling
                // still runs as well.
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        // Unregisters before the framework dismiss, on both the close-icon path and the back-key
        // path.
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }
}
