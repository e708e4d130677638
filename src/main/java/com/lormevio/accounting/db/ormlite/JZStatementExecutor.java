package com.lormevio.accounting.db.ormlite;

import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.stmt.StatementExecutor;
import com.j256.ormlite.table.TableInfo;

/**
 * JZDao 的语句执行器；bindArgs 供 JZFast* 绑定预编译语句的参数
 */
public class JZStatementExecutor<T, ID> extends StatementExecutor<T, ID> {

    public JZStatementExecutor(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
    }

    /**
     * 按顺序绑定参数（从 1 开始），null 绑定为 NULL
     */
    public static void bindArgs(SQLiteStatement statement, String[] args) {
        statement.clearBindings();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, args[i]);
            }
        }
    }
}
