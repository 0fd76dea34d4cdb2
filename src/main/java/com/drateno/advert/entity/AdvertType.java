package com.drateno.advert.entity;

/**
 * The ad types. Each one's online configuration is {@code Platform_<name>Ad} and its channels are
 * in the package {@code com.drateno.advert.<name in lower case>.channel}.
 */
public enum AdvertType {
    /**
     * AdvertManager builds the configuration name as "Platform_" + name + "Ad", so each name must
     * match an AdConfig.AdPlatform.
     */
    Interstitial, Video, Banner, Splash, Native
}
