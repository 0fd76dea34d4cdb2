/*
 * Enum of download error codes: file, caching, JSON and connectivity failures.
 */
package mobi.oneway.sdk.common.codes;

public enum DownloadError {

    FILE_IO_ERROR,
    FILE_NOT_FOUND,
    FILE_ALREADY_CACHING,
    NOT_CACHING,
    JSON_ERROR,
    NO_INTERNET
}
