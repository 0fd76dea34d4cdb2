package mobi.oneway.sdk;

/**
 * A placement's state, as the page names it.
 */
public enum OnewayPlacementState {
    /**
     * The page sends these names, so renaming a constant breaks the match.
     */
    NOT_AVAILABLE,
    WAITING,
    READY,
    NO_FILL
}
