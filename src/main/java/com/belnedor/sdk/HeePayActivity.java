/*
 * Reads the bill fields from the starting Intent and hands them to HeepayPlugin.pay. When the
 * result arrives, it reports "1" or "-1" with the bill's cporderid to GMcenter's pay listener,
 * then finishes.
 */
package com.belnedor.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.heepay.plugin.api.HeepayPlugin;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.PayListener;

/**
 * 汇付宝收银台：收下账单交给汇付宝，结果以账单的 cporderid 回调给游戏后关闭
 */
public class HeePayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cpOrderId is read before the pay and captured as final, so the result listener can
		// report it later.
		final String cpOrderId = getIntent().getStringExtra("cporderid");
		HeepayPlugin.pay(this, getIntent().getStringExtra("token_id"), getIntent().getStringExtra("agent_id"),
				getIntent().getStringExtra("billno"), getIntent().getStringExtra("paytype"),
				new HeepayPlugin.ResultListener() {
					@Override
					public void onResult(boolean paid, String message) {
						PayListener listener = GMcenter.getPayListener();
						if (listener != null) {
							listener.paySuccessed(paid ? "1" : "-1", cpOrderId);
						}
						// finish runs even when no pay listener is registered, so the activity
						// always closes once a result arrives.
						finish();
					}
				});
	}
}
