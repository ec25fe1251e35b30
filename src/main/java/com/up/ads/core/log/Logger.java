/*
 * Routes analytics log messages to LogUtil at debug level.
 */
package com.up.ads.core.log;

import com.up.ads.tool.LogUtil;

public class Logger {

    public static void log(String message) {
        LogUtil.debug(message);
    }
}
