package com.lormevio.accounting.course.view.tablayout.listener;

/**
 * 一个标签：标题和选中/未选中图标（0 表示无图标）。
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
