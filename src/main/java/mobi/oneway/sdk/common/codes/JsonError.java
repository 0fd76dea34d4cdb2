/*
 * Enum with the single error code JSON_ERROR, for JSON failures.
 */
package mobi.oneway.sdk.common.codes;

public enum JsonError {
    JSON_ERROR
}
