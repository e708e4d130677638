/*
 * Method annotation kept at run time for reflection; its value lists Valid implementation classes,
 * and it is an empty array when none are given.
 */
package com.lormevio.accounting.utils.interceptor.annotation;

import com.lormevio.accounting.utils.interceptor.action.Valid;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是否需要校验，自定义注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Interceptor {

    Class<? extends Valid>[] value() default {};

}
