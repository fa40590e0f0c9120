/*
 * Exercises DialogUtl's show methods against the test activity. Each screen is found by its tag
 * through shown, which returns null once the screen is gone. Its views are looked up by resource
 * name and then clicked or filled in. The tests check what closes and which screen opens next.
 * Most screens share a title and values layout, so one helper checks them row by row. The login
 * test also waits on the backend's password check and on the stored user name.
 */
package com.sy.sdk.utls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sy.sdk.SyTestBase;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogUtlTest extends SyTestBase {

    /**
     * Resolves an id from its resource name at run time, so the tests need no generated R class.
     */
    private View view(View root, String id) {
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Casts without checking, so the id must name a TextView or one of its subclasses.
     */
    private String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    @Test
    public void feedbackShowsTheQqAndCloseOrBackOpensTheUserCentre() {
        // The number set here must appear after the "客服QQ:" prefix in the feedback text.
        BTSDKConstants.setQq("800123");
        DialogUtl.showFeedbackDialog(activity);
        DialogFragment feedback = shown("Feedback");
        assertEquals("客服QQ:800123", text(feedback.getView(), "id_feedback_qq"));
        // Closing feedback must open the user centre. That screen is dismissed before the back-key
        // half so that this half starts with neither screen open.
        view(feedback.getView(), "id_feedback_close").performClick();
        assertNull(shown("Feedback"));
        ((DialogFragment) shown("UserCenter")).dismiss();
        assertNull(shown("UserCenter"));

        DialogUtl.showFeedbackDialog(activity);
        Dialog dialog = ((DialogFragment) shown("Feedback")).getDialog();
        // Both key halves are sent because a dialog acts on the back key at key-up, after it has
        // seen the matching key-down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shown("Feedback"));
        assertNotNull(shown("UserCenter"));
    }

    @Test
    public void theLoadingBoxIsShownOnce() {
        DialogUtl.showLoading(activity);
        // A second call while the box is already up must not add another dialog.
        DialogUtl.showLoading(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // hideLoading takes no argument, so it closes the box that showLoading opened without
        // being handed it.
        DialogUtl.hideLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void signingInWithTheRightPasswordLogsTheUserIn() throws Exception {
        fetchUrlMap();
        // Maps a user name to the password the backend accepts for it.
        backend.accounts.put("alice", "pw1");
        DialogUtl.showLoginDialog(activity);
        View login = ((DialogFragment) shown("Login")).getView();
        ((TextView) view(login, "id_login_account")).setText("alice");
        ((TextView) view(login, "id_login_password")).setText("wrong");
        // A wrong password ends with a toast. The test waits for any toast, then requires the user
        // to still be logged out.
        view(login, "id_login_submit").performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(BTSDKConstants.isLogin());

        ((TextView) view(login, "id_login_password")).setText("pw1");
        view(login, "id_login_submit").performClick();
        // Waits for the login flag itself. Success must also close the login dialog and store the
        // account name.
        await(BTSDKConstants::isLogin);
        assertNull(shown("Login"));
        assertEquals("alice", BtWanSharedPreferencesUtl.getInstance().getUserName());
    }

    /**
     * Shows one screen and compares its title and values text. It then clicks close and expects
     * the tag to be gone. The tag is each assertion's message, so a failing row names its screen.
     * Values lists the arguments as "name: value" lines joined by newlines, and it is empty when
     * there are none.
     */
    private void check(String tag, String title, String values, Runnable show) {
        show.run();
        DialogFragment dialog = shown(tag);
        assertEquals(tag, title, text(dialog.getView(), "id_dialog_title"));
        assertEquals(tag, values, text(dialog.getView(), "id_dialog_values"));
        view(dialog.getView(), "id_dialog_close").performClick();
        assertNull(tag, shown(tag));
    }

    @Test
    public void everyOtherScreenShowsItsTitleAndValuesAndCloses() throws Exception {
        check("ForgetPwd", "找回密码", "", () -> DialogUtl.showForgetPwdDialog(activity));
        check("ForgetPwdNext", "找回密码", "phoneNum: 138", () -> DialogUtl.showForgetPwdNextDialog(activity, "138"));
        check("PhoneRegister", "手机注册", "", () -> DialogUtl.showPhoneRegisterDialog(activity));
        check("AccountRegister", "账号注册", "", () -> DialogUtl.showAccountRegisterDialog(activity));
        check("OneKeyPlay", "一键玩", "", () -> DialogUtl.showOneKeyPlayDialog(activity));
        check("Setting", "设置", "", () -> DialogUtl.showSettingDialog(activity));
        check("BindPhone", "绑定手机", "where: 1", () -> DialogUtl.showBindPhoneDialog(activity, 1));
        check("BindMobile", "手机绑定", "", () -> DialogUtl.showBindMobileDialg(activity));
        // Two arguments give two lines, in the order the method takes them.
        check("BindPhoneVerify", "绑定手机验证", "phoneNum: 139\nwhere: 2",
                () -> DialogUtl.showBindPhoneVerifyDialog(activity, "139", 2));
        check("BindMobileVerify", "手机绑定验证", "phoneNum: 137", () -> DialogUtl.showBindMobileVerifyDialog(activity, "137"));
        check("ChangePwd", "修改密码", "", () -> DialogUtl.showChangePwdDialog(activity));
        check("Authentication", "实名认证", "where: 3", () -> DialogUtl.showAuthenticationDialog(activity, 3));
        check("Announcement", "公告", "", () -> DialogUtl.showAnnouncementDialog(activity));
        check("AnnouncementDetails", "公告详情", "announcementId: 9", () -> DialogUtl.showAnnouncementDetailsDialog(activity, 9));
        check("Recharge", "充值", "", () -> DialogUtl.showRechargeDialog(activity));
        check("Logging", "登录中", "", () -> DialogUtl.showLoggingDialog(activity));
        check("Phone", "手机", "", () -> DialogUtl.showPhoneDialog(activity));
        check("RelieveBind", "解除绑定", "", () -> DialogUtl.showRelieveBindDialog(activity));
        check("RelivePhoneNext", "解除手机绑定", "", () -> DialogUtl.showRelivePhoneNextDialog(activity));
        check("AuthenticationDetails", "实名认证详情", "", () -> DialogUtl.showAuthenticationDetailsDialog(activity));
        check("GMDialog", "GM道具", "prop_id: p1\nprop_name: sword", () -> DialogUtl.showGMDialog(activity, "p1", "sword"));
        // The null second argument adds no line, so only gear_id appears.
        check("PropDialog", "道具信息", "gear_id: g1", () -> DialogUtl.showPropDialog(activity, "g1", null));
        // The message's JSON text appears verbatim as the announcementId value.
        ResultItem message = new ResultItem(new JSONObject("{\"id\":5}"));
        check("SystemMessageDialog", "系统公告", "announcementId: {\"id\":5}",
                () -> DialogUtl.showSystemMessageDialog(activity, message));
        check("UserCenter", "账号中心", "", () -> DialogUtl.showUserCenterDialog(activity));

        // Only the values of the updating screen are checked; the dialog is left open.
        DialogUtl.showUpdatingDialog(activity, "http://127.0.0.1/game.apk", true);
        assertEquals("updateUrl: http://127.0.0.1/game.apk\nmandatory: true",
                text(((DialogFragment) shown("Updating")).getView(), "id_dialog_values"));

        // This screen is a plain Dialog rather than a tagged fragment. It is taken as the latest
        // dialog, and its views are found through the window's decor view.
        DialogUtl.showSubmitPwdDialog(activity, "t1", "u1");
        Dialog submit = ShadowDialog.getLatestDialog();
        assertEquals("找回密码", text(submit.getWindow().getDecorView(), "id_dialog_title"));
        assertEquals("token: t1\nuid: u1", text(submit.getWindow().getDecorView(), "id_dialog_values"));
        view(submit.getWindow().getDecorView(), "id_dialog_close").performClick();
        assertFalse(submit.isShowing());
    }
}
