package com.sy.sdk.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**
 * The widgets of the payment-method screen that PaymentMethodPresenter drives.
 */
public interface PaymentMethodView {

	RadioGroup radioGroup();

	ViewPager viewPager();

	ImageView closeView();
}
