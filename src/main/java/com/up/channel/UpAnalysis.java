/*
 * Forwards analytics calls such as event logging, id lookups, privacy and debug switches, and
 * initialization to whichever analysis SDK facade is present. Each method first asks
 * Util.analysisSdkExists. If that is true, it calls OldSdkFacade and/or NewSdkFacade, depending on
 * which of their classes load. Otherwise it calls SdkFacade, because Util.analysisCoreSdkExists
 * returns true. The only shared state is the static initialized flag, which init sets once so that
 * later init calls skip the facade setup.
 */
package com.up.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.report.keys.StringConstants;
import com.up.ads.tool.LogUtil;
import com.up.ads.tool.common.NewSdkFacade;
import com.up.ads.tool.common.OldSdkFacade;
import com.up.ads.tool.common.SdkFacade;

import java.util.List;
import java.util.Map;

public class UpAnalysis {

    /**
     * Sdk是否被初始化
     */
    private static boolean initialized;

    /**
     * Counts an event with the given key.
     *
     * @param key Key to identify the Counter
     */
    public static void count(Context context, String key) {
        // If both SDKs are bundled, both facades receive the event. SdkFacade is used only when
        // neither the old nor the new class is found.
        if (Util.analysisSdkExists()) {
            if (Util.analysisOldExists()) {
                OldSdkFacade.count(key);
            }
            if (Util.analysisNewExists()) {
                NewSdkFacade.count(key);
            }
        } else if (Util.analysisCoreSdkExists()) {
            SdkFacade.count(key);
        }
    }

    /**
     * 设置不再访问敏感数据
     */
    public static void disableAccessPrivacyInformation() {
        // The catch of Throwable means a failing facade call is printed and swallowed rather than
        // thrown to the caller, unlike count and the log methods, which have no catch.
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    OldSdkFacade.disableAccessPrivacy();
                }

