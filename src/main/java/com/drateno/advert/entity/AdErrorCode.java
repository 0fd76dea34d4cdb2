package com.drateno.advert.entity;

/**
 * Why a show failed.
 */
public enum AdErrorCode {
    /** The type's switch in the online configuration is off. */
    SwitchOff,
    /** The type's interval since the last shown ad has not passed. */
    WithinInterval,
    /** No configured channel has an ad ready. */
    NotReady,
    /** The channel could not show its ad. */
    ShowFailed
}
