/*
 * Shows a payment screen for an in-game purchase and runs the Alipay payment. onCreate picks a
 * layout by orientation and fills the labels from the launching Intent and stored preferences.
 * initViews then wires the buttons and, when a session id is stored, sends an app-info request
 * behind a progress spinner. Results come back through the NetCallback methods: request id 30
 * carries the account balance, which is posted to the handler to refresh the amounts, and request
 * id 2 carries an order id that startPay signs and passes to the Alipay PayTask on a worker
 * thread. PayWindow is shown and hidden as the activity resumes, pauses and closes.
 */
package com.belnedor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belnedor.sdk.alipay.AlipayResult;
import com.belnedor.sdk.alipay.RsaSigner;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceFinder;
import com.belnedor.sdk.webdialog.PayWindow;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.util.ApiCallbacks;
import com.belnedor.sdk.util.NetRequest;
import com.belnedor.sdk.util.ProgressHelper;
import com.belnedor.sdk.util.ToastUtil2;
import com.belnedor.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements ApiCallbacks.NetCallback {

	// 商户PID
	public static final String PARTNER = "XXXXX";
	public static final String SELLER = "XXXX@shop.example";

	// 商户私钥
	public static final String RSA_PRIVATE = "XXXXXXXXXXXXX";
	public static final String RSA_PUBLIC = "XXXXXXXXXXXXXXX";

	/**
	 * Set in onCreate and used as the Context and NetCallback for requests, PayWindow and toasts;
	 * being static, it holds the most recently created instance.
	 */
	public static PayActivity _instance = null;
	private GMcenter gmCenter;
	/**
	 * Set when initViews sends its request and cleared by both callbacks for request id 30, so a
	 * second request is not sent while one is pending.
	 */
	private boolean loginRequested;
	private boolean orderPending;

	private Button backButton;
	private Button payButton;
	private RelativeLayout imageLayout;
	private TextView rmbText;
	private TextView userText;
	private TextView productNameText;
	private TextView goodsNameText;
	private TextView payMoneyText;
	private TextView balanceText;
	private TextView priceLabel;
	private TextView userLabel;
	private TextView goodsNameLabel;
	private TextView payMoneyLabel;
	private TextView balanceLabel;
	private CheckBox useBalanceCheckBox;
	/**
	 * Balance from the id-30 response; it stays 0 until that response arrives.
	 */
	private float balance;
	/**
	 * Price from the Intent extra rmb, or 1 when the extra is absent.
	 */
	private float rmb;
	private String productName;
	private String cpOrderId;
	private String serverId;
	private String roleId;
	private String callbackInfo;

	private PayWindow payManager;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		@SuppressLint("Registered")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				AlipayResult alipayResult = new AlipayResult((String) msg.obj);
				String resultStatus = alipayResult.resultStatus;
				// Status 9000 is shown as payment success and 8000 as result being confirmed; any
				// other value is shown as failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil2.show(PayActivity.this, "支付成功");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtil2.show(PayActivity.this, "支付结果确认中");
				} else {
					ToastUtil2.show(PayActivity.this, "支付失败");
				}
				break;
			}

			case 2: {
				ToastUtil2.show(PayActivity.this, "检查结果为:" + msg.obj);
				break;
			}
			case 3: {
				// Sent by onSuccess after it stores a new balance.
				updateBalance();
				break;
			}
			case 4: {
				ToastUtil2.show(PayActivity.this, "余额查询失败");
				break;
			}
			case 100: {
				// If the text is not valid JSON or a key is missing, the exception is printed and
				// the dialog shows the unset fields as null.
				String statusCode = null, info = null, result = null;
				try {
					JSONObject mJsonObject = new JSONObject(
							(String) msg.obj);
					if (mJsonObject != null) {
						statusCode = mJsonObject.getString("statusCode");
						info = mJsonObject.getString("info");
						result = mJsonObject.getString("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String showMassage = "statusCode = " + statusCode + ", " + "info = " + info + ", result = " + result;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PayActivity.this);
				builder.setTitle("支付结果").setMessage(showMassage)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						}).setCancelable(false).create().show();
				break;
			}
			default:
				break;
			}
		};
	};

	private void initViews() {

		backButton = (Button) findViewById(ResourceFinder.getResourceId(
				getApplication(), "id", "game_sdk_btn_back"));

		payButton = (Button) findViewById(ResourceFinder.getResourceId(
				getApplication(), "id", "game_sdk_btn_pay"));

		useBalanceCheckBox = (CheckBox) findViewById(ResourceFinder
				.getResourceId(getApplication(), "id", "game_sdk_tv_useyue"));

		imageLayout = (RelativeLayout) findViewById(ResourceFinder
				.getResourceId(getApplication(), "id", "game_sdk_rlimg"));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The listener is told about the cancel before the screen closes, matching the
				// hardware back key in onKeyDown.
				if (GMcenter.getPayListener() != null) {
					GMcenter.getPayListener().payGoBack();
				}
				finish();
			}
		});

		useBalanceCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with rmb 6.0 and balance 2.5 the field shows 3.50元, and a balance at or
				// above the price shows 0元; unchecking shows the full price through float
				// concatenation, such as 6.0元.
				if (useBalanceCheckBox.isChecked()) {
					if (rmb > balance) {
						payMoneyText
								.setText(String.format("%.2f", rmb - balance)
										+ "元");
					} else {
						payMoneyText.setText("0元");
					}

				} else {
					payMoneyText.setText(rmb + "元");

				}

			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PayWindow receives 1 when the balance should be applied and 0 otherwise,
				// together with the full rmb rather than the reduced figure on screen.
				int hasbalance = 0;
				if (useBalanceCheckBox.isChecked()) {
					hasbalance = 1;
				}
				payManager = PayWindow.getInstance(_instance);

				payManager.requestPay("pay", hasbalance, rmb, productName, serverId, roleId, cpOrderId, callbackInfo);
				ProgressHelper.dismiss();

			}
		});
		// A missing appid extra yields 0, which passes the check below; only negative ids are
		// rejected.
		int appId = getIntent().getIntExtra("appid", 0);

		rmb = getIntent().getFloatExtra("rmb", 1);
		productName = getIntent().getStringExtra("productname");
		serverId = getIntent().getStringExtra("serverid");
		roleId = getIntent().getStringExtra("charId");
		callbackInfo = getIntent().getStringExtra("callbackInfo");
		cpOrderId = getIntent().getStringExtra("cporderid");

		// The session id and the user name read in onCreate come from the same preferences file;
		// with no session id, no request is sent and the user is asked to log in.
		SharedPreferences sp = getSharedPreferences("abc", 0);
		String sessionId = sp.getString("sessionid", null);
		if (sessionId != null && sessionId.length() > 0) {
			if (appId < 0) {
				if (Utils.sDebug) {
					ToastUtil2.show(_instance, "AppId有误,请检查");
				}
			} else {
				if (!loginRequested) {
					NetRequest
							.requestAppInfo(_instance, _instance, appId + "",
									sessionId);
					// The spinner shown here is dismissed by onSuccess or onError.
					ProgressHelper.show(_instance, "");
					loginRequested = true;
				}
			}
		} else {
			ToastUtil2.show(_instance, "您还未登陆,请先登录");
		}
	}

	/**
	 * 开始支付功能的方法
	 * 
	 * 
	 */
	private void startPay(String orderid) {

		// 生成订单信息
		String orderInfo = getOrderInfo(productName, "PRODUCT INFO",
				Float.toString(rmb), orderid);

		// 对订单做RSA签名
		String sign = sign(orderInfo);
		// The signature is URL-encoded before it is quoted into payInfo; if the encoding fails,
		// the unencoded value is used.
		try {
			// 对sign做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its raw
		// result string goes to the handler as message 1.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				messageHandler.sendMessage(msg);
			}
		};

		// 在新线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Joins key="value" pairs with &, placing the caller's subject, body, price and order id among
	 * fixed merchant and service fields; startPay signs exactly this text, so changing any field
	 * changes the signature.
	 */
	public String getOrderInfo(String subject, String body, String price,
			String orderid) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderid + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ "http://api.sdk.example/sdkapi.php?sdkversion=5.1?ac=notify\"";

		// 服务接口名称
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型
		orderInfo += "&payment_type=\"1\"";

		// 参数编码
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order.
	 * 
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// The result is the ten-character month-to-second stamp followed by the first five
		// characters of the random int's text, which may begin with a minus sign.
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Delegates to RsaSigner with the private key constant; startPay URL-encodes the returned
		// text.
		return RsaSigner.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign field in startPay to name the algorithm used by sign.
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		gmCenter = GMcenter.getInstance(_instance);
		// The same view names are looked up below in either layout, so both must define them.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceFinder.getResourceId(
					getApplication(), "layout", "game_sdk_activity_main2_hp"));
		} else {

			setContentView(ResourceFinder.getResourceId(
					getApplication(), "layout", "game_sdk_activity_main2"));
		}
		rmbText = findResView( "id", "game_sdk_tv_rmb");
		priceLabel = findResView( "id", "game_sdk_tv_rmb1");
		userText = findResView( "id", "game_sdk_tv_user");
		userLabel = findResView("id", "game_sdk_tv_user1");
		productNameText = findResView("id", "game_sdk_tv_spm");
		goodsNameText = findResView("id", "game_sdk_tv_goodsName");
		goodsNameLabel = findResView("id", "game_sdk_tv_goodsName1");
		payMoneyLabel = findResView("id", "game_sdk_tv_paymoney1");
		payMoneyText = findResView( "id", "game_sdk_tv_paymoney");
		balanceText = findResView( "id", "game_sdk_tv_yue");
		balanceLabel = findResView("id", "game_sdk_tv_yue1");

		// The price is shown with Float.toString, for example 6.0元, while computed remainders use
		// two decimals.
		rmbText.setText(Float.toString(getIntent().getFloatExtra("rmb", 1))
				+ "元");
		priceLabel.setText("商品价格:");
		userText.setText(getSharedPreferences("abc", 0).getString("u", null));
		userLabel.setText("当前账号:");
		productNameText.setText(getIntent().getStringExtra("productname"));
		goodsNameText.setText(getIntent().getStringExtra("productname"));
		goodsNameLabel.setText("商品名称:");
		payMoneyLabel.setText("还需支付:");
		balanceLabel.setText("账户余额:");

		// initViews must run after setContentView, because it looks up views and reads the same
		// Intent.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProgressHelper.dismiss();
		// PayWindow is hidden on destroy as well as on pause.
		PayWindow.getInstance(_instance).onHide();
	}

	@Override
	public void onError(int requestId, int err_code) {
		// Every failure dismisses the spinner; request id 30 also clears loginRequested and posts
		// message 4, which shows a balance-query failure toast.
		ProgressHelper.dismiss();
		switch (requestId) {
		case 2:
			orderPending = false;
			break;
		case 30:
			loginRequested = false;
			messageHandler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Notifies the pay listener, hides PayWindow and finishes, the same steps as the on-screen
		// back button plus the hide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			PayListener payListener = GMcenter.getPayListener();

			if (payListener != null) {
				payListener.payGoBack();
			}

			PayWindow.getInstance(_instance).onHide();

			finish();

		}
		// Returns false for every key, so the default key handling still runs.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayWindow.getInstance(_instance).onHide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows PayWindow again each time the activity returns to the foreground.
		PayWindow.getInstance(_instance).onShow();
	}

	@Override
	public void onSuccess(int requestId, Object obj) {
		ProgressHelper.dismiss();
		switch (requestId) {
		case 2:
			orderPending = false;
			if (obj != null && obj.toString().length() > 0) {
				try {
					String result = obj.toString();

					// The response text goes through Utils.jsonDecoder before parsing; a null
					// result or a missing orderid skips payment and only prints the error.
					String jsondecode = Utils.jsonDecoder(result);
					if (jsondecode != null) {
						try {
							JSONObject jsonObject = new JSONObject(jsondecode);

							String orderid = jsonObject.getString("orderid");

							startPay(orderid);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 30:
			loginRequested = false;
			if (obj != null && obj.toString().length() > 0) {
				try {
					// A code of 1 counts as success, and money is read as a double and narrowed to
					// float; any other code, a parse error or an empty response posts message 4.
					if (new JSONObject(obj.toString()).getInt("code") == 1) {
						balance = (float) new JSONObject(obj.toString())
								.getDouble("money");
						Message msg = new Message();
						msg.what = 3;
						messageHandler.sendMessage(msg);
					} else {
						messageHandler.sendEmptyMessage(4);
					}

				} catch (Exception e) {
					e.printStackTrace();
					messageHandler.sendEmptyMessage(4);
				}
			} else {
				messageHandler.sendEmptyMessage(4);
			}
			break;
		}
	}

	/**
	 * Runs on the UI thread through message 3. It shows the remainder as if the balance applies,
	 * whatever the checkbox state, then makes the pay button clickable and sets its pay
	 * background.
	 */
	public void updateBalance() {
		balanceText.setText(balance + "元");
		if (rmb > balance) {
			payMoneyText
					.setText(String.format("%.2f", rmb - balance) + "元");
		} else {
			payMoneyText.setText("0元");
		}
		ProgressHelper.dismiss();
		payButton.setClickable(true);
		payButton.setBackgroundResource(ResourceFinder
				.getResourceId(this, "drawable", "game_sdk_bg_pay"));
	}

	/**
	 * Resolves a view id by resource name through ResourceFinder and casts it to TextView, so
	 * every name passed must refer to a TextView or a subclass.
	 */
	private TextView findResView(String type, String name) {
		return (TextView) findViewById(ResourceFinder.getResourceId(getApplication(), type, name));
	}
}