                if (Util.analysisNewExists()) {
                    NewSdkFacade.disableAccessPrivacy();
                }
            } else if (Util.analysisCoreSdkExists()) {
                SdkFacade.disableAccessPrivacy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置调试模式, 只在 ifDebug 为 true 时生效
     */
    public static void enableDebugMode(boolean ifDebug) {
        // Returning at once on false means this method can switch debug mode on but never off.
        if (!ifDebug) return;
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    OldSdkFacade.enableDebugMode(ifDebug);
                }
                if (Util.analysisNewExists()) {
                    NewSdkFacade.setDebugMode(ifDebug);
                }
            } else if (Util.analysisCoreSdkExists()) {
                SdkFacade.setDebugMode(ifDebug);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id from the active facade, or "" when no facade gives a value.
     */
    public static String getAId(Context context) {
        String s = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    s = OldSdkFacade.getAdId(context);
                }
                if (Util.analysisNewExists()) {
                    // When both SDKs are present, the new facade's value overwrites the old one's.
                    s = NewSdkFacade.getAdId(context);
                }
            } else if (Util.analysisCoreSdkExists()) {
                s = SdkFacade.getAId(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure, returns whatever s held before the throw: either "" or the old facade's
            // value if only the new call failed.
            return s;
        }
        // A null from a facade falls through to the return of "" below. For example, getAdId
        // returning null yields "".
        if (s != null) {
            return s;
        }
        try {
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Same pattern as getAId: new overrides old, null becomes "", and on failure the last assigned
     * value is returned.
     */
    public static String getCustomerId() {
        String cm = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    cm = OldSdkFacade.getCustomerId();
                }
                if (Util.analysisNewExists()) {
                    cm = NewSdkFacade.getCustomerId();
                }
            } else if (Util.analysisCoreSdkExists()) {
                cm = SdkFacade.getCustomerId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return cm;
        }
        if (cm != null) {
            return cm;
        }
        try {
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cm;
    }

    /**
     * Same pattern as getAId, applied to the device id.
     */
    public static String getDId(Context context) {
        String dv = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    dv = OldSdkFacade.getDeviceId(context);
                }
                if (Util.analysisNewExists()) {
                    dv = NewSdkFacade.getDeviceId(context);
                }
            } else if (Util.analysisCoreSdkExists()) {
                dv = SdkFacade.getDeviceId(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return dv;
        }
        if (dv != null) {
            return dv;
        }
        try {
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dv;
    }

    public static String getOpenId(Context context) {
        String openId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    openId = OldSdkFacade.getOpenId(context);
                }
                if (Util.analysisNewExists()) {
                    openId = NewSdkFacade.getOpenId(context);
                }
            } else if (Util.analysisCoreSdkExists()) {
                openId = SdkFacade.getOpenId(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // There is no null check here, unlike getAId, so a null from a facade is returned as is. A
        // failure is printed and the last assigned value is returned.
        return openId;
    }

    public static String getProductId(Context context) {
        String productId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    productId = OldSdkFacade.getProductId(context);
                } else if (Util.analysisNewExists()) {
                    productId = NewSdkFacade.getProductId();
                }
            } else if (Util.analysisCoreSdkExists()) {
                productId = SdkFacade.getProductId();
            }
        } catch (Throwable e) {
        }
        // Any Throwable is dropped without printing, so "" or the value assigned before the
        // failure comes back.
        return productId;
    }

    public static String getUserId() {
        String cm = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisOldExists()) {
                    cm = OldSdkFacade.getUserId();
                } else if (Util.analysisNewExists()) {
                    // Reached only when the old SDK class is absent, so with both present the old
                    // facade's user id is used.
                    cm = NewSdkFacade.getUserId();
                }
            } else if (Util.analysisCoreSdkExists()) {
                cm = SdkFacade.getUserId();
            }
        } catch (Throwable e) {
        }
        return cm;
    }

    /**
     * The context is ignored; the call goes straight to getUserId().
     */
    public static String getUserId(Context context) {
        return getUserId();
    }

    public static void init(Context context, String key, String chan) {
        // A null context throws NullPointerException here, before any SDK check or flag test.
        Context appContext = context.getApplicationContext();
        if (Util.analysisSdkExists()) {
            // Runs only once, and only when key and chan are both non-empty (TextUtils.isEmpty
            // counts null and "" as empty). For example, init(ctx, "k", "") changes nothing and
            // initialized stays false.
            if (!initialized && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(chan)) {

                if (Util.analysisOldExists()) {
                    OldSdkFacade.init(appContext, key, chan);
                }
                if (Util.analysisNewExists()) {
                    NewSdkFacade.init(appContext, key, chan);
                }
                // There is no catch around the facade calls, so if one throws, the exception
                // reaches the caller and initialized stays false, letting a later call try again.
                initialized = true;
                Log.i(LogUtil.tag, StringConstants.INIT_STATE_LOG + initialized);
            }
        } else if (Util.analysisCoreSdkExists()) {
            // This branch logs on every call, even when already initialized, while the old/new
            // branch logs only when it actually initializes.
            Log.i(LogUtil.tag, StringConstants.CORE_SDK_LOG);
            if (!initialized && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(chan)) {
                SdkFacade.init(appContext, key, chan, Flags.ENABLED);
                initialized = true;
            }
            Log.i(LogUtil.tag, StringConstants.CORE_INIT_STATE_LOG + initialized);
        }
    }

    /**
     * Logs an event with the given key.
     *
     * @param key
     */
    public static void log(Context context, String key) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisOldExists()) {
                // A null parameters argument is passed to the old and new facades, while the core
                // path has a one-argument log.
                OldSdkFacade.log(key, null);
            }
            if (Util.analysisNewExists()) {
                NewSdkFacade.log(key, null);
            }
        } else if (Util.analysisCoreSdkExists()) {
            SdkFacade.log(key);
        }
    }

    /**
     * Logs an event with the given key and parameters.
     *
     * @param key
     * @param parameters
     */
    public static void log(Context context, String key, String parameters) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisOldExists()) {
                OldSdkFacade.log(key, parameters);
            }
            if (Util.analysisNewExists()) {
                NewSdkFacade.log(key, parameters);
            }
        } else if (Util.analysisCoreSdkExists()) {
            SdkFacade.log(key, parameters);
        }
    }

    /**
     * Logs an event carrying a list of key-value maps, passing the list unchanged to each active
     * facade.
     */
    public static void log(Context context, String key, List<Map<String, String>> list) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisOldExists()) {
                OldSdkFacade.logList(key, list);
            }
            if (Util.analysisNewExists()) {
                NewSdkFacade.logList(key, list);
            }
        } else if (Util.analysisCoreSdkExists()) {
            SdkFacade.logList(key, list);
        }
    }

    /**
     * Logs an event with the given key and key-value parameters.
     *
     * @param key
     * @param parameters
     */
    public static void log(Context context, String key, Map<String, String> parameters) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisOldExists()) {
                OldSdkFacade.logMap(key, parameters);
            }
            if (Util.analysisNewExists()) {
                NewSdkFacade.logMap(key, parameters);
            }
        } else if (Util.analysisCoreSdkExists()) {
            SdkFacade.logMap(key, parameters);
        }
    }

    /**
     * Stores the customer id in each active facade; getCustomerId reads it back through the same
     * routing.
     */
    public static void setCustomerId(String customerId) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisOldExists()) {
                OldSdkFacade.setCustomerId(customerId);
            }
            if (Util.analysisNewExists()) {
                NewSdkFacade.setCustomerId(customerId);
            }
        } else if (Util.analysisCoreSdkExists()) {
            SdkFacade.setCustomerId(customerId);
        }
    }
}
