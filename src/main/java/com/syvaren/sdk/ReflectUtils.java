package com.syvaren.sdk;

/**
 * 反射调用静态方法，失败时返回 null
 */
public class ReflectUtils {

    public static Object invokeStatic(String className, ClassLoader classLoader, String methodName) {
        try {
            Class<?> clazz = classLoader == null ? Class.forName(className) : Class.forName(className, true, classLoader);
            return clazz.getMethod(methodName).invoke(null);
        } catch (Exception e) {
            LogUtils.e("PIJ-Reflect", "invokeStatic " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
