/*
 * Stand-in for the AdWhirl ad service's manager, which can't be had here: it keeps the setting the
 * app gives and fetches no ad configuration.
 */
package com.adwhirl;

public class AdWhirlManager {

    private static long configExpireTimeout;

    public static void setConfigExpireTimeout(long timeout) {
        configExpireTimeout = timeout;
    }
}
