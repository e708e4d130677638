package com.lormevio.accounting.util;

import okhttp3.ResponseBody;

/** HttpHelper 的回调：parse 在网络线程把回答读成结果，onSuccess、onFailure 在主线程 */
public interface HttpResponseCallback {
    BaseResult parse(ResponseBody responseBody) throws Exception;

    void onSuccess(BaseResult result);

    void onFailure(Exception e);
}
