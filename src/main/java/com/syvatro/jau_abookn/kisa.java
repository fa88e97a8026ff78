/*
 * Forwards string encryption and decryption to Kisa_seed_cbc_Util's static methods, with no state
 * of its own.
 */
package com.syvatro.jau_abookn;

import java.io.UnsupportedEncodingException;

public class kisa {
    // 암호화
    public String sencrypt(String Decrypt) throws UnsupportedEncodingException {
        return Kisa_seed_cbc_Util.getEncryptCipherText(Decrypt);

    }

    // 복호화

    public String sdecrypt(String encrypt) throws UnsupportedEncodingException {
        return Kisa_seed_cbc_Util.getOriginalString3(encrypt);

    }

    // 복호화

    public String sdecryptutf(String encrypt) throws UnsupportedEncodingException {
        // Makes the same call as sdecrypt, so both return identical results.
        return Kisa_seed_cbc_Util.getOriginalString3(encrypt);

    }

}
