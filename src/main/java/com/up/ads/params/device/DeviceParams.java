/*
 * Builds once, and then reuses, the query parameters for a GET to SdkInfo's device URL. They
 * include device ids, the SDK and client versions, app id, channel info, an optional GAID and an
 * encrypted ext JSON. Fields come from AnalysisKeyProvider and from the controller's shared
 * session state.
 */
package com.up.ads.params.device;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.analysis.AnalysisController;
import com.up.ads.analysis.prefs.AnalysisPrefs;
import com.up.ads.net.HttpGetter;
import com.up.ads.core.env.config.SdkInfo;
import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.util.AnalysisKeyProvider;
import com.up.ads.core.log.Logger;
import com.up.ads.core.util.crypto.Encryptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParams extends HttpGetter {

    private Map cachedParams;

    @Override
    public String getUrl() {
        return SdkInfo.getDeviceUrl();
    }

    @Override
    public boolean canRetry() {
        // Allows up to six retries, provided the controller reports itself enabled.
        return getRetryCount() < 6 && AnalysisController.getInstance().isEnabled();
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
        // The map is cached after the first full build, so later changes to the session, such as
        // the privacy flag, do not reach it.
        if (cachedParams == null) {
            Map<String, String> map = new ConcurrentHashMap<String, String>();
            Context context = AnalysisController.getInstance().getContext();
            String deviceId = AnalysisKeyProvider.getDeviceId(context);
            putParam(map, "deviceId", deviceId);

            if (DebugConfig.debugEnabled) {
                Logger.log("====> xxx, deviceid:" + deviceId);
                Logger.log("====> xxx, deviceid:" + deviceId);
            }

            String imsi = AnalysisKeyProvider.getImsi(context);
            putParam(map, "imsi", imsi);
            // Makes sure preferences are initialised before getOpenId runs, in case this code runs
            // before the controller's own initialisation.
            if (!AnalysisPrefs.isReady()) {
                AnalysisPrefs.init(context);
            }
            String openId = AnalysisKeyProvider.getOpenId();

            if (DebugConfig.debugEnabled) {
                Logger.log("====> xxx, openid:" + openId);
                Logger.log("====> xxx, openid:" + openId);
            }

            putParam(map, "openid", openId);
            putParam(map, "sdkVer", "3201");
            String channel = AnalysisController.getInstance().getSessionState().channel;
            String pinfo = AnalysisKeyProvider.getPinfo(AnalysisController.getInstance().getSessionState().appId, channel);
            putParam(map, "pinfo", pinfo);
            int version = AnalysisController.getInstance().getSessionState().version;
            putParam(map, "clientVer", String.valueOf(version));
            String vName = AnalysisKeyProvider.getClientVerName(context);
            map.put("clientVerName", vName);
            putParam(map, "pid", AnalysisController.getInstance().getSessionState().appId);

            // An empty GAID is read a second time after a 300 ms sleep on the calling thread; if
            // it is still empty the gaid parameter is left out.
            String gaid = AnalysisKeyProvider.getGaid(context);

            if (TextUtils.isEmpty(gaid)) {
                try {
                    Logger.log("====> xxx, gaid wait");
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                gaid = AnalysisKeyProvider.getGaid(context);
            }

            if (DebugConfig.debugEnabled) {
                Logger.log("====> xxx, gaid:" + gaid);
                Logger.log("====> xxx, gaid:" + gaid);

                Logger.log("====> xxx, disable:" + AnalysisController.getInstance().getSessionState().disableAccessPrivacy);
                Logger.log("====> xxx, disable:" + AnalysisController.getInstance().getSessionState().disableAccessPrivacy);
            }
            if (!TextUtils.isEmpty(gaid)) {
                putParam(map, "gaid", gaid);
            }

            try {
                // Brand, model and screen size are included only while access to privacy info is
                // enabled; the OS version is always included. The JSON text is encrypted before it
                // is added as ext.
                JSONObject ext = new JSONObject();
                if (!AnalysisController.getInstance().getSessionState().disableAccessPrivacy) {
                    ext.put("b", AnalysisKeyProvider.getBrand());
                    ext.put("m", AnalysisKeyProvider.getModel());
                    ext.put("w", AnalysisKeyProvider.getScreenWidth(context));
                    ext.put("h", AnalysisKeyProvider.getScreenHeight(context));
                }
                ext.put("aov", AnalysisKeyProvider.getOsVersion());
                String extStr = ext.toString();
                extStr = Encryptor.encrypt(extStr);
                putParam(map, "ext", extStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Assigned only after every parameter is in place, so a thread that sees a non-null
            // cache sees a complete map.
            cachedParams = map;
        }
        return cachedParams;
    }
}
