package com.sy.sdk.utls;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the advertisement image in the app's cache. Once a download is on disk its address is
 * saved as the cached advertisement, which init reads next time to show it at once.
 */
public class ImageLoaderUtl {

	public static void cacheImage(final Context context, final String url) {
		HttpUtl.CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("SYSDK", "advertisement download failed: " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.close();
					onFailure(call, new IOException("HTTP " + response.code()));
					return;
				}
				FileOutputStream out = new FileOutputStream(getCacheFile(context, url));
				try {
					out.write(response.body().bytes());
				} finally {
					out.close();
				}
				BtWanSharedPreferencesUtl.getInstance().setCachAdvertisement(url);
			}
		});
	}

	public static File getCacheFile(Context context, String url) {
		return new File(context.getCacheDir(), "advertisement_" + Integer.toHexString(url.hashCode()));
	}
}
