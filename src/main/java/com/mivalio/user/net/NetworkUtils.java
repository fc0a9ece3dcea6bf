/*
 * Sends HTTP POST and GET requests with HttpURLConnection and answers connectivity questions
 * through ConnectivityManager. Both request methods go through open, which sets timeouts and turns
 * caching off, and then readReply, which rejects non-2xx codes and decodes the whole body as
 * UTF-8. Each request disconnects in finally, whether it returns or throws. Both connectivity
 * checks share getActiveNetwork, which yields null for a null context or a missing service, so
 * both then answer false.
 */
package com.mivalio.user.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivalio.user.model.InputBaseModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests (HttpURLConnection) and connectivity checks.
 */
public class NetworkUtils {
	/**
	 * Used for both the connect and the read timeout, so a stalled reply throws after 20 s.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * POSTs params.toString() (the model's JSON) as a UTF-8 body (JSON is UTF-8 by definition)
	 * and returns the reply text.
	 * Any network failure or a non-2xx status throws IOException.
	 */
	public static String excutePostMethod(String url, InputBaseModel params) throws IOException {
		String json = params == null ? null : params.toString();
		// A null model, or one whose toString gives null, is sent as the body {}.
		byte[] body = (json == null ? "{}" : json).getBytes(CHARSET);
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			// The length is counted in bytes, not characters: two Chinese characters are six UTF-8
			// bytes.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// The body is fully written and closed before readReply asks for the status code.
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GETs the url and returns the reply text.
	 */
	public static String excuteGetMethod(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		// A null url becomes the IOException callers already handle.
		if (url == null)
			throw new IOException("url is null");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	private static String readReply(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any code outside 200 to 299, for example 404, throws with the code and the URL, and no
		// error body is read.
		if (code < 200 || code >= 300)
			throw new IOException("HTTP " + code + " " + conn.getURL());
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			// Decoded once after all bytes are in, so a multibyte character split across two
			// 4096-byte reads stays whole.
			return new String(buf.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	/** 是否有可用网络 */
	public static boolean checkNetworkConnection(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前是否WIFI连接 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only a connected network of TYPE_WIFI counts; a connected mobile network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
