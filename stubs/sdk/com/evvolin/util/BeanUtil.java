package com.evvolin.util;

import java.lang.reflect.Field;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: a bean's public fields as text, for its logs. */
public class BeanUtil {
    public static String toString(Object bean) {
        if (bean == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(bean.getClass().getSimpleName()).append('{');
        for (Field field : bean.getClass().getFields()) {
            try {
                text.append(field.getName()).append('=').append(field.get(bean)).append(' ');
            } catch (IllegalAccessException e) {
                // skipped
            }
        }
        return text.append('}').toString();
    }
}
