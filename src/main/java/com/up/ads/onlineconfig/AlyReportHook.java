/*
 * In debug mode, uses reflection to find a setPlayRL method taking a ZFReportListener on the given
 * class. It hands that method a callback that turns each report into a DebugConfig event. A null
 * class or disabled debug mode makes the call a no-op, and any reflection exception is printed and
 * swallowed.
 */
package com.up.ads.onlineconfig;

import com.aly.zflog.ZFReportListener;
import com.up.ads.event.DebugConfig;

import java.lang.reflect.Method;

class AlyReportHook
{
    // 通过反射在给定类上注册上报回调，仅调试模式下生效
    static void installReportListener(Class clazz) {
        if (clazz == null || !DebugConfig.isDebugEnabled())
        {
            return;
        }
        try
        {
            Method playReportListenerSetter =
                    clazz.getDeclaredMethod("setPlayRL", ZFReportListener.class);
            if (playReportListenerSetter != null)
            {
                ZFReportListener callback = new ZFReportListener()
                {
                    @Override
                    public void onReport(String eid, String msg)
                    {
                        // Debug mode is checked again on each report, so reports stop if debugging
                        // is switched off after install.
                        if (!DebugConfig.isDebugEnabled())
                        {
                            return;
                        }
                        DebugConfig.createEvent(eid, null, null, msg);
                    }
                };
                playReportListenerSetter.setAccessible(true);
                // The Class object is passed as the invoke target, which reflection ignores only
                // for a static method.
                playReportListenerSetter.invoke(clazz, callback);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
