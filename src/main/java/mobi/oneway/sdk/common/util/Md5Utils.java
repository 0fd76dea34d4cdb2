/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 uppercase hexadecimal
 * characters.
 */
package mobi.oneway.sdk.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("unused")
public class Md5Utils {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    /*
     * 转换字节为16进制字串
     */
    private static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed; adding 256 maps -128..-1 to 128..255. Example: -1 becomes 255, so
        // high is 15 and low is 15, giving "FF"; 10 gives "0A".
        if (n < 0) {
            n += 256;
        }

        int high = n / 16;
        int low = n % 16;

        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

    /*
     * 转换字节数组为16进制字串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(byteToHex(aByte));
        }

        return sb.toString();
    }

    /**
     * Md5 of input string.
     *
     * @param input 要计算MD5的字符串
     * @return MD5字串
     */
    public static String md5(String input) throws UnsupportedEncodingException {
        String digest = null;

        try {
            digest = input;
            MessageDigest digestUtil = MessageDigest.getInstance("MD5");
            // The declared UnsupportedEncodingException can only come from getBytes with the
            // charset given by name.
            digest = bytesToHex(digestUtil.digest(input.getBytes("utf-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }
}
