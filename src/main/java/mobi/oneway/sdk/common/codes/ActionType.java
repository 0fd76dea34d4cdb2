/*
 * Enum holding the single code ACTION, with no fields or behaviour.
 */
package mobi.oneway.sdk.common.codes;

public enum ActionType {
    ACTION
}
