package com.solnotec.adadapter.selfrendering;

/**
 * NativeAdBean 注册列表 view 的回调类型
 */
public interface IRegisterNativeListView {
}
