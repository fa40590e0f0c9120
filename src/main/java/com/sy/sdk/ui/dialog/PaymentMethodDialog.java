/*
 * Shows a payment-method chooser and hands its widgets to PaymentMethodPresenter, which does the
 * actual work through the PaymentMethodView getters. setPayParams and setPayMode must be called
 * before the view is created, because initView passes both values to the presenter's constructor.
 * The dialog registers with DialogManager when its view is built and unregisters in dismiss.
 * Window flags, background and the 344 by 340 size follow the same steps as the other SDK dialogs.
 */
package com.sy.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.presenter.PaymentMethodPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.DialogManager;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.view.PaymentMethodView;

@SuppressLint("NewApi")
public class PaymentMethodDialog extends DialogFragment implements PaymentMethodView {
    private Context mContext;
    private PayParams payParams;
    private PaymentMethodPresenter presenter;
    private ReflectResource resource;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private ImageView closeView;
    /**
     * Stays 1 unless setPayMode is called before onCreateView.
     */
    private int payMode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before ReflectResource is fetched and before onStart, which reads it to size the
        // window.
        mContext = getActivity();
        DialogManager.getInstance().addManager(this);
        resource = ReflectResource.getInstance(mContext);
        View view = resource.getLayoutView("dialog_payment_method");

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        // Here the framework start runs first, and the window is then resized to the dip2px values
        // for 344 and 340.
        super.onStart();
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(340);
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Only takes effect if called before onCreateView; after that, the presenter already holds the
     * earlier value.
     */
    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    private void initView(View view, Bundle savedInstanceState) {
        radioGroup = (RadioGroup) resource.getWidgetView(view, "id_payment_method_radiogroup");
        View luckyCoinView = resource.getWidgetView(view, "id_payment_method_lucky_coin");
        // The lucky-coin option is shown only when BTSDKConstants.isShowPlatform() is true;
        // ThreadManager's init data sets that flag from platform_money_enabled.
        luckyCoinView.setVisibility(BTSDKConstants.isShowPlatform() ? View.VISIBLE : View.GONE);
        viewPager = (ViewPager) resource.getWidgetView(view, "id_payment_method_viewpager");
        closeView = (ImageView) resource.getWidgetView(view, "id_payment_method_close");
        // All three widget fields are assigned before the presenter is built, so radioGroup(),
        // viewPager() and closeView() return real views by the time presenter.initView runs.
        presenter = new PaymentMethodPresenter(this, mContext, this, savedInstanceState, payParams, payMode);
        presenter.initView();
    }

    /**
     * These getters return null until initView has run.
     */
    @Override
    public RadioGroup radioGroup() {
        return radioGroup;
    }

    @Override
    public ViewPager viewPager() {
        return viewPager;
    }

    @Override
    public ImageView closeView() {
        return closeView;
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance().removeDialog(this);
        super.dismiss();
    }
}
