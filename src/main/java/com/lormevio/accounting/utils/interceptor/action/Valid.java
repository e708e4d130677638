package com.lormevio.accounting.utils.interceptor.action;

/** 一项校验：check 不通过时由 doValid 去完成它（如去登录） */
public interface Valid {
    boolean check();

    void doValid();
}
