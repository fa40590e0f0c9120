/*
 * Shows the account login form and starts the platform login from it. The login button checks the
 * fields and saves the credentials in SessionStore. It then builds the login JSON with Utils,
 * Base64- and URL-encodes it, and hands it to NetRequest with GMcenter as the receiver before
 * closing. The two third-party buttons appear only when their config flag is 1, and they open a
 * PayWebDialog for their page type instead. Both paths register the LoginListener on GMcenter
 * first, so the result reaches the caller.
 */
package com.belnedor.sdk.webdialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceFinder;
import com.belnedor.sdk.data.RegionInfo;
import com.belnedor.sdk.data.SessionStore;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.NetRequest;
import com.belnedor.sdk.util.StringUtil;
import com.belnedor.sdk.util.ToastUtil2;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;

/**
 * 登录框：账号密码登录，服务端开启时显示QQ、微博登录入口。登录结果由 GMcenter 处理并回调 LoginListener
 */
public class LoginDialog2 extends DialogFragment {

	private final boolean cancelable;
	private final LoginListener loginListener;
	private final RegionInfo configInfo;

	public LoginDialog2(boolean cancelable, LoginListener loginListener, RegionInfo configInfo) {
		this.cancelable = cancelable;
		this.loginListener = loginListener;
		this.configInfo = configInfo;
	}

	public void show(FragmentManager fragmentManager) {
		// commitAllowingStateLoss lets the dialog be added even after the Activity has saved its
		// state, where commit would throw.
		fragmentManager.beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Activity activity = getActivity();
		// The title feature has to be requested before the dialog's content is set, which is why
		// this happens here in onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		View v = inflater.inflate(ResourceFinder.getLayout(activity, "game_sdk_dialog_login"), container, false);
		final EditText account = (EditText) v.findViewById(ResourceFinder.getId(activity, "et_account"));
		final EditText password = (EditText) v.findViewById(ResourceFinder.getId(activity, "et_password"));
		v.findViewById(ResourceFinder.getId(activity, "btn_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the account is trimmed; the password is passed as typed, spaces included.
				login(account.getText().toString().trim(), password.getText().toString());
			}
		});
		bindThirdLogin(v.findViewById(ResourceFinder.getId(activity, "btn_qq_login")), configInfo.getQqLogin(), "qqlogin");
		bindThirdLogin(v.findViewById(ResourceFinder.getId(activity, "btn_sina_login")), configInfo.getSinaLogin(), "sinalogin");
		return v;
	}

	private void bindThirdLogin(View entry, int flag, final String pageType) {
		entry.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Registers the listener before the page opens, because the login result comes
				// back through GMcenter.
				GMcenter.getInstance(getActivity()).setLoginListener(loginListener);
				PayWebDialog page = new PayWebDialog();
				page.setParams(pageType, 0, 0, null, null, null, null, null, null);
				page.show(getFragmentManager());
				dismiss();
			}
		});
	}

	private void login(String user, String pwd) {
		Activity activity = getActivity();
		if (StringUtil.isEmpty(user) || StringUtil.isEmpty(pwd)) {
			ToastUtil2.show(activity, "请输入账号和密码");
			return;
		}
		GMcenter center = GMcenter.getInstance(activity);
		center.setLoginListener(loginListener);
		center.setLoginType("1");
		// The credentials and login type "1" are saved before the request is sent, so they are
		// kept whatever the reply is.
		SessionStore.saveUid(activity, user);
		SessionStore.savePassword(activity, pwd);
		SessionStore.saveLoginType(activity, "1");
		String json = Utils.getJsonInfo("login", activity, user, pwd, configInfo);
		// URL-encoding is needed because Base64 text can contain +, / and =.
		NetRequest.requestLogin(activity, center, URLEncoder.encode(Utils.toEncode(json)));
		dismiss();
	}
}
