package com.seldeno.sdk.core.model;

/**
 * 配置数据 YKData 的额外数据（调用方只存取它本身）
 */
public class YKExtra {
}
