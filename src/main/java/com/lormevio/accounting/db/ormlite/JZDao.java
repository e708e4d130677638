/*
 * Creates ORMLite DAOs whose statement executor is JZStatementExecutor and which hand out the
 * JZFastQuery, JZFastUpdate and JZFastDelete builders. Each builder is given this DAO's database
 * type and table info, so the DAO must be initialized before any builder is requested.
 */
package com.lormevio.accounting.db.ormlite;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class JZDao<T, ID> extends BaseDaoImpl<T, ID> {

    public JZDao(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public JZDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public JZDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        // The executor is replaced only after super.initialize() has filled databaseType and
        // tableInfo, because the executor is built from both.
        statementExecutor = new JZStatementExecutor<>(databaseType, tableInfo, this);
    }

    public JZFastQuery<T, ID> fastQuery() {
        // Fails if initialize() has not run yet. Each call returns a new builder, so builders
        // share no state with each other.
        checkForInitialized();
        return new JZFastQuery<>(databaseType, tableInfo, this);
    }

    public JZFastUpdate<T, ID> fastUpdate() {
        checkForInitialized();
        return new JZFastUpdate<>(databaseType, tableInfo, this);
    }

    public JZFastDelete<T, ID> fastDelete() {
        checkForInitialized();
        return new JZFastDelete<>(databaseType, tableInfo, this);
    }
}
