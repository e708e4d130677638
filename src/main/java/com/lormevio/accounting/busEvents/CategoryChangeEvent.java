package com.lormevio.accounting.busEvents;

/**
 * 类别（大类、小类）增删改后发出。
 */
public class CategoryChangeEvent {
}
