package mobi.oneway.sdk;

/**
 * The errors the SDK and the page report; the page names them by these names.
 */
public enum OnewaySdkError {
    /**
     * Matched by name against the page's errors, so keep the names unchanged.
     */
    INITIALIZE_FAILED,
    INVALID_ARGUMENT,
    SHOW_ERROR,
    TIMEOUT
}
