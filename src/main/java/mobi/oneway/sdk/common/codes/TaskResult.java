/*
 * Enum with two task outcomes, COMPLETE or FAILED.
 */
package mobi.oneway.sdk.common.codes;

public enum TaskResult {
    COMPLETE,
    FAILED
}
