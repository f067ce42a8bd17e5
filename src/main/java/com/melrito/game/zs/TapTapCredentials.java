/*
 * Produces the TapTap client token from two build-config byte arrays, combining them byte by byte
 * and reading the result as UTF-8 text.
 */
package com.melrito.game.zs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class TapTapCredentials {

    private TapTapCredentials() {}

    static String clientToken() {
        return decode(BuildConfig.TAPTAP_TOKEN_PAYLOAD, BuildConfig.TAPTAP_TOKEN_MASK);
    }

    // XORs the payload with the mask and wipes the intermediate buffer afterwards.
    static String decode(byte[] payload, byte[] mask) {
        // Both arrays must have the same length; a mismatch throws IllegalStateException instead
        // of returning a partial token.
        if (payload.length != mask.length) {
            throw new IllegalStateException("Invalid TapTap credential payload");
        }
        byte[] value = new byte[payload.length];
        try {
            for (int index = 0; index < payload.length; index++) {
                value[index] = (byte) (payload[index] ^ mask[index]);
            }
            return new String(value, StandardCharsets.UTF_8);
        } finally {
            Arrays.fill(value, (byte) 0);
        }
    }
}
