package com.lormevio.accounting.vm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面的广告屏蔽开关：shildKey 为本地缓存（ACache）里后端下发的屏蔽项，value 为页面是否受其控制。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdShield {
    String shildKey() default "";

    boolean value() default false;
}
