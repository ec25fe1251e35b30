/*
 * Wraps an opened HttpURLConnection and reads its whole response body as text in
 * StringConstants.ENCODING.
 */
package com.up.ads.tool.http;

import com.up.ads.report.keys.StringConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {

	private HttpURLConnection connection;

	public HttpResponse(HttpURLConnection connection) throws IOException {
		if (connection == null) {
			throw new IOException("HttpURLConnection is null");
		}
		this.connection = connection;
	}

	/**
	 * Returns "" if the read fails, for example when getInputStream throws on an error status. The
	 * finally block disconnects in every case, so the body can be read only once per response.
	 */
	public String readBody() {
		String result = "";
		try {
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			result = bos.toString(StringConstants.ENCODING);
			inputStream.close();
			bos.close();
		} catch (Throwable e) {
		} finally {
			disconnect();
		}
		return result;
	}

	public void disconnect() {
		try {
			connection.disconnect();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
