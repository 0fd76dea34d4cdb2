package mobi.oneway.sdk.common.util;

/**
 * A class to hold the private static constants used by the {@link Base64}
 */
class Base64Constants {

    /**
     * The standard 64-character Base64 alphabet; a character's index is its 6-bit value.
     */
    static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Padding character
     */
    static char PADDING = '=';

}
