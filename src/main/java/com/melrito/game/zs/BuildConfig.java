package com.melrito.game.zs;

public final class BuildConfig {

    // Placeholder: the masked TapTap client token (payload XOR mask, byte for byte). Set both
    // before a real build, as with the plugin's "YOUR_TAPTAP_CLIENT_ID".
    public static byte[] TAPTAP_TOKEN_PAYLOAD = {0x00, 0x00, 0x00, 0x00};
    public static byte[] TAPTAP_TOKEN_MASK = {0x00, 0x00, 0x00, 0x00};

    private BuildConfig() {}
}
