/*
 * Enum with one error code, for a failure to map headers.
 */
package mobi.oneway.sdk.common.codes;

public enum HeaderMappingError {
    MAPPING_HEADERS_FAILED
}
