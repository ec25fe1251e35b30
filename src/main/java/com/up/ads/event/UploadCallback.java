/*
 * Receives whether an online debug report upload succeeded.
 */
package com.up.ads.event;

interface UploadCallback {

    void onResult(boolean success);

}
