/*
 * Enum of the two events for a download confirmation being shown or closed.
 */
package mobi.oneway.sdk.common.codes;

public enum DownloadConfirmEvent {

    DOWNLOAD_CONFIRM_SHOWN,
    DOWNLOAD_CONFIRM_CLOSED
}
