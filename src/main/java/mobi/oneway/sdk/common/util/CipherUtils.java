package mobi.oneway.sdk.common.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Supports the common frequently used ciphers
 *
 */

public class CipherUtils {

    /**
     * Initialized ciphers keyed by key, IV and mode, so each combination is set up once and
     * reused.
     */
    private static final Map<String, Cipher> cipherCache = new ConcurrentHashMap<>();

    /**
     * Encrypts the text using AES in CBC mode with PKCS5Padding padding
     *
     * @param text The text to be encrypted
     * @param key The secret key for the encryption
     * @param iv The initial vector
     * @return encrypted text
     * @throws UnsupportedEncodingException if utf-8 encoding is not supported
     * @throws NoSuchPaddingException if padding scheme is not supported
     * @throws NoSuchAlgorithmException if the algorithm is not found
     * @throws InvalidAlgorithmParameterException if expected parameter is not supplied
     * @throws IllegalBlockSizeException if illegal block size occurs
     * @throws BadPaddingException if invalid padding bit is detected
     * @throws InvalidKeyException if the secret key is invalid
     */
    public static String encrypt(String text, String key, String iv)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 根据KEY和IV变换
        String[] keyAndIv = deriveKeys(key, iv);
        // Both directions derive key and IV the same way, so text decrypts only with the same key
        // and iv it was encrypted with.
        return encryptWithKey(text, keyAndIv[0], keyAndIv[1]);
    }

    /**
     * Decrypt the cipher text using AES in CBC mode with PKCS5Padding padding
     *
     * @param text The cipher text
     * @param key The secret key
     * @param iv  The initial vector
     * @return The raw text after the decryption
     * @throws UnsupportedEncodingException if utf-8 is not supported
     * @throws NoSuchPaddingException if padding scheme is not supported
     * @throws NoSuchAlgorithmException if the algorithm is not found
     * @throws InvalidAlgorithmParameterException if expected parameter is not supplied
     * @throws IllegalBlockSizeException if illegal block size occurs
     * @throws BadPaddingException if invalid padding bit is detected
     * @throws InvalidKeyException if the secret key is invalid
     */
    public static String decrypt(String text, String key, String iv)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String[] keyAndIv = deriveKeys(key, iv);
        return decryptWithKey(text, keyAndIv[0], keyAndIv[1]);
    }

    /**
     * Both inputs need at least 16 characters, since pickChars reads up to index 15. The parity of
     * key char 2 picks which alternate chars of iv are used. The parity of iv char 5 does the same
     * for key.
     */
    private static String[] deriveKeys(String key, String iv) {
        char keyChar = key.charAt(2);
        char ivChar = iv.charAt(5);

        String keyPart1 = pickChars(iv, 8, isOdd(keyChar));
        String keyPart2 = pickChars(key, 8, isOdd(ivChar));

        String newKey = keyPart1 + keyPart2;
        // The derived key and IV are the same two 8-char halves in opposite order: "AAAAAAAA" and
        // "BBBBBBBB" give key "AAAAAAAABBBBBBBB" and IV "BBBBBBBBAAAAAAAA".
        String newIv = keyPart2 + keyPart1;
        return new String[]{newKey, newIv};
    }

    /**
     * Synchronized because the cached Cipher objects hold state and must not be used by two
     * threads at once.
     */
    private static synchronized String encryptWithKey(String text, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = text.getBytes("utf-8");
        Cipher cipher = getCipher(key, iv, Cipher.ENCRYPT_MODE);
        byte[] encrypted = cipher.doFinal(raw);
        return new String(Base64.encode(encrypted), "utf-8");
    }

    private static synchronized String decryptWithKey(String text, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = text.getBytes("utf-8");
        byte[] encrypted = Base64.decode(raw);
        byte[] original = getCipher(key, iv, Cipher.DECRYPT_MODE).doFinal(encrypted);
        return new String(original);
    }

    private static SecretKeySpec toAesKey(String sKey) throws UnsupportedEncodingException {
        int AES_KEY_LENGTH = 16;
        // UTF-8 bytes past the 16th are ignored, so the key is always AES-128.
        byte[] bytes = sKey.getBytes("utf-8");
        // 如果密钥长度不够128位，则进行补位
        byte[] keyBytes = new byte[AES_KEY_LENGTH];
        for (int i = 0; i < bytes.length && i < keyBytes.length; i++) {
            keyBytes[i] = bytes[i];
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    private static Cipher getCipher(String key, String iv, int encryptMode) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        String cipherKey = key + ":" + iv + ":" + encryptMode;
        Cipher cipher = cipherCache.get(cipherKey);
        if (cipher == null) {
            SecretKeySpec secretKeySpec = toAesKey(key);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // CBC needs a 16-byte IV, so iv must encode to exactly 16 UTF-8 bytes.
            cipher.init(encryptMode, secretKeySpec, new IvParameterSpec(iv.getBytes("utf-8")));
            cipherCache.put(cipherKey, cipher);
        }
        return cipher;
    }

    /**
     * With pickOdd true this takes indices 0, 2, ..., 14; with false, indices 1, 3, ..., 15. So
     * maxLength 8 needs a 16-character string.
     */
    private static String pickChars(String string, int maxLength, boolean pickOdd) {
        char[] chars = string.toCharArray();
        char[] newChars = new char[maxLength];
        int start = pickOdd ? 0 : 1;
        for (int i = 0; i < maxLength; i++) {
            newChars[i] = chars[i * 2 + start];
        }
        return String.valueOf(newChars);
    }

    /**
     * Tests the lowest bit, e.g. 'a' (97) is odd.
     */
    private static boolean isOdd(int num) {
        return (num & 1) == 1;
    }
}
