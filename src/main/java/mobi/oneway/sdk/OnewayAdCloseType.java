package mobi.oneway.sdk;

/**
 * How an ad ended, as the page names it.
 */
public enum OnewayAdCloseType {
    /**
     * The page sends these names, so renaming a constant breaks the match.
     */
    COMPLETED,
    SKIPPED,
    ERROR
}
