/*
 * Reads the stored privacy consent state through GdprHelper and interprets it. The stored status
 * is an int compared with the ordinals of the nested enum. init passes the application context to
 * device info, the decoder and the base event parameters.
 */
package com.up.ads.tool;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.DeviceInfo;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;

public class AccessPrivacyInfoManager {

    public static void init(Context context) {
        // Each component gets the application context, not the context that was passed in.
        DeviceInfo.init(context.getApplicationContext());
        UpDecode.initWithContext(context.getApplicationContext());
        EventReporter.collectBaseParams();
    }

    public static boolean isGetGaidAllowed(Context context) {
        // Returns true when no value has been stored.
        return GdprHelper.getBoolean(context, ConsentConstants.gaidAllowed, true);
    }

    /**
     * Maps the stored status as follows: Defined gives false, Accepted gives true, and Unkown
     * gives true only when the GDPR check flag is false. Any other value, or a null context, gives
     * false.
     */
    public static boolean isPrivacyInfoAccepted(Context context) {
        boolean ret = false;

        if (context != null) {
            int privacyStatus = GdprHelper.getInt(context, ConsentConstants.privacyStatus);
            if (privacyStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined.ordinal()) {
                ret = false;
            } else if (privacyStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted.ordinal()) {
                ret = true;
            } else if (privacyStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown.ordinal()) {
                boolean withGDPR = GdprHelper.getBoolean(context, ConsentConstants.gdprCheck, false);
                if (!withGDPR) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }

        return ret;
    }

    public static boolean isPrivacyInfoDefined(Context context) {
        boolean ret = false;
        // True only when the stored status equals the Defined ordinal; a null context gives false.
        if (context != null && GdprHelper.getInt(context, ConsentConstants.privacyStatus) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined.ordinal()) {
            ret = true;
        }
        return ret;
    }

    public static boolean isPrivacyInfoNeedAsk(Context context) {
        boolean ret = false;

        if (context != null) {
            boolean withGDPR = GdprHelper.getBoolean(context, ConsentConstants.gdprCheck, false);
            int privacyStatus = GdprHelper.getInt(context, ConsentConstants.privacyStatus);
            // Asking is needed only when the GDPR check is on and no choice has been stored,
            // meaning the status is still Unkown.
            if (withGDPR && privacyStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown.ordinal()) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Statuses are stored as ordinals, so reordering these constants would change the meaning of
     * values already saved.
     */
    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusUnkown, UPAccessPrivacyInfoStatusAccepted, UPAccessPrivacyInfoStatusDefined;

        /**
         * An out-of-range id, such as 3 or -1, throws while indexing. The catch maps it to Unkown,
         * and the finally block returns ret.
         */
        public static UPAccessPrivacyInfoStatusEnum valueOf(int id) {
            UPAccessPrivacyInfoStatusEnum ret = null;
            try {
                ret = UPAccessPrivacyInfoStatusEnum.values()[id];
            } catch (Throwable e) {
                ret = UPAccessPrivacyInfoStatusUnkown;
            } finally {
                return ret;
            }
        }
    }
}
