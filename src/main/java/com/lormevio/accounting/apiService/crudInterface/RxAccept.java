package com.lormevio.accounting.apiService.crudInterface;

/**
 * 服务端调用的回调：成功时收到结果，失败时收到错误（都在主线程）
 */
public interface RxAccept<T> {
    void accept(T t);

    void accept(Throwable e);
}
