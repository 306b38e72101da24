/*
 * Parses a payment result string. The constructor keeps the braced content of the result= segment,
 * and getValue then looks up key=value pairs in it, split on "&", with quotes removed.
 */
package com.milanix.lib.util.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝返回串 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	/** result 花括号里的内容：key="value"&key="value"... */
	private String result = "";

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			if (item.startsWith("result={")) {
				// 8 is the length of "result={", and the last character dropped is the closing
				// brace. Example: result={a="1"} keeps a="1". A later result= item overwrites an
				// earlier one.
				result = item.substring(8, item.length() - 1);
			}
		}
	}

	/** 按 split 拆成 key=value 的 JSON，value 原样保留（含花括号） */
	public JSONObject string2JSON(String src, String split) throws JSONException {
		JSONObject json = new JSONObject();
		for (String item : src.split(split)) {
			int i = item.indexOf('=');
			// Items with no '=', or with '=' as the first character, are skipped. A repeated key
			// keeps its last value.
			if (i > 0) {
				json.put(item.substring(0, i), item.substring(i + 1));
			}
		}
		return json;
	}

	/** result 中的 success 为 "true" */
	public boolean checkSign() {
		return "true".equals(getValue("success"));
	}

	public String getTotal_fee() {
		return getValue("total_fee");
	}

	/** result 中 key 的值（去掉引号），没有时为 "" */
	private String getValue(String key) {
		for (String item : result.split("&")) {
			if (item.startsWith(key + "=")) {
				return item.substring(key.length() + 1).replace("\"", "");
			}
		}
		return "";
	}
}
