/*
 * Process-wide static holder: a string-keyed object map for passing values between screens, plus
 * fixed getters for ad and analytics IDs. init must run before getObject or putObject, because the
 * map exists only after it; later calls keep existing entries. The map is not synchronized.
 */
package com.lantarix.best.birdsounds;

import java.util.HashMap;
import java.util.Map;

public class MyValues {

    private static Map<String, Object> values;
    private static final String AD_BANNER_UNIT_ID = "YOUR_AD_BANNER_UNIT_ID";
    private static final String AD_INTERS_UNIT_ID = "YOUR_AD_INTERSTITIAL_UNIT_ID";
    private static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";

    public static void init() {

        if (values == null) {
            values = new HashMap<>();
        }
    }

    public static Object getObject(String key) {
        return values.get(key);
    }

    public static void putObject(Object value, String key) {
        values.put(key, value);
    }

    public static String GetAdBannerID() {
        return AD_BANNER_UNIT_ID;
    }

    public static String GetAdIntersID() {
        return AD_INTERS_UNIT_ID;
    }

    public static String GetAnalyticsID() {
        return ANALYTICS_ID;
    }

}
