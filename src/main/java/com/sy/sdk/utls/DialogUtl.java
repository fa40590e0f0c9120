/*
 * Static helpers that open the SDK's screens from any caller holding an Activity. Most methods
 * create a new DialogFragment subclass, pass it its inputs through setters, and show it on the
 * Activity's FragmentManager under a fixed tag; showSubmitPwdDialog instead builds its dialog from
 * the context and shows it directly. A single static LoadingDialog is shared by showLoading and
 * hideLoading, and the instance onKey handler also closes it. Every show method casts its context
 * to Activity, so a non-Activity context throws ClassCastException.
 */
package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

import com.sy.sdk.able.PropCheckCallback;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.AccountCentreDialog;
import com.sy.sdk.ui.dialog.AccountRegisterDialog;
import com.sy.sdk.ui.dialog.AdvertisementDialog;
import com.sy.sdk.ui.dialog.AnnouncementDetailsDialog;
import com.sy.sdk.ui.dialog.AnnouncementDialog;
import com.sy.sdk.ui.dialog.AuthenticationDetailsDialog;
import com.sy.sdk.ui.dialog.AuthenticationDialog;
import com.sy.sdk.ui.dialog.BindMobileDialog;
import com.sy.sdk.ui.dialog.BindMobileVerifyDialog;
import com.sy.sdk.ui.dialog.BindPhoneDialog;
import com.sy.sdk.ui.dialog.BindPhoneVerifyDialog;
import com.sy.sdk.ui.dialog.ChangePwdDialog;
import com.sy.sdk.ui.dialog.FeedbackDialog;
import com.sy.sdk.ui.dialog.ForgetPwdDialog;
import com.sy.sdk.ui.dialog.ForgetPwdNextDialog;
import com.sy.sdk.ui.dialog.GMDialog;
import com.sy.sdk.ui.dialog.LoadingDialog;
import com.sy.sdk.ui.dialog.LoggingDialog;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.sy.sdk.ui.dialog.OnePlayResultDialog;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.dialog.PaymentMethodDialog;
import com.sy.sdk.ui.dialog.PhoneDialog;
import com.sy.sdk.ui.dialog.PhoneRegisterDialog;
import com.sy.sdk.ui.dialog.PropDialog;
import com.sy.sdk.ui.dialog.RechargeDialog;
import com.sy.sdk.ui.dialog.RelieveBindDialog;
import com.sy.sdk.ui.dialog.RelivePhoneNextDialog;
import com.sy.sdk.ui.dialog.SettingDialog;
import com.sy.sdk.ui.dialog.SubmitPwdDialog;
import com.sy.sdk.ui.dialog.SystemMessageDialog;
import com.sy.sdk.ui.dialog.UpdateDialog;
import com.sy.sdk.ui.dialog.UpdatingDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DialogUtl implements OnKeyListener {
	Context mContext;
	/**
	 * Shared across all callers; set in showLoading and cleared to null in hideLoading, so at most
	 * one loading dialog is held at a time.
	 */
	static LoadingDialog loadingDialog; // 等待框
	ReflectResource resource;
	static Map<String, Object> dialogs = new HashMap<String, Object>();

	public DialogUtl(Context context) {
		mContext = context;
		// Instances keep the context and its resource loader; the static show methods use neither.
		resource = ReflectResource.getInstance(context);
	}

	/**
	 *
	 * @param cxt
	 *            上下文实例
	 * @param imgPath
	 *            图片地址
	 * @param jumpUrl
	 */
	public static void showAdvertisementDialog(Context cxt, String imgPath,
			String jumpUrl) {

		// The image path and jump url are set before show so the dialog has them when it builds
		// its views.
		AdvertisementDialog dialog = new AdvertisementDialog();
		dialog.setImgPath(imgPath);
		dialog.setJumpUrl(jumpUrl);
		// No check is made for a fragment already showing under the same tag, so calling twice
		// adds a second dialog; the same holds for every tagged show below.
		dialog.show(((Activity) cxt).getFragmentManager(), "Advertisement");

	}

	/**
	 * 登录框
	 *
	 * @param cxt
	 */
	public static void showLoginDialog(Context cxt) {

		LoginDialog dialog = new LoginDialog();
		dialog.show(((Activity) cxt).getFragmentManager(), "Login");

	}

	/**
	 * 显示等待框
	 *
	 * @param context
	 */
	public static void showLoading(Context context) {
		// Casting null gives null, so the null check below covers a missing context; a
		// non-Activity context fails here with ClassCastException.
		final Activity activity = (Activity) context;
		// A finishing activity can no longer host a window, so nothing is shown then.
		if (activity != null && !activity.isFinishing()) {
			// An existing instance is reused, so it stays tied to the activity it was built with
			// until hideLoading sets it back to null.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
				// Any key event on the loading dialog closes it; returning false leaves the event
				// unconsumed, so the dialog's own key handling still runs.
				loadingDialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						hideLoading();
						return false;
					}
				});
			}
		}
	}

	/**
	 * 隐藏等待框
	 */
	public static void hideLoading() {
		// Does nothing when no dialog exists or it is already hidden; after dismissing, the field
		// is nulled so the next showLoading builds a fresh dialog for the current activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 次页面显示找回密码
	 *
	 * @param context
	 */
	public static void showForgetPwdDialog(Context context) {
		// 找回密码第一步
		ForgetPwdDialog dialog = new ForgetPwdDialog();
		dialog.show(((Activity) context).getFragmentManager(), "ForgetPwd");
	}

	/**
	 * 找回密码第二步
	 *
	 * @param context
	 * @param phoneNum
	 */
	public static void showForgetPwdNextDialog(Context context, String phoneNum) {
		// Second step of password recovery; the phone number from the first step is carried in
		// through setPhoneNum.
		ForgetPwdNextDialog dialog = new ForgetPwdNextDialog();
		dialog.setPhoneNum(phoneNum);
		dialog.show(((Activity) context).getFragmentManager(), "ForgetPwdNext");
	}

	/**
	 * 找回密码第三步
	 *
	 * @param context
	 * @param token
	 * @param uid
	 */
	public static void showSubmitPwdDialog(Context context, String token,
			String uid) {
		// Unlike its siblings this dialog takes the context in its constructor and is shown with
		// its own show(), with no FragmentManager or tag; token and uid come from the previous
		// recovery step.
		SubmitPwdDialog dialog = new SubmitPwdDialog(context);
		dialog.setToken(token);
		dialog.setUid(uid);
		dialog.show();
	}

	/**
	 * 手机注册dialog
	 *
	 * @param context
	 */
	public static void showPhoneRegisterDialog(Context context) {
		PhoneRegisterDialog dialog = new PhoneRegisterDialog();
		dialog.show(((Activity) context).getFragmentManager(), "PhoneRegister");
	}

	/**
	 * 账号注册dialog
	 *
	 * @param context
	 */
	public static void showAccountRegisterDialog(Context context) {
		AccountRegisterDialog dialog = new AccountRegisterDialog();
		dialog.show(((Activity) context).getFragmentManager(),
				"AccountRegister");
	}

	/**
	 * 一键玩
	 *
	 * @param context
	 */
	public static void showOneKeyPlayDialog(Context context) {
		OnePlayResultDialog dialog = new OnePlayResultDialog();
		dialog.show(((Activity) context).getFragmentManager(), "OneKeyPlay");
	}

	/**
	 * 账号中心
	 *
	 * @param context
	 */
	public static void showUserCenterDialog(Context context) {
		AccountCentreDialog dialog = new AccountCentreDialog();
		dialog.show(((Activity) context).getFragmentManager(), "UserCenter");
	}

	/**
	 * 设置
	 *
	 * @param context
	 */
	public static void showSettingDialog(Context context) {
		SettingDialog dialog = new SettingDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Setting");
	}

	/**
	 * 绑定手机页面
	 *
	 * @param context
	 */
	public static void showBindPhoneDialog(Context context, int where) {
		BindPhoneDialog dialog = new BindPhoneDialog();
		// where is passed on unchanged to the dialog; its meaning is defined by BindPhoneDialog.
		dialog.setWhere(where);
		dialog.show(((Activity) context).getFragmentManager(), "BindPhone");
	}

	/**
	 * 手机绑定dialog
	 *
	 * @param context
	 */
	public static void showBindMobileDialg(Context context) {
		BindMobileDialog dialog = new BindMobileDialog();
		dialog.show(((Activity) context).getFragmentManager(), "BindMobile");
	}

	/**
	 * 绑定手机验证dialog
	 *
	 * @param context
	 * @param phoneNum
	 * @param where
	 */
	public static void showBindPhoneVerifyDialog(Context context,
			String phoneNum, int where) {
		// Verification step after BindPhoneDialog; it receives the entered number and the same
		// where value passed through the binding flow.
		BindPhoneVerifyDialog dialog = new BindPhoneVerifyDialog();
		dialog.setPhoneNum(phoneNum);
		dialog.setWhere(where);
		dialog.show(((Activity) context).getFragmentManager(), "BindPhoneVerify");
	}

	/**
	 * 手机绑定验证dialog
	 *
	 * @param context
	 * @param phoneNum
	 */
	public static void showBindMobileVerifyDialog(Context context,
			String phoneNum) {
		// Counterpart of showBindPhoneVerifyDialog for the mobile binding flow; it takes only the
		// phone number and no where value.
		BindMobileVerifyDialog dialog = new BindMobileVerifyDialog();
		dialog.setPhoneNum(phoneNum);
		dialog.show(((Activity) context).getFragmentManager(),
				"BindMobileVerify");
	}

	/**
	 * 修改密码
	 *
	 * @param context
	 */
	public static void showChangePwdDialog(Context context) {
		ChangePwdDialog dialog = new ChangePwdDialog();
		dialog.show(((Activity) context).getFragmentManager(), "ChangePwd");
	}

	/**
	 * 实名认证
	 *
	 * @param context
	 */
	public static void showAuthenticationDialog(Context context, int where) {
		AuthenticationDialog dialog = new AuthenticationDialog();
		dialog.setWhere(where);
		dialog.show(((Activity) context).getFragmentManager(), "Authentication");
	}

	/**
	 * 可选更新的dialog
	 *
	 * @param context
	 * @param updateUrl
	 * @param isMandatory
	 */
	public static void showUpdateDilog(Context context, String updateUrl,
			boolean isMandatory) {
		// Both update helpers take the same inputs and differ only in the dialog class and tag,
		// "Update" versus "Updating".
		UpdateDialog dialog = new UpdateDialog();
		dialog.setUpdateUrl(updateUrl);
		dialog.setMandatory(isMandatory);
		dialog.show(((Activity) context).getFragmentManager(), "Update");
	}

	/**
	 * 强制更新时的dialog
	 *
	 * @param context
	 * @param updateUrl
	 * @param isMandatory
	 */
	public static void showUpdatingDialog(Context context, String updateUrl,
			boolean isMandatory) {
		UpdatingDialog dialog = new UpdatingDialog();
		dialog.setUpdateUrl(updateUrl);
		dialog.setMandatory(isMandatory);
		dialog.show(((Activity) context).getFragmentManager(), "Updating");
	}

	/**
	 * 商品购买dialog
	 *
	 * @param context
	 * @param payParams
	 * @param payMode
	 */
	public static void showPayDialog(Context context, PayParams payParams,
			int payMode) {
		// The fragment manager is fetched before the setters, but the dialog is still fully
		// configured before show is called.
		PaymentMethodDialog dialog = new PaymentMethodDialog();
		FragmentManager fm = ((Activity) context).getFragmentManager();
		dialog.setPayParams(payParams);
		dialog.setPayMode(payMode);
		dialog.show(fm, "PaymentMethodDialog");
	}

	/**
	 * 公告界面
	 *
	 * @param context
	 */
	public static void showAnnouncementDialog(Context context) {
		AnnouncementDialog dialog = new AnnouncementDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Announcement");
	}

	/**
	 * 公告详情
	 *
	 * @param context
	 * @param id
	 */
	public static void showAnnouncementDetailsDialog(Context context, int id) {
		// The announcement id selects which entry the details dialog shows.
		AnnouncementDetailsDialog dialog = new AnnouncementDetailsDialog();
		dialog.setAnnouncementId(id);
		dialog.show(((Activity) context).getFragmentManager(),
				"AnnouncementDetails");
	}

	/**
	 * 充值dialog
	 *
	 * @param context
	 */
	public static void showRechargeDialog(Context context) {
		RechargeDialog dialog = new RechargeDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Recharge");
	}

	/**
	 * 客服反馈
	 *
	 * @param context
	 */
	public static void showFeedbackDialog(Context context) {
		FeedbackDialog dialog = new FeedbackDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Feedback");
	}

	/**
	 *
	 * @param context
	 * @param orderId
	 * @param url
	 * @param amount
	 * @param way
	 */
	public static void showPayWebDialog(Context context, String orderId,
			String url, int amount, int way) {
		// way is stored as the pay style; orderId, url and amount are all set before show.
		PayDialog dialog = new PayDialog();
		dialog.setOrderId(orderId);
		dialog.setUrl(url);
		dialog.setAmount(amount);
		dialog.setPayStyle(way);
		dialog.show(((Activity) context).getFragmentManager(), "PayWeb");
	}

	/**
	 * 底部有返回登录的dialog
	 *
	 * @param context
	 */
	public static void showLoggingDialog(Context context) {
		LoggingDialog dialog = new LoggingDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Logging");
	}

	/**
	 * 手机点击空白区域返回
	 *
	 * @param context
	 */
	public static void showPhoneDialog(Context context) {
		PhoneDialog dialog = new PhoneDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Phone");
	}

	/**
	 * 解除绑定界面
	 *
	 * @param cxt
	 */
	public static void showRelieveBindDialog(Context cxt) {
		RelieveBindDialog dialog = new RelieveBindDialog();
		dialog.show(((Activity) cxt).getFragmentManager(), "RelieveBind");
	}

	/**
	 * 手机绑定后，点击解除绑定
	 *
	 * @param context
	 */
	public static void showRelivePhoneNextDialog(Context context) {
		RelivePhoneNextDialog dialog = new RelivePhoneNextDialog();
		dialog.show(((Activity) context).getFragmentManager(), "RelivePhoneNext");
	}

	/**
	 * 实名认证详情
	 *
	 * @param context
	 */
	public static void showAuthenticationDetailsDialog(Context context) {
		AuthenticationDetailsDialog dialog = new AuthenticationDetailsDialog();
		dialog.show(((Activity) context).getFragmentManager(),
				"AuthenticationDetails");
	}

	/**
	 * GMdialog
	 *
	 * @param context
	 * @param prop_id
	 * @param prop_name
	 */
	public static void showGMDialog(Context context, String prop_id,
			String prop_name) {
		GMDialog dialog = new GMDialog();
		// Prop id and name are passed through unchanged to the dialog.
		dialog.setProp_id(prop_id);
		dialog.setProp_name(prop_name);
		dialog.show(((Activity) context).getFragmentManager(), "GMDialog");
	}

	/**
	 * 道具信息dialog
	 *
	 * @param context
	 * @param gear_id
	 * @param callback
	 */
	public static void showPropDialog(Context context, String gear_id,
			PropCheckCallback callback) {
		PropDialog dialog = new PropDialog();
		// The callback is handed to PropDialog, which decides when to call it.
		dialog.setCallback(callback);
		dialog.setGear_id(gear_id);
		dialog.show(((Activity) context).getFragmentManager(), "PropDialog");
	}

	/**
	 * 显示系统公告详情
	 *
	 * @param context
	 * @param resultItem
	 */
	public static void showSystemMessageDialog(Context context,
			ResultItem resultItem) {
		SystemMessageDialog dialog = new SystemMessageDialog();
		// The whole ResultItem is passed through setAnnouncementId; the dialog reads the message
		// from it.
		dialog.setAnnouncementId(resultItem);
		dialog.show(((Activity) context).getFragmentManager(),
				"SystemMessageDialog");
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Same behaviour as the listener set in showLoading: any key closes the shared loading
		// dialog and returns false so the key is not consumed.
		hideLoading();
		return false;
	}

}
