/*
 * Splits the raw result on semicolons and keeps only the resultStatus value, with getValue
 * stripping its braces.
 */
package com.example.callteacherapp.result;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {

	/**
	 * 结果码，如"9000"支付成功，"8000"处理中；没有该项时为null
	 */
	public String resultStatus;

	public PayResult(String rawResult) {
		// Null or empty input leaves resultStatus null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	/**
	 * 取出 key={value} 中花括号内的值
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// lastIndexOf takes the final closing brace, so for resultStatus={9000} the value runs
		// from just after "={" up to it and gives 9000. A missing prefix or brace gives null.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return null;
		}
		return content.substring(start + prefix.length(), end);
	}
}
