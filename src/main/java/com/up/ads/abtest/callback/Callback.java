/*
 * A generic result callback: onSuccess delivers a value of type T, and onFailed delivers the
 * exception.
 */
package com.up.ads.abtest.callback;

public interface Callback<T> {
    void onSuccess(T t);

    void onFailed(Exception e);
}
