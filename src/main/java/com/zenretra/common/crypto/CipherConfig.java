package com.zenretra.common.crypto;

/**
 * 本地缓存与上报数据所用的 AES 密钥（16 字节）。
 */
public class CipherConfig {
    public static final String key = "qa_amp_cfg_key16";
}
