/*
 * Sends GET and POST requests through HttpRequest and returns the response body as a string, or ""
 * on any failure. When a host name cannot be resolved, resolveBackupHost looks the host up through
 * the lookup URL from ServerConfig and caches the returned IP in hostIpMap. On a later failure the
 * request is repeated against that IP, with a Host header that carries the original host name.
 * Each error log and report is limited by a GdprHelper timestamp stored under its own key, so it
 * is sent at most once per 86400000 ms (one day) for that key.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.abtest.ServerConfig;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpFallback {

	/**
	 * Matches four dot-separated groups of zero or more digits. It checks only the shape of the
	 * text, not the range of each number.
	 */
	private static final Pattern ipPattern = Pattern.compile("(\\d*)\\.(\\d*)\\.(\\d*)\\.(\\d*)");
	// Known hosts mapped to their resolved IPs; empty until looked up
	private static final Map<String, String> hostIpMap = new ConcurrentHashMap<String, String>();

	static {
		// Only URLs that contain one of these hosts can use the IP fallback. Any other URL gets ""
		// back from resolveBackupHost.
		hostIpMap.put(StringConstants.HOST_1, "");
		hostIpMap.put(StringConstants.HOST_2, "");
		hostIpMap.put(StringConstants.HOST_3, "");
		hostIpMap.put(StringConstants.HOST_4, "");
		hostIpMap.put(StringConstants.HOST_5, "");
		hostIpMap.put(StringConstants.HOST_6, "");
		hostIpMap.put(StringConstants.HOST_7, "");
		hostIpMap.put(StringConstants.HOST_8, "");
		hostIpMap.put(StringConstants.HOST_9, "");
		hostIpMap.put(StringConstants.HOST_10, "");
		hostIpMap.put(StringConstants.HOST_11, "");
	}

	// Only the first matching host is handled; a fresh lookup caches the IP for later calls and yields ""
	private static String resolveBackupHost(String url) {
		String backupUrl = "";
		for (String host : hostIpMap.keySet()) {
			if (url.contains(host)) {
				if (!TextUtils.isEmpty(hostIpMap.get(host))) {
					backupUrl = url.replace(host, hostIpMap.get(host));
				} else {
					String lookupUrl = buildLookupUrl(host);
					try {
						HttpResponse resp = HttpRequest.create().setUrl(lookupUrl).execute();
						String body = resp.readBody();
						if (!TextUtils.isEmpty(body)) {
							JSONObject obj = new JSONObject(body);
							// The lookup reply must be a JSON object with a records array. The
							// first item whose type equals TYPE_IP_VALUE and whose ip matches
							// ipPattern is cached, and the rest are ignored.
							if (obj.has(StringConstants.JSON_KEY_RECORDS)) {
								JSONArray array = obj.getJSONArray(StringConstants.JSON_KEY_RECORDS);
								if (array != null && array.length() > 0) {
									JSONObject item;
									String type;
									for (int i = 0; i < array.length(); i++) {
										item = array.optJSONObject(i);
										type = item.optString(StringConstants.JSON_KEY_TYPE);
										if (StringConstants.TYPE_IP_VALUE.equals(type)) {
											String ip = item.optString(StringConstants.JSON_KEY_IP);
											if (ipPattern.matcher(ip).matches()) {
												// The resolved-IP event is reported at most once a
												// day for each host, but the IP is cached whether or
												// not it is reported.
												boolean shouldReport = System.currentTimeMillis()
														- GdprHelper.getLong(UpBaseSdk.getContext(),
																StringConstants.KEY_IP_TIME_PREFIX + host) > 86400000L;
												if (shouldReport) {
													GdprHelper.putLong(UpBaseSdk.getContext(),
															StringConstants.KEY_IP_TIME_PREFIX + host, System.currentTimeMillis());
													HashMap<String, String> params = new HashMap<>();
													params.put(StringConstants.REPORT_KEY_HOST, host);
													params.put(StringConstants.REPORT_KEY_IP, ip);
													EventReporter.getInstance()
															.setEventName(StringConstants.EVENT_IP_RESOLVED).addParams(params).send();
												}
												hostIpMap.put(host, ip);
												break;
											}
										}
									}
								}
							}
						}
					} catch (Throwable e) {
						// All hosts share one timestamp key for lookup failures, so only one
						// failure log per day is sent in total.
						boolean shouldLog = System.currentTimeMillis()
								- GdprHelper.getLong(UpBaseSdk.getContext(), StringConstants.KEY_LOOKUP_FAIL_TIME) > 86400000L;
						if (shouldLog) {
							GdprHelper.putLong(UpBaseSdk.getContext(), StringConstants.KEY_LOOKUP_FAIL_TIME, System.currentTimeMillis());
							EventReporter.getInstance().logError(StringConstants.LOG_LOOKUP_FAIL_PREFIX + e.getMessage());
						}
					}
					// This runs whether or not the lookup threw. If the host still has no cached
					// IP, a fallback event is sent at most once a day for that host.
					boolean shouldReportFallback = System.currentTimeMillis()
							- GdprHelper.getLong(UpBaseSdk.getContext(), StringConstants.KEY_HOST_TIME_PREFIX + host) > 86400000L;
					if (shouldReportFallback && TextUtils.isEmpty(hostIpMap.get(host))) {
						GdprHelper.putLong(UpBaseSdk.getContext(), StringConstants.KEY_HOST_TIME_PREFIX + host, System.currentTimeMillis());
						HashMap<String, String> params = new HashMap<>();
						params.put(StringConstants.REPORT_KEY_HOST, host);
						EventReporter.getInstance().setEventName(StringConstants.EVENT_HOST_FALLBACK).addParams(params).send();
					}
				}
				return backupUrl;
			}
		}
		return backupUrl;
	}

	public static String requestGet(String url, String cookie) {
		return executeRequest(StringConstants.REQUEST_TYPE_GET, url, null, cookie, null);
	}

	public static String requestPost(String url, String postData, String cookie) {
		return executeRequest(StringConstants.REQUEST_TYPE_POST, url, postData, cookie, null);
	}

	public static String requestPostWithBody(String url, String body, String cookie, String contentType) {
		return executeRequest(StringConstants.REQUEST_TYPE_POST, url, body, cookie, contentType);
	}

	/**
	 * Takes the text from just after the first "//" to a fixed offset past HOST_END_B, or past
	 * HOST_END_A if HOST_END_B is not found. For example, if HOST_END_B starts at index 20, the
	 * host ends before index 23. Returns "" when the end does not fall after the start.
	 */
	private static String extractHost(String url) {
		String host = "";
		try {
			int start = url.indexOf("//") + 2;
			int comEnd = 0;
			int cnEnd = 0;

			if (url.indexOf(StringConstants.HOST_END_A) > 0) {
				comEnd = url.indexOf(StringConstants.HOST_END_A) + 4;
			}
			if (url.indexOf(StringConstants.HOST_END_B) > 0) {
				cnEnd = url.indexOf(StringConstants.HOST_END_B) + 3;
			}
			int end = cnEnd > 0 ? cnEnd : comEnd;
			if (end > start) {
				host = url.substring(start, end);
			}
		} catch (Throwable t) {
			boolean shouldLog = System.currentTimeMillis()
					- GdprHelper.getLong(UpBaseSdk.getContext(), StringConstants.KEY_HOST_PARSE_FAIL_TIME) > 86400000L;
			if (shouldLog) {
				GdprHelper.putLong(UpBaseSdk.getContext(), StringConstants.KEY_HOST_PARSE_FAIL_TIME, System.currentTimeMillis());
				EventReporter.getInstance().logError(StringConstants.LOG_HOST_PARSE_FAIL_PREFIX + t.getMessage());
			}
		}
		return host;
	}

	/**
	 * Only an UnknownHostException leads to the backup retry, and the retry rebuilds the same
	 * method, body, cookie and content type. Any other failure is logged at most once a day and
	 * returns "".
	 */
	private static String executeRequest(String method, String url, String body, String cookie, String contentType) {
		String result = "";
		try {
			HttpRequest req = HttpRequest.create().setUrl(url);
			if (method.equals(StringConstants.REQUEST_TYPE_POST)) {
				req.setMethod(StringConstants.METHOD_POST);
			}
			if (!TextUtils.isEmpty(body)) {
				req.setBody(body);
			}
			if (!TextUtils.isEmpty(cookie)) {
				req.setCookie(cookie);
			}
			if (!TextUtils.isEmpty(contentType)) {
				req.setContentType(contentType);
			}
			HttpResponse resp = req.execute();
			result = resp.readBody();
		} catch (UnknownHostException e) {
			String host = extractHost(url);
			boolean shouldLog = System.currentTimeMillis()
					- GdprHelper.getLong(UpBaseSdk.getContext(), StringConstants.KEY_DNS_FAIL_TIME_PREFIX + host) > 86400000L;
			if (shouldLog) {
				GdprHelper.putLong(UpBaseSdk.getContext(), StringConstants.KEY_DNS_FAIL_TIME_PREFIX + host, System.currentTimeMillis());
				EventReporter.getInstance().logError(StringConstants.LOG_DNS_FAIL_PREFIX + url + " " + e.getMessage());
				HashMap<String, String> params = new HashMap<>();
				params.put(StringConstants.REPORT_KEY_DNS_HOST, host);
				EventReporter.getInstance().setEventName(StringConstants.EVENT_DNS_FAIL).addParams(params).send();
			}
			String backup = resolveBackupHost(url);
			if (!TextUtils.isEmpty(backup)) {
				try {
					backup = backup.replace(StringConstants.BACKUP_HOST_FROM, StringConstants.BACKUP_HOST_TO);
					HttpRequest req = HttpRequest.create().setUrl(backup);
					if (method.equals(StringConstants.REQUEST_TYPE_POST)) {
						req.setMethod(StringConstants.METHOD_POST);
					}
					if (!TextUtils.isEmpty(body)) {
						req.setBody(body);
					}
					if (!TextUtils.isEmpty(cookie)) {
						req.setCookie(cookie);
					}
					if (!TextUtils.isEmpty(contentType)) {
						req.setContentType(contentType);
					}
					// The URL now holds the IP, so the Host header carries the name that
					// extractHost found, which may be "".
					req.addHeader(StringConstants.HEADER_HOST, host);
					HttpResponse resp = req.execute();
					result = resp.readBody();
				} catch (Throwable e1) {
					boolean shouldLogRetry = System.currentTimeMillis()
							- GdprHelper.getLong(UpBaseSdk.getContext(), StringConstants.KEY_RETRY_FAIL_TIME) > 86400000L;
					if (shouldLogRetry) {
						GdprHelper.putLong(UpBaseSdk.getContext(), StringConstants.KEY_RETRY_FAIL_TIME, System.currentTimeMillis());
						EventReporter.getInstance().logError(StringConstants.LOG_RETRY_FAIL_PREFIX + backup + " " + e1.getMessage());
					}
				}
			}
		} catch (Throwable e) {
			boolean shouldLog = System.currentTimeMillis()
					- GdprHelper.getLong(UpBaseSdk.getContext(), StringConstants.KEY_REQUEST_FAIL_TIME) > 86400000L;
			if (shouldLog) {
				GdprHelper.putLong(UpBaseSdk.getContext(), StringConstants.KEY_REQUEST_FAIL_TIME, System.currentTimeMillis());
				EventReporter.getInstance().logError(StringConstants.LOG_REQUEST_FAIL_PREFIX + url + " " + e.getMessage());
			}
		}
		return result;
	}

	private static String buildLookupUrl(String host) {
		return ServerConfig.getDnsLookupUrl() + host + "/a";
	}
}
