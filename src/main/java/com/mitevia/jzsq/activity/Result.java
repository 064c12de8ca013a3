/*
 * Splits a payment result string on ";" and keeps the resultStatus, result and memo values by
 * matching each segment's key prefix; segments with other keys are ignored.
 */
package com.mitevia.jzsq.activity;

import android.text.TextUtils;

/**
 * 支付宝快捷支付结果解析：resultStatus={..};memo={..};result={..}
 */
public class Result {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * A null or empty string leaves all three fields null.
	 */
	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo={")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The value runs from just after the prefix to the last "}" in the segment. Example:
		// "memo={abc}" has the 6-character prefix "memo={", so the value spans from index 6 to the
		// final brace and is "abc".
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

}
