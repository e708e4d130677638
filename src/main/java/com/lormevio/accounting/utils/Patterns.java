package com.lormevio.accounting.utils;

import java.util.regex.Pattern;

/**
 * 常用的正则
 */
public class Patterns {
    public static final Pattern EMAIL_ADDRESS = android.util.Patterns.EMAIL_ADDRESS;
}
