/*
 * Sign-in screen that prefills the last saved account name. Submit shows the loading box and sends
 * the account and password with this dialog as the callback. Both reply paths hide the loading box
 * again. Status 1 sets the login flag, saves the name and dismisses the dialog; any other status
 * or an error shows a toast and leaves the screen open for another try.
 */
package com.sy.sdk.ui.dialog;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;

/**
 * Sign-in with an account and password. The backend's yes logs the user in (which the GM poll
 * reads), keeps the name and closes the screen; its no is shown as a toast.
 */
public class LoginDialog extends BaseDialog implements RequestCallback {
    /**
     * Request code passed to HttpManager.login and handed back as what.
     */
    private static final int LOGIN = 3;
    private TextView account;
    private TextView password;

    public LoginDialog() {
        super("dialog_login", "登录");
    }

    @Override
    protected void initView(View view) {
        account = (TextView) resource.getWidgetView(view, "id_login_account");
        password = (TextView) resource.getWidgetView(view, "id_login_password");
        // Prefilled from preferences, so the name saved by the last successful login shows again.
        account.setText(BtWanSharedPreferencesUtl.getInstance().getUserName());
        resource.getWidgetView(view, "id_login_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request; both onSuccess and onError hide it.
                DialogUtl.showLoading(mContext);
                HttpManager.login(LOGIN, mContext, LoginDialog.this, account.getText().toString(),
                        password.getText().toString());
            }
        });
    }

    @Override
    public void onSuccess(int what, ResultItem resultItem) {
        DialogUtl.hideLoading();
        // Status 1 is success; any other status sends the backend's msg to onError.
        if (1 == resultItem.getIntValue("status")) {
            BTSDKConstants.setLogin(true);
            // The name is read from the field when the reply arrives, so an edit made while
            // waiting is what gets saved.
            BtWanSharedPreferencesUtl.getInstance().setUserName(account.getText().toString());
            dismiss();
        } else {
            onError(what, resultItem.getString("msg"));
        }
    }

    @Override
    public void onError(int what, String msg) {
        // The loading box is hidden here too, because onSuccess routes a failed status through
        // this method.
        DialogUtl.hideLoading();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
