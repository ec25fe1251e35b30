/*
 * Single no-argument callback signalling that some operation has completed.
 */
package com.up.ads.onlineconfig;

public interface OnFinishListener
{
    void onFinish();
}
