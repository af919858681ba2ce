package com.calmeto.watchpower.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL off the main thread and hands the body to the handler in a Message whose what is
 * the URL's hash code. A request that fails sends nothing.
 */
public class NetWorkUtil {
	private static final NetWorkUtil instance = new NetWorkUtil();

	public static NetWorkUtil getInstance() {
		return instance;
	}

	public void startOneHttpRequestWithParams(Context context, final Handler handler, final String url,
			boolean show, String message) {
		final ProgressDialog dialog = show ? ProgressDialog.show(context, null, message) : null;
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int len;
					while ((len = in.read(b)) != -1) {
						body.write(b, 0, len);
					}
					in.close();
					handler.sendMessage(Message.obtain(handler, url.hashCode(), body.toString("UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (dialog != null) {
						handler.post(new Runnable() {
							public void run() {
								dialog.dismiss();
							}
						});
					}
				}
			}
		}.start();
	}
}
