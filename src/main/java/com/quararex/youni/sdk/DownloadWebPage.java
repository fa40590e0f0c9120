package com.quararex.youni.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadWebPage extends AlertDialog {

	/**
	 * View ids are set in code so RelativeLayout BELOW rules can refer to sibling views; the error
	 * headline, the extra error text and the retry button stack in that order.
	 */
	private static final int ID_BACK = 10;
	private static final int ID_DOWNLOAD_BUTTON = 9;
	private static final int ID_ERROR_EXT_INFO_LAYOUT = 3;
	private static final int ID_ERROR_INFO_LAYOUT = 2;
	public static final int COLOR_TEXT_WHITE = -1;
	private static final int COLOR_TEXT_COLOR_GRAY_LIGHT = 0xffe8e8e8;
	private static final int COLOR_TEXT_COLOR_BLACK = 0xff2d2d2d;
	private static final int COLOR_TEXT_COLOR_ORANGE = 0xffff9600;
	private static final int COLOR_TEXT_COLOR_RED = 0xfff76754;
	public static final int SIZE_SMALL_TEXT = 16;
	private static final int COLOR_TITLE_BAR_BG = 0xff3898f2;
	private WebView mWebView;
	/**
	 * Pixels per dp from the display metrics, set in onCreate; every dp size below is multiplied
	 * by it, so the 50 dp title bar is 100 px at density 2.0.
	 */
	private float density;
	private TextView loadingLayout;
	private RelativeLayout loadingFailedLayout;
	/**
	 * Set by onReceivedError and cleared by retry; it stops onPageFinished from revealing the
	 * WebView over the error panel after a failed load.
	 */
	private boolean loadError;
	/**
	 * Id of the title bar; the error panel is placed below it.
	 */
	private int ID_TITLE_BAR = 1;
	private RelativeLayout titleLayout;

	protected DownloadWebPage(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DownloadWebPage(Context context, int theme) {
		super(context, theme);
	}

	public DownloadWebPage(Context context) {
		super(context);
	}

	private void attachTextViewToTitleBar(RelativeLayout view) {
		TextView back = getBackTextView();
		TextView title = getTitleTextView();

		view.addView(back);
		view.addView(title);
	}

	/**
	 * Builds the back label, pinned left and vertically centered in the title bar; tapping it
	 * dismisses the dialog.
	 */
	private TextView getBackTextView() {
		TextView backTextView = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.setMargins((int) (15.0F * density), 0, 0, 0);
		backTextView.setLayoutParams(params);
		backTextView.setTextColor(COLOR_TEXT_WHITE);
		backTextView.setText("< 返回");
		
		backTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_SMALL_TEXT);
		backTextView.setId(ID_BACK);

		backTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
			}
		});
		return backTextView;
	}
	
	/**
	 * Splits the query string after the first "?" into key/value pairs, URL-decodes each, and
	 * collects repeated keys into one list in order. For "x?url=a%2Fb&k&url=c" the result is url →
	 * ["a/b", "c"] and k → [""]. Text after a second "?", or after a second "=" in a pair, is
	 * dropped. A URL without "?" yields an empty map.
	 */
	public static Map<String, List<String>> getQueryParams(String url) {
		try {
			Map<String, List<String>> params = new HashMap<String, List<String>>();
			String[] urlParts = url.split("\\?");
			if (urlParts.length > 1) {
				String query = urlParts[1];
				for (String param : query.split("&")) {
					String[] pair = param.split("=");
					String key = URLDecoder.decode(pair[0], "UTF-8");
					String value = "";
					if (pair.length > 1) {
						value = URLDecoder.decode(pair[1], "UTF-8");
					}

					List<String> values = params.get(key);
					if (values == null) {
						values = new ArrayList<String>();
						params.put(key, values);
					}
					values.add(value);
				}
			}

			return params;
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new AssertionError(ex);
		}
	}

	/**
	 * Builds the full-width retry button, placed below the extra error text.
	 */
	private Button getRetryButton() {
		Button retryButton = new Button(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) (25.0F * density), (int) (25.0F * density),
				(int) (25.0F * density), 10);
		params.addRule(RelativeLayout.BELOW, ID_ERROR_EXT_INFO_LAYOUT);
		retryButton.setLayoutParams(params);
		retryButton.setBackgroundDrawable(new ColorDrawable(COLOR_TITLE_BAR_BG));
		retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_SMALL_TEXT);
		retryButton.setTextColor(COLOR_TEXT_WHITE);
		retryButton.setId(ID_DOWNLOAD_BUTTON);
		retryButton.setText("重试");
		retryButton.setOnClickListener(new View.OnClickListener() {
			// Returns to the loading state shown at startup before reloading; clearing loadError
			// lets the next onPageFinished show the page.
			public void onClick(View view) {
				loadError = false;
				loadingFailedLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				mWebView.loadUrl(YouniPay.guideUrl);
			}

		});
		return retryButton;
	}

	/**
	 * Full-size WebView; onCreate adds it after the loading and error views, so it is drawn above
	 * them when visible.
	 */
	private WebView getWebView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		WebView webView = new WebView(getContext());
		webView.setLayoutParams(params);
		return webView;
	}

	/**
	 * Error panel holding the headline, the explanation and the retry button, laid out below the
	 * title bar.
	 */
	private RelativeLayout loadingFailedLayout() {
		RelativeLayout loadingFailedLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);

		loadingFailedLayout.addView(newErrorMentionView());
		loadingFailedLayout.addView(newErrorMentionExtInfoView());
		loadingFailedLayout.addView(getRetryButton());
		loadingFailedLayout.setLayoutParams(params);
		return loadingFailedLayout;
	}

	/**
	 * Centered "Loading..." label shown until the page finishes loading or fails.
	 */
	private TextView loadingLayout() {
		TextView loading = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loading.setLayoutParams(params);
		loading.setText("Loading...");
		return loading;
	}

	/**
	 * Second line of the error panel, placed below the headline via ID_ERROR_INFO_LAYOUT; it gets
	 * its own id so the retry button can sit below it.
	 */
	private TextView newErrorMentionExtInfoView() {
		TextView errorMenExt = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (density * 30.0F));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, (int) (10.0F * density), 0, 0);
		params.addRule(RelativeLayout.BELOW, ID_ERROR_INFO_LAYOUT);
		errorMenExt.setLayoutParams(params);
		errorMenExt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_SMALL_TEXT);
		errorMenExt.setText("网络异常，请确认连接成功后重试！");
		errorMenExt.setTextColor(COLOR_TEXT_COLOR_BLACK);
		errorMenExt.setId(ID_ERROR_EXT_INFO_LAYOUT);
		return errorMenExt;
	}

	/**
	 * Error headline at the top of the panel; its id anchors the explanation text below.
	 */
	private TextView newErrorMentionView() {
		TextView errorMention = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (density * 30.0F));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, (int) (20.0F * density), 0, 0);
		errorMention.setLayoutParams(params);
		errorMention.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_SMALL_TEXT);
		errorMention.setText("出错啦!");
		errorMention.setTextColor(COLOR_TEXT_COLOR_RED);
		errorMention.setId(ID_ERROR_INFO_LAYOUT);
		return errorMention;
	}

	/**
	 * Light gray full-size container for the title bar, loading label, error panel and WebView.
	 */
	private RelativeLayout newRootRelativeLayout() {
		RelativeLayout rootLayout = new RelativeLayout(getContext());
		rootLayout
				.setBackgroundDrawable(new ColorDrawable(
						COLOR_TEXT_COLOR_GRAY_LIGHT));
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return rootLayout;
	}

	/**
	 * Title bar, 50 dp tall, whose id anchors the error panel.
	 */
	private RelativeLayout newTitleBarLayout() {
		RelativeLayout titleBarLayout = new RelativeLayout(getContext());
		titleBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50.0F * density)));
		titleBarLayout.setId(ID_TITLE_BAR);
		titleBarLayout.setBackgroundDrawable(new ColorDrawable(COLOR_TITLE_BAR_BG));
		return titleBarLayout;
	}

	/**
	 * Title text centered in the title bar.
	 */
	public TextView getTitleTextView() {
		TextView titleTextView = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 0, (int) (density * 15.0F), 0);
		titleTextView.setLayoutParams(params);
		
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_SMALL_TEXT);
		titleTextView.setText("当面付");
		titleTextView.setTextColor(COLOR_TEXT_WHITE);
		return titleTextView;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any builder below, since they all scale dp sizes by density.
		density = getContext().getResources().getDisplayMetrics().density;
		// Makes the dialog window fill the screen instead of using the default dialog size.
		super.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout rootLayout = newRootRelativeLayout();

		titleLayout = newTitleBarLayout();
		attachTextViewToTitleBar(titleLayout);
		rootLayout.addView(titleLayout);

		loadingLayout = loadingLayout();
		loadingFailedLayout = loadingFailedLayout();
		rootLayout.addView(loadingLayout);
		rootLayout.addView(loadingFailedLayout);

		mWebView = getWebView();
		// Starts with the page hidden and the loading label visible; the error panel is hidden a
		// few lines below.
		mWebView.setVisibility(View.INVISIBLE);
		rootLayout.addView(mWebView);

		loadingFailedLayout.setVisibility(View.GONE);

		setContentView(rootLayout);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// The back key steps back in page history while there is history; otherwise returning
		// false leaves the key to the dialog.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean isSetPageBack = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK) && (mWebView.canGoBack())) {
					mWebView.goBack();
					isSetPageBack = true;
				}
				return isSetPageBack;
			}
		});

		// Gives the WebView focus on touch so the page can receive key input. ACTION_DOWN and
		// ACTION_UP share this by fall-through, and returning false leaves the touch for the
		// WebView to process.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
				default:
					break;
				}
				return false;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			// This can also run after a failed load, hence the loadError check.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!loadError) {
					mWebView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Failures for URLs starting with "wallet", the custom schemes handled below, are
				// ignored so they do not switch the dialog to the error panel.
				if (failingUrl.startsWith("wallet")) {
					return;
				}
				loadError = true;
				mWebView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				loadingFailedLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("walletback://back")) {
					dismiss();
					return true;
				} else if (url.startsWith("walletdownload://")) {
					// Takes the first "url" query parameter. When present, the list has at least
					// one entry, because getQueryParams creates a list only when adding a value.
					// Without the parameter, a fixed download URL is used.
					List<String> downloadUrls = getQueryParams(url).get("url");
					if (downloadUrls == null || downloadUrls.get(0) == null) {
						YouniHelper.getInstance(getContext()).downloadYouni("http://app.example/download/android?net=web&from=sdp_sdk_jdw&ver=1.0.0");
					} else {
						YouniHelper.getInstance(getContext()).downloadYouni(downloadUrls.get(0));
					}
					return true;
				}
				
				// Other URLs go to default handling, which lets the WebView load them.
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// Starts the first load; the WebViewClient callbacks above switch which state is visible.
		mWebView.loadUrl(YouniPay.guideUrl);
	}

}
