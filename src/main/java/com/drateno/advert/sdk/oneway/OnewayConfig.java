package com.drateno.advert.sdk.oneway;

/**
 * The Oneway publish id that the oneway channels read from the online configuration.
 */
public class OnewayConfig {
    /**
     * Overwritten on every OnewayInitHelper.init call, even when the value is empty.
     */
    public static String publishId = "";
}
