/*
 * Turns a Base64 string back into text by XORing the decoded bytes with the key's bytes. Key and
 * result text both use the platform default charset.
 */
package com.teltetix.mapps.core;

import android.util.Base64;

public class XorCipher {
    public String decrypt(String encryptedStr, String key) {
        byte[] encrypted = base64Decode(encryptedStr);

        byte[] keyBytes = key.getBytes();

        return new String(xor(encrypted, keyBytes));
    }

    private byte[] xor(final byte[] input, final byte[] key) {
        byte[] output = new byte[input.length];

        for (int i = 0; i < input.length; ++i) {
            // The key repeats cyclically: a 3-byte key applies bytes 0,1,2,0,1,2 and so on across
            // the input.
            output[i] = (byte) (input[i] ^ key[i % key.length]);
        }

        return output;
    }

    private byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
