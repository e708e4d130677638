package com.lormevio.accounting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 按十进制计算的金额加法与除法，避免 double 直接运算的误差。
 */
public class BigDecimalUtil {
    /** 除法保留的小数位 */
    private static final int DIV_SCALE = 10;

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /** a / b，保留 10 位小数四舍五入；b 为 0 时抛 ArithmeticException */
    public static double div(double a, double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
