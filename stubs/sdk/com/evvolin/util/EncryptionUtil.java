package com.evvolin.util;

import android.util.Base64;

import java.util.UUID;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the Base64 its event uploads use, and the id of this install. */
public class EncryptionUtil {
    private static String clientId;

    public static byte[] base64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static synchronized String generateClientId() {
        if (clientId == null) {
            clientId = USharePreUtil.getString(AndroidUtils.getContext(), "ubix_client_id");
            if (clientId.isEmpty()) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                USharePreUtil.putString(AndroidUtils.getContext(), "ubix_client_id", clientId);
            }
        }
        return clientId;
    }
}
