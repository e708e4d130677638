package com.lormevio.accounting.db.ormlite;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.NullArgHolder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * JZFastQuery / JZFastUpdate / JZFastDelete 的 where：值为 ARG 的条件写成 ? 占位，
 * 按出现顺序记下对应列，执行前用 bindArgs 一一绑定。
 */
public class JZWhere<T, ID> extends Where<T, ID> {

    /**
     * 占位参数，按引用比较
     */
    public static final Object ARG = new NullArgHolder();

    /**
     * 占位参数对应的列，顺序与 SQL 中的 ? 一致
     */
    final List<FieldType> argFields = new ArrayList<>();

    private final TableInfo<T, ID> tableInfo;
    private final StatementBuilder<T, ID> statementBuilder;

    public JZWhere(TableInfo<T, ID> tableInfo, StatementBuilder<T, ID> statementBuilder, DatabaseType databaseType) {
        super(tableInfo, statementBuilder, databaseType);
        this.tableInfo = tableInfo;
        this.statementBuilder = statementBuilder;
    }

    @Override
    public JZWhere<T, ID> eq(String columnName, Object value) throws SQLException {
        super.eq(columnName, value);
        if (value == ARG) {
            argFields.add(tableInfo.getFieldTypeByColumnName(columnName));
        }
        return this;
    }

    @Override
    public JZWhere<T, ID> and(int numClauses) {
        super.and(numClauses);
        return this;
    }

    /**
     * 编译所属语句，返回 JZFastQuery / JZFastUpdate / JZFastDelete 本身
     */
    @SuppressWarnings("unchecked")
    public <B extends StatementBuilder<T, ID>> B build() throws SQLException {
        if (statementBuilder instanceof JZFastQuery) {
            ((JZFastQuery<T, ID>) statementBuilder).build();
        } else if (statementBuilder instanceof JZFastUpdate) {
            ((JZFastUpdate<T, ID>) statementBuilder).build();
        } else if (statementBuilder instanceof JZFastDelete) {
            ((JZFastDelete<T, ID>) statementBuilder).build();
        }
        return (B) statementBuilder;
    }
}
