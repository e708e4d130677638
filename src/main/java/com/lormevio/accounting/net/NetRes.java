package com.lormevio.accounting.net;

/**
 * 接口返回的 Json 结果：与 com.belnorex.yyad.otherdata.NetRes 是同一个类型（code、desc、results），
 * 成员都在那里，这里只给 JZNetApi 和应用的调用方保留 net 包下的名字。
 */
public class NetRes<T> extends com.belnorex.yyad.otherdata.NetRes<T> {
}
