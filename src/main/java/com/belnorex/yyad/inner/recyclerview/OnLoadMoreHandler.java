/*
 * Callbacks a load-more footer receives as paging moves through loading, failure, success and end
 * of data.
 */
package com.belnorex.yyad.inner.recyclerview;

public interface OnLoadMoreHandler {

    public void onLoading();

    public void onLoadError(int errCode, String errInfo);

    public void onLoadComplete();

    public void onNoMoreData(String desc);
}
