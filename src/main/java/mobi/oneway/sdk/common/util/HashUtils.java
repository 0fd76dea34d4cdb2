/*
 * Computes SHA-256 digests of UTF-8 text, raw bytes or a file's contents and renders them as
 * lowercase hex. sha256Hex encodes the text and delegates to sha256Bytes, sha256File streams the
 * file through its own digest, and both paths end in toHexString.
 */
package mobi.oneway.sdk.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    
    public static String sha256Hex(String plainText) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return sha256Bytes(plainText.getBytes("utf-8"));
    }
    
    /**
     * Reads the file in 1024-byte chunks, so a large file never needs a full in-memory copy. The
     * stream is handed to IoUtils.closeQuietly in the finally block, even when a read throws.
     */
    public static String sha256File(File file) throws IOException, NoSuchAlgorithmException {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buff = new byte[1024];
            int dataLen;
            while ((dataLen = input.read(buff)) != -1) {
                md.update(buff, 0, dataLen);
            }
            return toHexString(md.digest());
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    public static String sha256Bytes(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(bytes, 0, bytes.length);
        return toHexString(md.digest());
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, e.g. 0x0A gives "0a" and -1 gives
     * "ff", so a SHA-256 digest always yields 64 characters.
     */
    private static String toHexString(byte[] bytes) {
        String hex = "";
        for (byte b : bytes) {
            int value = b & 0xFF;
            if (value <= 0xF) {
                hex += "0";
            }
            hex += Integer.toHexString(value);
        }
        return hex;
    }
}
