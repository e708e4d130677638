package com.lormevio.accounting.data;

/**
 * 补丁检查接口的结果：code 为 1 时 results 里是补丁的下载地址（没有补丁时为空）。
 */
public class PatchResponse {
    private int code;
    private String desc;
    private Result results;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public Result getResult() {
        return results;
    }

    @Override
    public String toString() {
        return "PatchResponse{code=" + code + ", desc=" + desc + ", patchUrl=" + (results == null ? null : results.patchUrl) + "}";
    }

    public static class Result {
        private String patchUrl;

        public String getPatchUrl() {
            return patchUrl;
        }
    }
}
