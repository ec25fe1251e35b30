/*
 * Fetches consent and EU-residency settings from the server and acts on them. syncConsentStatus
 * requests the consent config, stores its flags and message through GdprHelper, and sends the
 * locally saved status back through reportConsentStatus when it differs from the server's.
 * checkEuropeanUnionUser reads an is_eu flag from the server config. It answers a non-null
 * callback with false when offline, on request failure or on a parse error. Each entry point
 * returns without sending a request when Util reports no network.
 */
package com.up.ads.abtest;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.LogUtil;
import com.up.channel.Util;

import org.json.JSONObject;

public class EuConsentManager {

    public static void syncConsentStatus(final Context context) {
        if (!Util.isNetworkAvailable(context)) {
            return;
        }
        HttpRequest.getGdprConfig(new Callback() {

            @Override
            public void onSuccess(Object result) {
                parseConsentResponse((String) result);
            }

            @Override
            public void onFailed(Exception ex) {

            }

            private void parseConsentResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Fields are read in order, and any missing or non-integer key throws into the
                    // catch below. Values already stored stay written: a response lacking msg
                    // still updates GDPR_CHECK and DEVICE_INFO.
                    boolean euConsent = json.getInt("need_validated") == 1;
                    GdprHelper.putBoolean(context, ConsentConstants.GDPR_CHECK, euConsent);

                    boolean deviceInfo = json.getInt("device_info") == 1;
                    // Privacy parameters are removed from the reporter before the false flag is
                    // stored, whenever device_info is anything other than 1.
                    if (!deviceInfo) {
                        EventReporter.removePrivacyParams();
                    }
                    GdprHelper.putBoolean(context, ConsentConstants.DEVICE_INFO, deviceInfo);

                    String message = json.getString(StringTable.MSG);
                    GdprHelper.putString(context, ConsentConstants.MESSAGE, message);

                    // push the locally chosen status when the server's differs
                    int localStatus = GdprHelper.getInt(context, ConsentConstants.LOCAL_STATUS);
                    int remoteStatus = json.getInt("m_status");
                    // A local status of 0 is never pushed, which matches the zero check in
                    // reportConsentStatus. For example, local 2 against remote 1 sends 2, while
                    // local 0 sends nothing.
                    if (localStatus != remoteStatus && localStatus != 0) {
                        reportConsentStatus(context, localStatus);
                    }
                } catch (Throwable t) {

                }
            }

        });
    }

    public static void reportConsentStatus(final Context context, int status) {
        if (!Util.isNetworkAvailable(context)) {
            return;
        }
        // A stored status of 0 produces no request, so callers need not filter it themselves.
        if (status == 0) {
            return;
        }
        HttpRequest.saveGdprConfig(status);
    }

    public static void checkEuropeanUnionUser(final Context context, final UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack) {
        if (!Util.isNetworkAvailable(context)) {
            if (callBack != null) {
                callBack.isEuropeanUnionUser(false);
            }
            return;
        }
        HttpRequest.getServerConfig(new Callback() {

            @Override
            public void onSuccess(Object result) {
                parseEuResponse((String) result);
            }

            @Override
            public void onFailed(Exception ex) {
                if (callBack != null) {
                    callBack.isEuropeanUnionUser(false);
                }
            }

            private void parseEuResponse(String response) {
                try {
                    LogUtil.debug("==> xxx, checkIsEuropeanUnionUser:" + response);
                    JSONObject json = new JSONObject(response);
                    // Only an is_eu value of exactly 1 counts as an EU user; 0, 2 or any other
                    // integer gives false.
                    boolean value = json.getInt("is_eu") == 1;
                    if (callBack != null) {
                        callBack.isEuropeanUnionUser(value);
                    }
                } catch (Throwable t) {
                    // A malformed body or a missing is_eu key still answers the callback, with
                    // false.
                    if (callBack != null) {
                        callBack.isEuropeanUnionUser(false);
                    }
                }
            }

        });
    }

}
