/*
 * Builds an UPDATE with ORMLite's builder, compiles it into an Android SQLiteStatement and runs it
 * with string arguments. Placeholders come from two places. SET values passed as JZWhere.ARG, or
 * expressions with a declared replace count, are tracked in argFields; conditions are tracked by
 * the JZWhere. update() checks that the bound args match both together, compiles on first use and
 * keeps the SQL fixed until reset() or release().
 */
package com.lormevio.accounting.db.ormlite;

import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class JZFastUpdate <T, ID> extends UpdateBuilder<T, ID> {

    private List<String> args = new ArrayList<>();

    /**
     * One entry per SET placeholder, in the order the update methods were called.
     */
    private List<FieldType> argFields = new ArrayList<>();

    private SQLiteStatement statement;

    public JZFastUpdate(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
    }

    @Override
    public PreparedUpdate<T> prepare() throws SQLException {
        throw new RuntimeException("use build()");
    }

    public JZFastUpdate<T, ID> build() throws SQLException {
        DatabaseConnection db = dao.getConnectionSource().getReadWriteConnection(null);
        // The cast limits this builder to an Android ORMLite connection source.
        AndroidDatabaseConnection adc = (AndroidDatabaseConnection) db;
        this.statement = adc.getDb().compileStatement(prepareStatementString());
        return this;
    }

    @Override
    public JZFastUpdate<T, ID> updateColumnValue(String columnName, Object value) throws SQLException {
        //只记录 值为 预留的
        FieldType fieldType = tableInfo.getFieldTypeByColumnName(columnName);
        // The test is by identity, so only the JZWhere.ARG object itself counts as a placeholder;
        // any other value adds no entry.
        if (value == JZWhere.ARG && fieldType != null) {
            argFields.add(fieldType);
        }

        super.updateColumnValue(columnName, value);
        return this;
    }

    /**
     * 禁止使用这个
     */
    @Override
    public JZFastUpdate<T, ID> updateColumnExpression(String columnName, String value) throws SQLException {
        // Refused so that every expression states how many placeholders it adds; without that
        // count, the argument check in update() could not balance.
        throw new RuntimeException("not support! use updateColumnExpression(String, String, int)!");
    }

    /**
     * 更新为表达式
     * 比如 money = money + ?
     * @param replaceCount 替换个数 比如上面替换个数 为1
     */
    public JZFastUpdate<T, ID> updateColumnExpression(String columnName, String value, int replaceCount) throws SQLException {

        FieldType fieldType = tableInfo.getFieldTypeByColumnName(columnName);
        if (fieldType == null) {
            //作为未知列报错
            throw new RuntimeException("unknown field!");
        }
        // Each ? in the expression needs its own entry so that update() can count the arguments.
        for (int i = 0; i < replaceCount; i++) {
            argFields.add(fieldType);
        }

        super.updateColumnExpression(columnName, value);
        return this;
    }

    /**
     * 重写 避免子类传入 不支持的 Where
     */
    @Override
    public JZWhere<T, ID> where() {
        JZWhere<T, ID> where =new JZWhere(tableInfo, this, dao.getConnectionSource().getDatabaseType());
        this.where = where;
        return where;
    }

    /**
     * 重写 避免子类传入 不支持的 Where
     */
    @Override
    public void setWhere(Where<T, ID> where) {
        if (!(where instanceof JZWhere)) {
            throw new IllegalArgumentException("must use JZWhere!");
        }

        super.setWhere(where);
    }

    public JZFastUpdate<T, ID> bindArgs(String... args) {
        this.args.clear();
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public JZFastUpdate<T, ID> bindArgs(Collection<String> args) {
        this.args.clear();
        this.args.addAll(args);
        return this;
    }

    @Override
    public int update() throws SQLException {

        if (this.statement == null) {
            build();
        }

        if (where != null) {
            List<FieldType> placeHolders = ((JZWhere) where).argFields;

            // In SQL, SET placeholders come before WHERE placeholders, so args must list SET
            // values first. Example: one ARG value and a where with two placeholders need three
            // args: the new value, then the two condition values.
            if (this.argFields.size() + placeHolders.size() != args.size()) {
                throw new RuntimeException("args and placeholders not match!");
            }

            List<FieldType> fields = new ArrayList<>(args.size());
            fields.addAll(argFields);
            fields.addAll(placeHolders);

            if (fields.size() > 0) {
                JZStatementExecutor.bindArgs(statement, args.toArray(new String[args.size()]));
            }

        } else {
            // Without a where, only SET placeholders need values.
            if (this.argFields.size() != args.size()) {
                throw new RuntimeException("args and placeholders not match!");
            }

            if (this.argFields.size() > 0) {
                JZStatementExecutor.bindArgs(statement, args.toArray(new String[args.size()]));
            }
        }


        // Returns the number of rows changed.
        return statement.executeUpdateDelete();
    }

    @Override
    public void reset() {
        super.reset();
        // The next update() compiles fresh SQL from the cleared state.
        release();
        argFields.clear();
        args.clear();
    }

    public void release() {
        if (statement != null) {
            // Frees the native statement; setting it to null lets update() build again.
            statement.releaseReference();
            statement = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
