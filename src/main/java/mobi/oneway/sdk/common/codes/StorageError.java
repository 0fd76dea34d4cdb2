/*
 * Enum of storage failure codes for setting, getting, deleting, clearing and writing.
 */
package mobi.oneway.sdk.common.codes;

public enum StorageError {
    COULDNT_SET_VALUE,
    COULDNT_GET_VALUE,
    COULDNT_WRITE_STORAGE_TO_CACHE,
    COULDNT_CLEAR_STORAGE,
    COULDNT_GET_STORAGE,
    COULDNT_DELETE_VALUE
}
