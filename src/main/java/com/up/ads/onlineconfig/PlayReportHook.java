/*
 * In debug mode, uses reflection to find a setPlayRL method taking a PlayReportListener on the
 * given class. It passes that method a callback that records each report as a DebugConfig event. A
 * null class or disabled debug mode means nothing happens, and any reflection exception is printed
 * and ignored.
 */
package com.up.ads.onlineconfig;

import com.hola.pay.PlayReportListener;
import com.up.ads.event.DebugConfig;

import java.lang.reflect.Method;

class PlayReportHook
{


    // 通过反射在给定类上注册上报回调，仅调试模式下生效
    static void installPlayReportListener(Class clazz)
    {
        if (clazz == null || !DebugConfig.isDebugEnabled())
        {
            return;
        }
        try
        {
            Method playReportListenerSetter =
                    clazz.getDeclaredMethod("setPlayRL", PlayReportListener.class);
            if (playReportListenerSetter != null)
            {
                PlayReportListener callback = new PlayReportListener()
                {
                    @Override
                    public void onReport(String eid, String msg)
                    {
                        // Checked again per report because debug mode can be turned off after the
                        // listener is installed.
                        if (!DebugConfig.isDebugEnabled())
                        {
                            return;
                        }
                        DebugConfig.createEvent(eid, null, null, msg);
                    }
                };
                playReportListenerSetter.setAccessible(true);
                // The Class object is the invoke target, which works only when setPlayRL is
                // static.
                playReportListenerSetter.invoke(clazz, callback);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
