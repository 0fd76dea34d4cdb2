/*
 * Enum of connectivity states: connected, disconnected, or a network change.
 */
package mobi.oneway.sdk.common.codes;

public enum NetworkState {
    CONNECTED,
    DISCONNECTED,
    NETWORK_CHANGE
}
