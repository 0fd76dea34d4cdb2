package mobi.oneway.sdk.common.bridge;

/**
 * The standard status after executing an invocation
 */
public enum ResultStatus {
    /**
     * The status when the invocation is success
     */
    OK,

    /**
     * The status when the invocation failed
     */
    ERROR
}
