package com.syvatro.jau_abookn;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * SEED-128 in CBC mode with PKCS#7 padding, the cipher of every request and reply that the app
 * exchanges with its servers: UTF-8 text in, Base64 ciphertext out, one fixed key and IV.
 */
public class Kisa_seed_cbc_Util {
    private static final byte[] KEY = "jau-abookn-seed!".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "abookn-seed-iv-0".getBytes(StandardCharsets.US_ASCII);

    private static byte[] run(boolean encrypt, byte[] in) throws Exception {
        // Each call builds a new cipher, so concurrent callers share no state.
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
        // getOutputSize is an upper bound, so the result is trimmed to the bytes actually written.
        // For example, 27 UTF-8 bytes pad to 32 when encrypting, and an exact 32 gains a full
        // block and becomes 48.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        len += cipher.doFinal(out, len);
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    public static String getEncryptCipherText(String plain) {
        try {
            // Padding on encryption cannot fail. A null plain text ends here as an unchecked
            // exception.
            return Base64.getEncoder().encodeToString(run(true, plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns "" for input that is not ciphertext of this key. */
    public static String getOriginalString3(String cipherText) {
        try {
            // trim drops the line break that replies end with. Bad Base64, a wrong length and bad
            // padding all fall into the catch.
            return new String(run(false, Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
