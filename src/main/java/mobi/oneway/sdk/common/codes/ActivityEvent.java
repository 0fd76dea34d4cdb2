/*
 * Enum of activity lifecycle, key-press, close and splash-removal event names.
 */
package mobi.oneway.sdk.common.codes;

public enum ActivityEvent {

    ON_START,
    ON_CREATE,
    ON_RESUME,
    ON_DESTROY,
    ON_PAUSE,
    KEY_DOWN,
    ON_RESTORE,
    ON_STOP,
    ON_STORE_CLOSE,
    ON_FEEDVIEW_CLOSE,

    ON_SPLASH_REMOVED;
}
