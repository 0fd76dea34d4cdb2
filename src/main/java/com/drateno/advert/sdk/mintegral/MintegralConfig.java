package com.drateno.advert.sdk.mintegral;

/**
 * The Mintegral unit ids that the mintegral_gp channels read from the online configuration.
 */
public class MintegralConfig {
    /**
     * Both start empty, and nothing here checks that they were set.
     */
    public static String interstitialUnitId = "";
    public static String rewardUnitId = "";
}
