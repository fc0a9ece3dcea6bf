package com.mivalio.user.alipay;

import android.text.TextUtils;

/**
 * Parses the string PayTask.pay returns: resultStatus={9000};memo={...};result={...}
 * A missing key, or a null/empty string, leaves that value null.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * The value runs from "key={" to the next "};", or to the last "}" for the final field,
	 * so braces inside result (JSON) are kept.
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = -1;
		int from = 0;
		// the key must start the string or follow a ';' (so "result" does not match "resultStatus")
		while ((from = raw.indexOf(prefix, from)) >= 0) {
			if (from == 0 || raw.charAt(from - 1) == ';') {
				start = from + prefix.length();
				break;
			}
			from++;
		}
		if (start < 0)
			return null;
		int end = raw.indexOf("};", start);
		if (end < 0)
			end = raw.lastIndexOf('}');
		if (end < start)
			return null;
		return raw.substring(start, end);
	}

	/** "9000" 支付成功, "8000" 处理中 */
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
