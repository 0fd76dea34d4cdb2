/*
 * Enum of error codes for activity problems, from a null activity to illegal arguments.
 */
package mobi.oneway.sdk.common.codes;

public enum ActivityError {

    ACTIVITY_NULL,
    ACTIVITY_ID,
    GENERIC,
    ORIENTATION,
    SCREENVISIBILITY,
    CORRUPTED_VIEWLIST,
    CORRUPTED_KEYEVENTLIST,
    SYSTEM_UI_VISIBILITY,
    ILLEGAL_ARGUMENTS;
}
