/*
 * Builds a URL query string from key/value maps, URL-encoding each key and value and joining the
 * pairs with '&'.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.report.keys.StringConstants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlQuery {

	private StringBuffer buffer;

	public UrlQuery() {
		this.buffer = new StringBuffer();
	}

	/**
	 * 追加参数
	 */
	private UrlQuery appendParam(String key, String value) {
		try {

			if (buffer.length() > 0)
				buffer.append('&');
			if (TextUtils.isEmpty(value))
				value = "";
			buffer.append(URLEncoder.encode(key, StringConstants.ENCODING)).append('=')
					.append(URLEncoder.encode(value, StringConstants.ENCODING));
		} catch (Throwable e) {
		}
		return this;
	}

	/**
	 * 添加参数集合
	 */
	public UrlQuery addParams(HashMap<String, String> params) {
		// Entries with an empty key or a null value are skipped. Pairs appear in the map's own
		// iteration order.
		if (params != null) {
			for (String key : params.keySet()) {
				if (!TextUtils.isEmpty(key) && params.get(key) != null)
					appendParam(key, params.get(key));
			}
		}
		return this;
	}

	public UrlQuery addParams(Map<String, String> params) {
		if (params != null) {
			for (String key : params.keySet()) {
				if (!TextUtils.isEmpty(key) && params.get(key) != null)
					appendParam(key, params.get(key));
			}
		}
		return this;
	}

	/**
	 * Uses '&' if the URL already contains '?', and '?' otherwise. For example, with "x=1"
	 * buffered, "/p" becomes "/p?x=1" and "/p?a=2" becomes "/p?a=2&x=1". An empty query still adds
	 * the separator.
	 */
	public String appendToUrl(String url) {
		return url + (url.contains("?") ? "&" : "?") + toString();
	}

	@Override
	public String toString() {
		return buffer.toString();
	}

}
