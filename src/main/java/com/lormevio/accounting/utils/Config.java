package com.lormevio.accounting.utils;

/**
 * 全局配置
 */
public class Config {
    // 按用户同步的数据表（都有 cuserid、cwritedate、iversion、operatortype 列）
    public static final String[] tabelConfigs = {
            "bk_user_charge", "bk_member_charge", "bk_fund_info", "bk_books_type", "bk_member",
            "bk_user_bill_type", "bk_user_remind", "bk_user_budget", "bk_charge_period_config",
            "bk_loan", "bk_transfer_cycle", "bk_user_credit", "bk_credit_repayment", "bk_wish",
            "bk_wish_charge", "bk_share_books", "bk_share_books_friends_mark"
    };

    // 图片的相对路径拼在后台地址后
    public static String imgDomain() {
        return com.lormevio.accounting.jz.JZApp.getApiBaseUrl();
    }

    // 记账树的网页：金豆商城（?tabIndex=1 为抽奖）、任务说明、任务中心，在后台地址下
    public static final String URL_TREE_BEAN_DETAIL = imgDomain() + "h5/tree/beans.html";
    public static final String URL_Task_Help = imgDomain() + "h5/tree/task_help.html";
    public static final String URL_Task_Center = imgDomain() + "h5/tree/task_center.html";
}
