/*
 * Receives the body and HTTP status of a finished HttpGetter request.
 */
package com.up.ads.net;

/**
 * 请求回调
 */
public interface ResponseCallback {

    void onResponse(String result, int code);
}
