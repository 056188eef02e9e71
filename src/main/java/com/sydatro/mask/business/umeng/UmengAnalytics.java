package com.sydatro.mask.business.umeng;

/**
 * Umeng analytics calls (init, page views, events). Plain stand-in: analytics is not rebuilt, so
 * every call does nothing and nothing is sent anywhere.
 */
public class UmengAnalytics {

    public static void initAnalytics() {
    }

    public static void startPage(String page) {
    }

    public static void startPageView(String page) {
    }

    public static void onEvent(String event) {
    }

    public static void recordEventValue(String event, String value) {
    }

    public static void recordEventEntities(String event, UmengEntity... entities) {
    }
}
