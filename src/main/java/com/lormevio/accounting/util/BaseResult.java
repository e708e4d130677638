package com.lormevio.accounting.util;

/** 后端回答的公共部分：code 为 1 表示成功，desc 为说明 */
public class BaseResult {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "code=" + code + ", desc=" + desc;
    }
}
