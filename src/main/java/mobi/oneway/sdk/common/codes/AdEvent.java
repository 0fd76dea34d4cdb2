/*
 * Enum of ad lifecycle event names, in lowercase, from ready to error.
 */
package mobi.oneway.sdk.common.codes;

public enum AdEvent {
    ready,
    start,
    click,
    finish,
    close,
    error;
}
