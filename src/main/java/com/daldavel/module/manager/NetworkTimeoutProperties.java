/*
 * Keeps a Properties set in memory and loads it from, or stores it to, one private file;
 * setContext must run before loadProperties or storeProperties.
 */
package com.daldavel.module.manager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Network timeouts kept between calls, in a properties file in the app's own storage.
 */
public class NetworkTimeoutProperties {

	private static final String FILE_NAME = "network_timeout.properties";

	private static Context context = null;
	private static Properties properties = new Properties();

	public static void setContext(Context context) {
		NetworkTimeoutProperties.context = context;
	}

	public static void loadProperties() {
		Properties loaded = new Properties();
		// When there is no file yet, the set becomes empty and any values set before loading are
		// dropped.
		if (context.getFileStreamPath(FILE_NAME).exists()) {
			try (InputStream in = context.openFileInput(FILE_NAME)) {
				loaded.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The set is replaced even after a read error, keeping the lines read before the error.
		properties = loaded;
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public static void storeProperties() {
		// MODE_PRIVATE overwrites the file, so each store writes the whole current set.
		try (OutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
