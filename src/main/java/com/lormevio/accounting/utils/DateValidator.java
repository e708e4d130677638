package com.lormevio.accounting.utils;

/**
 * Contract for deciding whether a given pattern string is valid.
 */
public interface DateValidator {

    boolean isValid(String pattern);
}
