package com.lormevio.accounting.utils;

import java.util.NoSuchElementException;

/**
 * 可能为空的值，用于 RxJava 的 Single/Observable 这类不能发出 null 的地方。
 */
public final class Optional<T> {
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /** value 不可为 null */
    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    /** 值，为空时抛 NoSuchElementException */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /** 值，为空时为 null */
    public T opGet() {
        return value;
    }
}
