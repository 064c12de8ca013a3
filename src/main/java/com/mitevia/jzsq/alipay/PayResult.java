/*
 * Splits Alipay's raw result text on semicolons and keeps the content inside the braces of the
 * resultStatus, result and memo entries. Fields stay null when the text is empty or an entry is
 * missing.
 */
package com.mitevia.jzsq.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果文本 resultStatus={..};memo={..};result={..} 拆成三项。
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			// "resultStatus=" does not start with "result=", so the two keys never overwrite each
			// other.
			if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo=")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text from after "key={" to the last closing brace; example:
		// "resultStatus={9000}" gives "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
