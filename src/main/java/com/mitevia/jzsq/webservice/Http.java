/*
 * Posts a UTF-8 form body to a URL and reads the whole reply into a string, with a 15 s connect
 * timeout and a 30 s read timeout.
 */
package com.mitevia.jzsq.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 普通的 HTTP POST：表单正文发出，返回应答正文。
 */
public class Http {

	public static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(body.getBytes("UTF-8"));
		os.close();
		// Any status other than 200 returns null instead of throwing, so callers must check for
		// null; network errors still throw.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		conn.disconnect();
		// The reply is always decoded as UTF-8, whatever charset the server declares.
		return bos.toString("UTF-8");
	}
}
