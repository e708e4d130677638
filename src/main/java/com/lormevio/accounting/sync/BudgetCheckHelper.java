package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.LogUtil;

import java.sql.SQLException;

/**
 * 同步合并预算后检查本地预算：同一账本、同一周期、同一类别、同一开始日期只保留最后修改的一条
 */
public class BudgetCheckHelper {
    private final LogUtil log = new LogUtil("BudgetCheckHelper");

    public int checkAndMergeBudget(Context context, User user) {
        try {
            return DBHelper.getInstance(context).getBudgetDao().updateRaw(
                    "update bk_user_budget set operatortype = 2, iversion = iversion + 1 where cuserid = ? and operatortype != 2"
                            + " and exists (select 1 from bk_user_budget b where b.cuserid = bk_user_budget.cuserid"
                            + " and b.cbooksid = bk_user_budget.cbooksid and b.itype = bk_user_budget.itype"
                            + " and b.cbilltype = bk_user_budget.cbilltype and b.csdate = bk_user_budget.csdate"
                            + " and b.operatortype != 2 and b.cwritedate > bk_user_budget.cwritedate)",
                    user.getUserId());
        } catch (SQLException e) {
            log.e("checkAndMergeBudget failed", e);
            return 0;
        }
    }
}
