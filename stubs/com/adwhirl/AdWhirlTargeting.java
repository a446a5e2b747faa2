/*
 * Stand-in for the AdWhirl ad service's targeting, which can't be had here: it keeps the setting
 * the app gives and targets no ad.
 */
package com.adwhirl;

public class AdWhirlTargeting {

    private static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdWhirlTargeting.testMode = testMode;
    }
}
