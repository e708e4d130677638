package com.lormevio.accounting.tinker.app;

import com.lormevio.accounting.jz.DownloadService;

/** 热补丁：已装上的补丁 id（还没有时为空），补丁包的下载方式（每次重新下载，覆盖旧文件） */
public class TinkerPatchConfig {
    public static String patchId = "";
    public static final int patchDownloadOption = DownloadService.OPTION_OVERWRITE;
}
