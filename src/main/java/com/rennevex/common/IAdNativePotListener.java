package com.rennevex.common;

import java.util.List;

/**
 * 原生广告加载好后交给调用方的一组广告。
 */
public interface IAdNativePotListener {
    void onNativepresent(List<NativeLdResponse> list);
}
