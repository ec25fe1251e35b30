// Stand-in for the maker's decoding library com.sm.up.decode (not available here): only the members this SDK calls,
// plus encodeTextForString for the server stand-in and tests. A plain reversible encoding: the UTF-8 bytes XOR-ed
// with the key's bytes (null key: a default key), then Base64.
package com.sm.up.decode;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Base64;

public class UpDecode {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DEFAULT_KEY = "up_ads_sdk_default_key";

    public static void initWithContext(Context context) {
        // nothing to prepare: the encoding needs no state
    }

    public static String encodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(xor(text.getBytes(UTF8), key));
    }

    public static String decodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return new String(xor(Base64.getDecoder().decode(text.trim()), key), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = (key == null || key.length() == 0 ? DEFAULT_KEY : key).getBytes(UTF8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
