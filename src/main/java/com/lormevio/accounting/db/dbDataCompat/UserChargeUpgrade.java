package com.lormevio.accounting.db.dbDataCompat;

import com.lormevio.accounting.db.DBHelper;

import java.sql.SQLException;

/**
 * 旧版本流水补全新增的列
 */
public class UserChargeUpgrade {

    /**
     * 没有客户端添加时间的流水取写入时间
     */
    public static int setupUserChargeClientDate(DBHelper dbHelper) {
        try {
            return dbHelper.getUserChargeDao().updateRaw("update bk_user_charge set clientadddate = cwritedate where clientadddate is null or clientadddate = ''");
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * 没有记账时刻的流水取写入时间的时分
     */
    public static int setupUserChargeDetailTime(DBHelper dbHelper) {
        try {
            return dbHelper.getUserChargeDao().updateRaw("update bk_user_charge set cdetaildate = substr(cwritedate, 12, 5) where cdetaildate is null or cdetaildate = ''");
        } catch (SQLException e) {
            return 0;
        }
    }
}
