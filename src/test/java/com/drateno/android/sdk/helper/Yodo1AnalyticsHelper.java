package com.drateno.android.sdk.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The analytics helper that AppsflyerAnalytics reaches by reflection, here recording each event as
 * "name AdvertCode Result Type".
 */
public class Yodo1AnalyticsHelper {
    public static final List<String> events = new ArrayList<>();

    /**
     * The method keeps this name and signature for the reflective lookup. A missing value appears
     * as "null" in the line.
     */
    public void eventAppsflyer(String name, Map<String, String> values) {
        events.add(name + " " + values.get("AdvertCode") + " " + values.get("Result") + " " + values.get("Type"));
    }
}
