/*
 * Enum of system-level error codes, from a null context to a memory-info failure.
 */
package mobi.oneway.sdk.common.codes;

public enum SystemError {
    APPLICATION_CONTEXT_NULL,
    AUDIOMANAGER_NULL,
    INVALID_STORAGETYPE,
    COULDNT_GET_STORAGE_LOCATION,
    GETMEMINFO_FAILED
}
