/*
 * Enum of the states a download can report, from INIT to WARNED.
 */
package mobi.oneway.sdk.common.codes;

public enum DownloadStatus {
    INIT,
    STARTED,
    PROGRESS,
    COMPLETED,
    WAITING,
    ERROR,
    PAUSED,
    CANCELED,
    WARNED
}
