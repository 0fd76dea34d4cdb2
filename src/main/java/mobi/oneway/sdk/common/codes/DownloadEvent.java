/*
 * Enum of download event names, for general downloads and for APK downloads.
 */
package mobi.oneway.sdk.common.codes;

public enum DownloadEvent {

    DOWNLOAD_STARTED,
    DOWNLOAD_PROGRESS,
    DOWNLOAD_END,
    DOWNLOAD_STOPPED,
    DOWNLOAD_ERROR,
    DOWNLOAD_APK_FINISH,

    DOWNLOAD_APK_START,
    DOWNLOAD_APK_ERROR

}
