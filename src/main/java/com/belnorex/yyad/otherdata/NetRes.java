/*
 * Generic wrapper for JSON replies: a code, a failure description and the typed payload. isResOk
 * treats code 1 as success, and ShareMoneyActivity reads getResult only after that check.
 */
package com.belnorex.yyad.otherdata;

import java.util.Locale;

/**
 * Json 结果解析类
 */
public class NetRes<T> {

    private int code; //返回码
    private String desc; //失败描述
    private T results;//业务数据

    public int getCode() {
        return code;
    }

    /**
     * Only 1 counts as success; 0, including an unset field's default, and every other code mean
     * failure.
     */
    public boolean isResOk() {
        return code == 1;
    }

    public String getDesc() {
        return desc;
    }

    public T getResult() {
        return results;
    }

    @Override
    public String toString() {
        // Formats with the default locale; results is printed through its own toString.
        return String.format(Locale.getDefault(), "code=%d, desc=%s, result=%s", code, desc, results);
    }
}
