/*
 * Forwards an ad event to a helper class found by reflection, so this code builds and runs whether
 * or not that helper is packaged. The ad code, result and type go into a string map, passed with
 * the event name to eventAppsflyer on a fresh instance.
 */
package com.drateno.advert.analytics;

import android.content.Context;

import com.drateno.util.common.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerAnalytics {

    public static void sendAppsflyerEvent(Context context,String name,String adCode,String result,String type){
        Logger.info("Yodo1AnalyticsForAppsflyer  AF_Event");
        String appsflyer = "com.drateno.android.sdk.helper.Yodo1AnalyticsHelper";
        Map<String, String> values = new HashMap<>();
        values.put("AdvertCode",adCode);
        values.put("Result",result);
        values.put("Type",type);

        try {
            Class<?> appsflyerClazz = Class.forName(appsflyer);
            Method eventMethod = appsflyerClazz.getMethod("eventAppsflyer",String.class, Map.class);
            Object appsflyerObject = appsflyerClazz.newInstance();
            eventMethod.invoke(appsflyerObject, name, values);
        } catch (Exception e) {
           Logger.info("Drateno 没有引入Appsflyer统计");
        }
    }
}
