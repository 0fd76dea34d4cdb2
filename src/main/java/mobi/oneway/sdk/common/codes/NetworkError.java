/*
 * Enum of network failure codes: bad or unknown host, unexpected exception, timeout.
 */
package mobi.oneway.sdk.common.codes;

public enum NetworkError {

    INVALID_HOST,
    UNKNOWN_HOST,
    UNEXPECTED_EXCEPTION,
    TIMEOUT
}
