package com.belnorex.yyad.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 取完整的泛型类型：用匿名子类 new TypeHelper&lt;NetRes&lt;X&gt;&gt;() {}.getType()。
 */
public abstract class TypeHelper<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
