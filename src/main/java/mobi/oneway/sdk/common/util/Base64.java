package mobi.oneway.sdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 of the standard alphabet in {@link Base64Constants}, with padding.
 */
public class Base64 {

    public static String encode(String text) throws UnsupportedEncodingException {
        return new String(encode(text.getBytes("utf-8")), "utf-8");
    }

    public static String decode(String text) {
        try {
            return new String(decode(text.getBytes("utf-8")), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected.
            return null;
        }
    }

    public static byte[] encode(byte[] data) {
        StringBuilder out = new StringBuilder();
        // Each 3 bytes become 4 chars. For example, "Ma" (0x4D 0x61) gives "TWE=", with one pad.
        for (int i = 0; i < data.length; i += 3) {
            int n = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) n |= data[i + 2] & 0xff;
            for (int j = 0; j < 4; j++) {
                // Char j exists only when byte j-1 does: j=2 needs a second byte and j=3 a third.
                out.append(i + j - 1 < data.length
                        ? Base64Constants.ALPHABET.charAt((n >> (18 - 6 * j)) & 0x3f) : Base64Constants.PADDING);
            }
        }
        // The output is ASCII only, so the default charset of getBytes does not change it.
        return out.toString().getBytes();
    }

    public static byte[] decode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (byte b : data) {
            int value = Base64Constants.ALPHABET.indexOf(b);
            // Padding, line breaks and any other char outside the alphabet are skipped.
            if (value < 0) {
                continue;
            }
            // Only the low bits are ever read, so high bits shifted out of the int do no harm.
            bits = (bits << 6) | value;
            count += 6;
            // A byte is written for every 8 bits gathered. For "TWE", 18 bits give two bytes, and
            // the 2 spare bits are dropped.
            if (count >= 8) {
                count -= 8;
                out.write((bits >> count) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
