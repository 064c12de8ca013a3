/*
 * Joins a map into key=value pairs separated by & and URL-encodes the whole string once as UTF-8;
 * resolveParams reverses this by decoding first and splitting afterwards.
 */
package com.mitevia.jzsq.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付接口报文：键值对拼成 key=value&... 并整体URL编码，应答按同样格式拆回键值对。
 */
public class MessageUtil {

	public static String assemblyParams(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return URLEncoder.encode(sb.toString(), "UTF-8");
	}

	public static Map<String, String> resolveParams(String msg) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : URLDecoder.decode(msg, "UTF-8").split("&")) {
			int index = pair.indexOf("=");
			// Pairs with no = or starting with = are dropped, a repeated key keeps its last value,
			// and the value is everything after the first =, so a=b=c gives key a and value b=c.
			if (index > 0) {
				map.put(pair.substring(0, index),
						pair.substring(index + 1));
			}
		}
		return map;
	}
}
