/*
 * Enum of video player error codes: null view, prepare failure, API level.
 */
package mobi.oneway.sdk.common.codes;

public enum PlayerError {

    VIDEOVIEW_NULL,
    PREPARE,
    API_LEVEL_ERROR
}
