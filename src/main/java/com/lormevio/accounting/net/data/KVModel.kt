package com.lormevio.accounting.net.data

// 网络请求中存在多个请求传入到同一个方法中  但是拿到的结果集 需要该经典结构  index与结果集绑定用来区分
class KVModel<T> {
    /**
     * Defaults to 0, so every result must set its own index to be told apart.
     */
    var index = 0
    var res: T? = null
}
