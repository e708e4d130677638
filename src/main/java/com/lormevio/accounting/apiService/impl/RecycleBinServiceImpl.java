package com.lormevio.accounting.apiService.impl;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.RecycleBin;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.Wish;

import java.sql.SQLException;
import java.util.Date;

/**
 * 个人回收站(bk_recycle)：删除流水、账户、心愿时记下一条，在同一事务里写入
 */
public class RecycleBinServiceImpl {
    public static final int TYPE_CHARGE = 0;
    public static final int TYPE_FUND_ACCOUNT = 1;
    public static final int TYPE_WISH = 3;

    public static int saveChargeToRecycleBin(DBHelper dbHelper, UserCharge userCharge) throws SQLException {
        return add(dbHelper, TYPE_CHARGE, userCharge.getChargeId(), userCharge.getUserId(), userCharge.getVersion());
    }

    public static int addToRecycleBin(DBHelper dbHelper, FundAccount fundAccount) throws SQLException {
        return add(dbHelper, TYPE_FUND_ACCOUNT, fundAccount.getFundId(), fundAccount.getUserId(), fundAccount.getVersion());
    }

    public static int addToRecycleBin(DBHelper dbHelper, Wish wish) throws SQLException {
        return add(dbHelper, TYPE_WISH, wish.getWishId(), wish.getUserId(), wish.getVersion());
    }

    /**
     * 同一对象再次删除时覆盖原记录。返回变化的行数
     */
    private static int add(DBHelper dbHelper, int type, String id, String userId, long version) throws SQLException {
        Date now = new Date();
        RecycleBin recycleBin = new RecycleBin();
        recycleBin.setRecycleId(userId + "_" + type + "_" + id);
        recycleBin.setUserId(userId);
        recycleBin.setType(type);
        recycleBin.setId(id);
        recycleBin.setState(0);
        recycleBin.setAddDate(now);
        recycleBin.setUpdateTime(now);
        recycleBin.setVersion(version);
        recycleBin.setOperationType(0);
        return dbHelper.getRawDao(RecycleBin.class).createOrUpdate(recycleBin).getNumLinesChanged();
    }
}
