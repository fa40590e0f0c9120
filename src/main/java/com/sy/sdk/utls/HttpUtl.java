/*
 * Sends each SDK request asynchronously on one shared OkHttpClient and posts the outcome to the
 * main thread through deliver. send builds the request, and the OkHttp callback parses the reply
 * body as a JSON object. deliver then picks onSuccess or onError depending on whether a ResultItem
 * was made.
 */
package com.sy.sdk.utls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.ResultItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends SDK backend requests off the calling thread, shows no loading box, and hands each reply
 * with the caller's request code to its callback on the main thread: any JSON object to
 * onSuccess, anything else to onError.
 */
public class HttpUtl {
	/**
	 * Package-private so ImageLoaderUtl enqueues on the same client and connection pool.
	 */
	static final OkHttpClient CLIENT = new OkHttpClient();
	/**
	 * Handler on the main looper; deliver posts through it so callbacks may touch views.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void postHttpNoLoading(Context context, int what, String url, RequestBody body,
			RequestCallback callback) {
		send(new Request.Builder().post(body), what, url, callback);
	}

	public static void getHttpNoLoading(Context context, int what, String url, RequestCallback callback) {
		send(new Request.Builder(), what, url, callback);
	}

	private static void send(Request.Builder request, final int what, String url, final RequestCallback callback) {
		try {
			// Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
			// address; that case goes to onError without any network call.
			request.url(url);
		} catch (IllegalArgumentException e) {
			deliver(what, null, "bad url: " + url, callback);
			return;
		}
		CLIENT.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(what, null, String.valueOf(e.getMessage()), callback);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A JSON object goes to onSuccess whatever the HTTP status. Any other body, such
				// as an empty one or an HTML error page, goes to onError with the HTTP code.
				String body = response.body().string();
				try {
					deliver(what, new ResultItem(new JSONObject(body)), null, callback);
				} catch (JSONException e) {
					deliver(what, null, "HTTP " + response.code() + ": " + body, callback);
				}
			}
		});
	}

	private static void deliver(final int what, final ResultItem item, final String error,
			final RequestCallback callback) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// item is non-null only for a parsed reply, so onSuccess and onError never both
				// run for one delivery.
				if (item != null) {
					callback.onSuccess(what, item);
				} else {
					callback.onError(what, error);
				}
			}
		});
	}
}
