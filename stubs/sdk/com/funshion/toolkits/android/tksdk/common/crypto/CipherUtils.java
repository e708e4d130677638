package com.funshion.toolkits.android.tksdk.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Stand-in for the Funshion toolkit SDK (com.funshion.toolkits), which no registry serves: its cipher for local caches, a plain Triple-DES (DESede/ECB/PKCS5Padding) under the stand-in's own key. */
public class CipherUtils {
    private static final byte[] KEY = "tksdk-standin-cache-key!".getBytes(StandardCharsets.UTF_8);
    private final CipherAlgorithm algorithm;

    public enum CipherAlgorithm {
        DES_EDE3("DESede");

        final String name;

        CipherAlgorithm(String name) {
            this.name = name;
        }
    }

    private CipherUtils(CipherAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public static CipherUtils getInstance(CipherAlgorithm algorithm) {
        return new CipherUtils(algorithm);
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm.name + "/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, algorithm.name));
        return cipher.doFinal(data);
    }
}
