/*
 * Builds a DELETE with ORMLite's builder, compiles it once into an Android SQLiteStatement and
 * runs it with string arguments bound to the placeholders of a JZWhere. Callers set up where(),
 * bind args and then call delete(), which compiles on first use. The compiled SQL stays fixed
 * until reset() or release() drops the statement.
 */
package com.lormevio.accounting.db.ormlite;

import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class JZFastDelete<T, ID> extends DeleteBuilder<T, ID> {

    /**
     * Placeholder values in order; each bindArgs call replaces the whole list.
     */
    private List<String> args = new ArrayList<>();

    private SQLiteStatement statement;

    public JZFastDelete(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
    }

    @Override
    public PreparedDelete<T> prepare() throws SQLException {
        throw new RuntimeException("use build()");
    }

    public JZFastDelete<T, ID> build() throws SQLException {
        // Because of the cast below, this builder works only with an Android ORMLite connection
        // source; any other connection type fails with ClassCastException.
        DatabaseConnection db = dao.getConnectionSource().getReadWriteConnection(null);
        AndroidDatabaseConnection adc = (AndroidDatabaseConnection) db;
        // The SQL text is fixed here, so where conditions added after this call are not used until
        // release() and a new build.
        this.statement = adc.getDb().compileStatement(prepareStatementString());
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
        // Only a JZWhere records its placeholder fields in argFields, and delete() needs that list
        // to count arguments.
        if (!(where instanceof JZWhere)) {
            throw new IllegalArgumentException("must use JZWhere!");
        }

        super.setWhere(where);
    }

    public JZFastDelete<T, ID> bindArgs(String... args) {
        this.args.clear();
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public JZFastDelete<T, ID> bindArgs(Collection<String> args) {
        this.args.clear();
        this.args.addAll(args);
        return this;
    }

    @Override
    public int delete() throws SQLException {

        if (this.statement == null) {
            build();
        }

        if (where != null) {
            // Example: a JZWhere with two placeholders needs exactly two bound args, or the delete
            // is refused before it runs.
            List<FieldType> placeHolders = ((JZWhere) where).argFields;

            //如果设置不对，不能进行删除，否则可能会删除所有数据
            if (placeHolders.size() != args.size()) {
                throw new RuntimeException("args and placeholders not match!");
            }

            if (placeHolders.size() > 0) {
                JZStatementExecutor.bindArgs(statement, args.toArray(new String[args.size()]));
            }

        } else {
            if (args.size() != 0) {
                throw new RuntimeException("set arg without set where placeholder!");
            }
        }


        // Returns the number of rows deleted.
        return statement.executeUpdateDelete();
    }

    @Override
    public void reset() {
        super.reset();
        // Dropping the statement makes the next delete() recompile from the cleared builder state.
        release();
        args.clear();
    }

    public void release() {
        if (statement != null) {
            // Frees the native statement; setting it to null lets delete() build again later.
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
