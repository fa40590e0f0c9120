/*
 * Builds the payment-method screen from the radio buttons already in the view. Each visible
 * RadioButton gets a page built by page(), sharing its index in ways. Two listeners keep the
 * checked radio and the shown page in step. A page's pay button records the way's code and sends
 * createOrder with this presenter as callback. A reply with status 1 opens the web payment dialog
 * and closes this one; any other reply, or an error, shows a toast.
 */
package com.sy.sdk.presenter;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.PaymentMethodView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the payment-method screen: one page in the ViewPager for each pay way the radio group
 * shows (its RadioButtons carry the way's code as their tag; a way the dialog hid gets none),
 * radio and page kept in step. Pay creates the order with the SDK backend and opens its web
 * payment page; close dismisses.
 */
public class PaymentMethodPresenter implements RequestCallback {
	/**
	 * Request code passed to createOrder; HttpManager hands it back as what.
	 */
	private static final int CREATE_ORDER = 4;
	private final DialogFragment dialog;
	private final Context context;
	private final PaymentMethodView view;
	private final PayParams payParams;
	private final int payMode;
	/**
	 * Index i here is the index of page i in the ViewPager, which both listeners rely on.
	 */
	private final List<RadioButton> ways = new ArrayList<RadioButton>();
	/**
	 * The code of the last way whose pay button was tapped; onSuccess passes it on to the web
	 * payment dialog.
	 */
	private int payWay;

	public PaymentMethodPresenter(DialogFragment dialog, Context context, PaymentMethodView view,
			Bundle savedInstanceState, PayParams payParams, int payMode) {
		this.dialog = dialog;
		this.context = context;
		this.view = view;
		this.payParams = payParams;
		this.payMode = payMode;
	}

	public void initView() {
		final RadioGroup radioGroup = view.radioGroup();
		final ViewPager viewPager = view.viewPager();
		final List<View> pages = new ArrayList<View>();
		// GONE buttons and children that are not RadioButtons get no page, so ways and pages keep
		// the same indices. With three buttons and the middle one GONE, the pages are for buttons
		// 0 and 2.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View child = radioGroup.getChildAt(i);
			if (child instanceof RadioButton && child.getVisibility() != View.GONE) {
				ways.add((RadioButton) child);
				pages.add(page((RadioButton) child));
			}
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page views are built once and reused: each is added when the pager asks for
				// it and removed in destroyItem. The view itself is the key, so isViewFromObject
				// compares by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Radio and page each move the other. RadioGroup ignores a check of the button
				// already checked, which stops this from looping.
				radioGroup.check(ways.get(position).getId());
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// indexOf finds the checked button among ways, which gives the index of its page.
				viewPager.setCurrentItem(ways.indexOf(group.findViewById(checkedId)));
			}
		});
		// Checking the first way moves the pager to page 0 with its radio already set. With no
		// visible ways, nothing is checked and the pager has no pages.
		if (!ways.isEmpty()) {
			radioGroup.check(ways.get(0).getId());
		}
		view.closeView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The page of one way: what is bought, for how much, and its pay button.
	 */
	private View page(final RadioButton way) {
		ReflectResource resource = ReflectResource.getInstance(context);
		View page = resource.getLayoutView("item_payment_way");
		((TextView) resource.getWidgetView(page, "id_payment_way_amount")).setText(
				way.getText() + ": " + payParams.getProductName() + " " + payParams.getAmount());
		resource.getWidgetView(page, "id_payment_way_pay").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is turned into text and parsed, so an Integer 2 and a String "2" both
				// give 2. A missing or non-numeric tag throws NumberFormatException.
				payWay = Integer.parseInt(String.valueOf(way.getTag()));
				// payWay is stored before the request so that the reply is paired with the way
				// that was tapped.
				HttpManager.createOrder(CREATE_ORDER, context, PaymentMethodPresenter.this, payParams, payWay, payMode);
			}
		});
		return page;
	}

	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		// Status 1 means the order exists, and data then carries order_id and url. Any other
		// status sends the backend's msg to the same toast that onError shows, and the screen
		// stays open.
		if (1 == resultItem.getIntValue("status")) {
			ResultItem data = resultItem.getItem("data");
			DialogUtl.showPayWebDialog(context, data.getString("order_id"), data.getString("url"),
					payParams.getAmount(), payWay);
			// Closed only after the web payment dialog has been asked to show.
			dialog.dismiss();
		} else {
			onError(what, resultItem.getString("msg"));
		}
	}

	@Override
	public void onError(int what, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
