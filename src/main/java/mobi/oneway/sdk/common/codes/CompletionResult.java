/*
 * Enum with two outcomes, COMPLETE or FAILED, for finished work.
 */
package mobi.oneway.sdk.common.codes;

public enum CompletionResult {
    COMPLETE,
    FAILED
}
