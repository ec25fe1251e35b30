/*
 * Builds and sends one HTTP request over HttpURLConnection. The setters return this so they can be
 * chained, and execute opens the connection, writes any body and wraps the connection in an
 * HttpResponse. The defaults are GET, a 10000 ms connect timeout, a 15000 ms read timeout, no
 * caching and no cookie. A 3xx reply with a Location header is followed once by reopening the
 * connection on the new URL. An UnknownHostException is passed through unchanged so that callers
 * can spot DNS failures, and any other error is wrapped in a plain Exception.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.report.keys.StringConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发送http的请求
 *
 */
public class HttpRequest {

    private HttpURLConnection connection;
    private int connectTimeout = 10000;
    private int readTimeout = 15000;
    private boolean useCaches = false;
    private URL url;
    /**
     * Set on the first redirect handled here, so this code follows at most one redirect.
     */
    private boolean redirected = false;
    private String method = StringConstants.METHOD_GET;
    private String body = null;
    private String cookie = null;
    private String contentType = null;

    private Map<String, String> headers = new ConcurrentHashMap<String, String>();

    private HttpRequest() {

    }

    public static HttpRequest create() {
        return new HttpRequest();
    }

    private void openConnection() throws Exception {
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(useCaches);
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(true);

            if (null != cookie) {
                connection.setRequestProperty(StringConstants.HEADER_COOKIE, cookie);
            }

            // Custom headers are applied after the cookie, so a header with the cookie's name
            // would replace it.
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }
            if (StringConstants.METHOD_GET.equals(method) || StringConstants.METHOD_NO_BODY.equals(method)) {
                connection.setDoOutput(false);
            } else if (StringConstants.METHOD_POST.equals(method)) {
                connection.setDoOutput(true);
            }

            // A non-null body is written whatever the method is. Without an explicit content type,
            // DEFAULT_CONTENT_TYPE is sent. Opening the output stream starts the request, so all
            // headers must be set before this point.
            if (body != null) {
                if (null != contentType) {
                    connection.setRequestProperty(StringConstants.HEADER_CONTENT_TYPE, contentType);
                } else {
                    connection.setRequestProperty(StringConstants.HEADER_CONTENT_TYPE,
                            StringConstants.DEFAULT_CONTENT_TYPE);
                }
                OutputStream os = connection.getOutputStream();
                try {
                    os.write(body.getBytes(StringConstants.ENCODING));
                } finally {
                    os.close();
                }
            }

            // Reading the response code completes the request. A 3xx reply that the connection did
            // not follow itself is handled here, checking the Location header in both spellings.
            if ((connection.getResponseCode() >= 300) && (connection.getResponseCode() < 400)) {
                String url = connection.getHeaderField(StringConstants.HEADER_LOCATION);
                if (TextUtils.isEmpty(url)) {
                    url = connection.getHeaderField(StringConstants.HEADER_LOCATION_LOWER);
                }
                if (!redirected && !TextUtils.isEmpty(url)) {
                    this.redirected = true;
                    setUrl(url);
                    // The recursive call replaces connection and sends the same method, headers
                    // and body to the new URL.
                    openConnection();
                }
            }

        } catch (UnknownHostException e) {
            throw e;
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * A malformed string throws MalformedURLException at once; nothing is sent until execute is
     * called.
     */
    public HttpRequest setUrl(String url) throws MalformedURLException {
        this.url = new URL(url);
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        // Empty keys and null values are ignored, and a repeated key replaces the earlier value.
        if (!TextUtils.isEmpty(key) && value != null) {
            this.headers.put(key, value);
        }
        return this;
    }

    public HttpRequest setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * The returned response takes over the open connection, and reading its body disconnects it.
     */
    public HttpResponse execute() throws Exception {
        if (url == null)
            throw new IOException("URL is empty");
        openConnection();
        return new HttpResponse(connection);
    }
}
