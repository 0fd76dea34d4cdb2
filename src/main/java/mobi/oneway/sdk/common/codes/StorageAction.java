/*
 * Enum of storage operations: set, delete, clear, write, read and init.
 */
package mobi.oneway.sdk.common.codes;

public enum StorageAction {
    SET,
    DELETE,
    CLEAR,
    WRITE,
    READ,
    INIT
}
