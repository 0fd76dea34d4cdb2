package com.drateno.data.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC string cipher whose key and iv are derived from a tag (the SHA-256 of the tag: its first
 * half is the key, its second the iv). Cipher text is Base64 text.
 */
public class CacheCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    /**
     * The same tag always gives the same key and iv. Text made under one tag decrypts only with
     * that tag, and equal plaintexts give equal cipher text.
     */
    public CacheCipher(String tag) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(tag.getBytes(UTF8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // SHA-256 yields 32 bytes: bytes 0–15 become an AES-128 key and bytes 16–31 the iv.
        key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    public String encrypt(String content) throws BadPaddingException, IllegalBlockSizeException {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /**
     * Text made under another tag, or truncated, fails with BadPaddingException. Text that is not
     * Base64 fails in decode with IllegalArgumentException.
     */
    public String decrypt(String content) throws BadPaddingException, IllegalBlockSizeException {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF8);
    }

    /**
     * A new Cipher is made per call because a Cipher holds state, so concurrent encrypt and
     * decrypt calls do not share one.
     */
    private Cipher cipher(int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, iv);
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
