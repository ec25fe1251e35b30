/*
 * Builds the query parameters for a GET to SdkInfo's extra URL: pid, ver, sdk_ver and ch, all
 * taken from the controller's shared session state except the fixed SDK version.
 */
package com.up.ads.params.base;

import com.up.ads.analysis.AnalysisController;
import com.up.ads.net.HttpGetter;
import com.up.ads.core.env.config.SdkInfo;

import java.util.HashMap;
import java.util.Map;

public class ExtraParams extends HttpGetter {

    private Map<String, String> cachedParams;

    @Override
    public String getUrl() {
        return SdkInfo.getExtraUrl();
    }

    @Override
    public boolean canRetry() {
        // Allows a retry while fewer than three have been made and the controller reports itself
        // enabled.
        return getRetryCount() < 3 && AnalysisController.getInstance().isEnabled();
    }

    @Override
    public boolean isPost() {
        return false;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public boolean allowsNullParams() {
        return false;
    }

    @Override
    public Map getParams() {
        // Built on the first call and then reused, so values read before loading finished stay
        // cached; a throwable midway leaves the partial map in place.
        if (cachedParams == null) {
            cachedParams = new HashMap<String, String>();
            try {
                String appId = AnalysisController.getInstance().getSessionState().appId;
                putParam(cachedParams, "pid", appId);
                int version = AnalysisController.getInstance().getSessionState().version;
                putParam(cachedParams, "ver", String.valueOf(version));
                putParam(cachedParams, "sdk_ver", String.valueOf(3201));
                String channel = AnalysisController.getInstance().getSessionState().channel;
                putParam(cachedParams, "ch", channel);
            } catch (Throwable e) {
            }
        }
        return cachedParams;
    }

}
