/*
 * Callback for a batch's send result and for asking whether the network is up.
 */
package com.up.ads.http.request;

/**
 * 请求状态观察者
 */
public interface RequestListener {
    void onRequestComplete(RequestBatch request, boolean sendSucceed);
    boolean isNetworkConnected();
}
