/*
 * Holds two mutable static ad unit ids shared process-wide; both start empty.
 */
package com.drateno.advert.altavel;

public class AdIds {

    public static String interstitialId = "";
    public static String videoId = "";

}
