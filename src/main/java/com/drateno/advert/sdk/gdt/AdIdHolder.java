package com.drateno.advert.sdk.gdt;

/**
 * The gdt ids that the gdt channels read from the online configuration. appId is shared by the
 * banner and splash channels, gdtAppId is the interstitial channel's.
 */
public class AdIdHolder {
    /**
     * All five start empty, and nothing here checks that one was set before it is read.
     */
    public static String appId = "";
    public static String bannerId = "";
    public static String splashId = "";
    public static String gdtAppId = "";
    public static String gdtInterstitialId = "";
}
