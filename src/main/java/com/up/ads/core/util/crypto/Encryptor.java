/*
 * encrypt Base64-encodes the UTF-8 bytes of the text as one unwrapped line; Base64 decoding
 * reverses it.
 */
package com.up.ads.core.util.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

public class Encryptor {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
