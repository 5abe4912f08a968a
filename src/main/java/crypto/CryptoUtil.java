/*
 * Serves both directions of PurchaseReporter's exchange: encrypt wraps the outgoing order and
 * decrypt reads the server's answer. Each encrypt call draws a fresh random IV, so the same text
 * encrypts differently every time. decrypt takes the IV back from the first 16 bytes and decrypts
 * the rest.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the billing server's protocol: AES-128/CBC with the key below; the text is
 * Base64 (no line breaks) of a random 16-byte IV followed by the ciphertext of the UTF-8 text.
 */
public class CryptoUtil {
    private static final SecretKeySpec KEY =
            new SecretKeySpec("b1ll1ng-s3rv3r-k".getBytes(StandardCharsets.US_ASCII), "AES");
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    public static String encrypt(String text) throws GeneralSecurityException {
        // Example: a 5-byte text pads to one 16-byte block, so out is 32 bytes and the Base64 text
        // is 44 characters.
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_SIZE + data.length];
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(data, 0, out, IV_SIZE, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws GeneralSecurityException {
        // trim removes surrounding whitespace, such as a trailing newline in the HTTP body.
        byte[] in = Base64.decode(text.trim(), Base64.NO_WRAP);
        // At least one cipher block must follow the IV, and 16 bytes or fewer cannot hold one.
        if (in.length <= IV_SIZE) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, IV_SIZE));
        // doFinal strips the padding; a wrong key or damaged text surfaces as a
        // GeneralSecurityException subclass.
        return new String(cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE), StandardCharsets.UTF_8);
    }
}
