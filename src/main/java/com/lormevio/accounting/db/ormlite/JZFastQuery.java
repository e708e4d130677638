/*
 * Reads a single row through a compiled Android SQLiteStatement instead of a cursor. appendSelects
 * joins every chosen column, each followed by RES_DIVIDER, into one text value.
 * prepareStatementString adds a UNION ALL row holding RES_NULL, so simpleQueryForString has a row
 * to return even when nothing matches. queryRawFirst binds the JZWhere arguments, runs the
 * statement and splits the text back into one string per column; queryForFirst then maps those
 * through the DAO's raw row mapper. Multi-row and count operations are refused.
 */
package com.lormevio.accounting.db.ormlite;

import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.stmt.mapped.MappedPreparedStmt;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class JZFastQuery<T, ID> extends QueryBuilder<T, ID> {

    /**
     * Serves both as the NULL substitute inside ifnull() and as the marker row added by the union.
     * A real row always contains at least one divider, so it never equals this marker.
     */
    private static final String RES_NULL = "";

    /**
     * 结果分隔符号
     */
    private static final char RES_DIVIDER = 7;

    private SQLiteStatement statement;

    /**
     * Column names in select order. splitResult sizes its array from this list, and queryForFirst
     * passes it to the mapper as the column names.
     */
    private List<String> queryColumns = new ArrayList<>();
    private List<String> args = new ArrayList<>();

    public JZFastQuery(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
    }

    /**
     * 重写 避免子类传入 不支持的 Where
     */
    @Override
    public JZWhere<T, ID> where() {
        JZWhere<T, ID> where = new JZWhere(tableInfo, this, dao.getConnectionSource().getDatabaseType());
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

    @Override
    public JZFastQuery<T, ID> selectColumns(String... columns) {
        return selectColumns(Arrays.asList(columns));
    }

    @Override
    public JZFastQuery<T, ID> selectColumns(Iterable<String> columns) {
        for (String column : columns) {
            // Recorded here as well as in the base builder, because appendSelects writes its own
            // select list from this one.
            queryColumns.add(column);
        }
        super.selectColumns(columns);
        return this;
    }

    /**
     * 编译查询语句
     */
    public JZFastQuery<T, ID> build() throws SQLException {
        // The cast limits this builder to an Android ORMLite connection source.
        DatabaseConnection db = dao.getConnectionSource().getReadWriteConnection(null);
        AndroidDatabaseConnection adc = (AndroidDatabaseConnection) db;
        // Compiling runs appendSelects, which fills queryColumns with every table column when none
        // were selected.
        this.statement = adc.getDb().compileStatement(prepareStatementString());
        return this;
    }

    /**
     * 绑定参数 一一对应
     */
    public JZFastQuery<T, ID> bindArgs(String... args) {
        this.args.clear();
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    /**
     * 绑定参数 集合版本
     */
    public JZFastQuery<T, ID> bindArgs(Collection<String> args) {
        this.args.clear();
        this.args.addAll(args);
        return this;
    }

    /**
     * 获取第一条数据
     */
    @Override
    public T queryForFirst() throws SQLException {
        String[] res = queryRawFirst();
        if (res == null) {
            return null;
        }

        String[] cols = new String[queryColumns.size()];
        queryColumns.toArray(cols);

        // The row mapper pairs names and values by position, so both arrays follow queryColumns
        // order.
        return dao.getRawRowMapper().mapRow(cols, res);
    }

    @Override
    public String[] queryRawFirst() throws SQLException {

        if (statement == null) {
            build();
        }

        // Checked after build(), so the default all-columns list filled by appendSelects already
        // counts here.
        if (statement == null || queryColumns.size() == 0) {
            throw new RuntimeException("can't do query!!");
        }

        if (where != null) {
            // The number of bound args must equal the number of placeholders JZWhere recorded;
            // otherwise the query is refused before it runs.
            List<FieldType> placeHolders = ((JZWhere) where).argFields;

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
        // Returns the first column of the first row: the whole concatenated row, or the union's
        // marker row when nothing matched.
        String res = statement.simpleQueryForString();

        //未找到
        if (RES_NULL.equals(res)) {
            return null;
        }

        // Example: columns a and b holding x and y produce x, divider, y, divider, which splits
        // into {x, y}.
        return splitResult(res, RES_DIVIDER, queryColumns.size());
    }

    /**
     * 按分隔符拆分结果，空串视为 null
     */
    private static String[] splitResult(String resRaw, char splitter, int length) {
        String[] res = new String[length];

        int start = 0;
        int next = 0;
        int resLength = 0;

        char[] chars = resRaw.toCharArray();

        // Each divider closes one field, and text after the last divider is ignored; the query
        // ends every column with a divider.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == splitter) {
                String tmp = new String(chars, start, i - start);
                res[next++] = "".equals(tmp) ? null : tmp;
                start = i + 1;
                resLength++;

                if (resLength > length) {
                    break;
                }
            }
        }

        return res;
    }


    @Override
    protected void appendSelects(StringBuilder stringBuilder) {
        // Switches the statement type to SELECT_RAW, since the select list is written by hand
        // below.
        type = StatementBuilder.StatementType.SELECT_RAW;
        if (queryColumns.size() == 0) {
            //都需要
            FieldType[] fields = tableInfo.getFieldTypes();
            for (FieldType fieldType : fields) {
                String col = fieldType.getColumnName();
                queryColumns.add(col);
            }
        }

        int len = queryColumns.size();
        for (int i = 0; i < len; i++) {
            String column = queryColumns.get(i);
            if (i > 0) {
                // || is SQLite string concatenation; it joins all the columns into one value.
                stringBuilder.append("||");
            }
            // ifnull keeps one NULL column from turning the whole concatenation into NULL.
            stringBuilder.append("ifnull(`");
            stringBuilder.append(column);
            // 然后是默认值
            stringBuilder.append("`, '");
            stringBuilder.append(RES_NULL);
            stringBuilder.append("')");
            // 之后是结果分隔符
            stringBuilder.append("||'");
            stringBuilder.append(RES_DIVIDER);
            stringBuilder.append('\'');
        }
        stringBuilder.append("");
    }

    @Override
    public String prepareStatementString() throws SQLException {
        // 利用 结果集连接 和 合并查询配合
        // 就是为了方便选择出多个列；原查询放进子查询，其 ORDER BY/LIMIT 才能写在 union all 之前
        return "select * from (" + super.prepareStatementString() +
                ") union all select '" + "" + "'";
    }

    /**
     * 重写约束 防止子类方法设定 hook
     */
    @Override
    public QueryBuilder<T, ID> selectRaw(String... str) {
        // A raw select would not appear in the SQL, because appendSelects builds the select list
        // only from queryColumns.
        throw new IllegalArgumentException("not support!");
    }

    @Override
    public PreparedQuery<T> prepare() throws SQLException {
        // Compiled statements come from build(); ORMLite's prepared queries are not used.
        throw new RuntimeException("use build()");
    }

    /**
     * 以下方法不可用，只支持读取第一条
     */
    @Override
    public List<T> query() throws SQLException {
        throw new SQLException("not support!");
    }

    @Override
    public GenericRawResults<String[]> queryRaw() throws SQLException {
        throw new SQLException("not support!");
    }

    @Override
    public CloseableIterator<T> iterator() throws SQLException {
        throw new SQLException("not support!");
    }

    @Override
    protected MappedPreparedStmt<T, ID> prepareStatement(Long limit, boolean cache) throws SQLException {
        throw new SQLException("not support!");
    }

    @Override
    public long countOf() throws SQLException {
        throw new SQLException("not support!");
    }

    @Override
    public long countOf(String distinctCountColumn) throws SQLException {
        throw new SQLException("not support!");
    }

    /**
     * 复用需要重置
     */
    @Override
    public void reset() {
        super.reset();
        release();
        // Clearing this also drops the all-columns list that appendSelects filled in, so the next
        // build starts from the new selection.
        queryColumns.clear();
        args.clear();
    }

    /**
     * 手动释放 关联资源
     */
    public void release() {
        if (statement != null) {
            // Frees the native statement; the next queryRawFirst compiles again.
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
