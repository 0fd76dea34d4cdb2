/*
 * Enum of module names a bridge call can target, from UNIT to INTENT.
 */
package mobi.oneway.sdk.common.codes;

public enum BridgeModule {

    UNIT,
    PLAYER,
    HTTP,
    RESOLVE,
    BUFFER,
    NETWORK,
    STORE,
    BROADCAST,
    DOWNLOAD,
    INTENT;

}
