/*
 * Stores expense projects and their charges in the local ORMLite database and prepares them for
 * sync. Each versioned write first asks the sync record service for the user's last version, then
 * stamps the touched rows with that value plus one, a fresh write date and an operator type: 0 on
 * add, 1 on modify, 2 on the delete paths. Rows are therefore soft-deleted rather than removed,
 * except by the drop method. The two writes that change several tables run inside one transaction
 * while holding the helper's write lock. The sync pair returns rows newer than a version and
 * merges incoming rows, keeping whichever copy has the later write date.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.ExpenseProjectService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.data.expense.EPCountMoney;
import com.lormevio.accounting.data.expense.EProjectItemData;
import com.lormevio.accounting.data.expense.IExpenseData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ExpenseCharge;
import com.lormevio.accounting.db.ExpenseProject;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Its only state is the sync record service, which supplies the version base that each versioned
 * write adds one to.
 */
public class ExpenseProjectServiceImpl implements ExpenseProjectService {

    private SyncRecordService syncRecordService;

    public ExpenseProjectServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Emits -1 without writing when the same user already has a project of that name whose
     * operator type is not 2 and whose iend is not 1. Otherwise it stamps the project with
     * operator type 0 and version lastVersion + 1 (42 for a last version of 41) and emits the row
     * count from create.
     */
    @Override
    public Single<Integer> addExpenseProject(Context context, ExpenseProject expenseProject) {
        final Context applicationContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(applicationContext, expenseProject.getUserId()).map(lastVersion -> {

            DBHelper dbHelper = DBHelper.getInstance(applicationContext);
            QueryBuilder<ExpenseProject, String> expenseProjectQueryBuilder = dbHelper.getExpenseProjectDao().queryBuilder();
            // and(4) joins the four clauses, so a match needs all of them. A same-named project
            // with operator type 2 or iend 1 does not block the add.
            Where<ExpenseProject, String> where = expenseProjectQueryBuilder.where();
            where.eq("projectname", expenseProject.getpName());
            where.eq("cuserid", expenseProject.getUserId());
            where.notIn("operatortype", 2);
            where.ne("iend", 1);
            where.and(4);
            ExpenseProject dbExpenseProject = expenseProjectQueryBuilder.queryForFirst();
            if (dbExpenseProject != null) {
                return -1;
            }
            // The lock is released in finally, so a create that throws does not leave it held.
            dbHelper.getWriteLock().lock();
            try {
                Date now = new Date();
                expenseProject.setWriteDate(now);
                expenseProject.setOpetatorType(0);
                expenseProject.setVersion(lastVersion + 1);
                return dbHelper.getExpenseProjectDao().create(expenseProject);

            } finally {
                dbHelper.getWriteLock().unlock();
            }
        });


    }

    /**
     * Emits -1 if another project of the user with a different epid, operator type not 2 and iend
     * not 1 already uses the name. Emits -2 if the project date falls after the earliest pay date
     * among its live charges. Otherwise it updates the project with operator type 1 and the next
     * version and emits the row count from update.
     */
    @Override
    public Single<Integer> modifyExpenseProject(Context context, ExpenseProject expenseProject) {
        final Context applicationContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(applicationContext, expenseProject.getUserId()).map(lastVersion -> {
            DBHelper dbHelper = DBHelper.getInstance(applicationContext);
            QueryBuilder<ExpenseProject, String> expenseProjectQueryBuilder = dbHelper.getExpenseProjectDao().queryBuilder();
            Where<ExpenseProject, String> where = expenseProjectQueryBuilder.where();
            where.eq("projectname", expenseProject.getpName());
            where.ne("operatortype", 2);
            where.ne("iend", 1);
            where.ne("epid", expenseProject.getPid());
            where.eq("cuserid", expenseProject.getUserId());
            where.and(5);
            ExpenseProject dbExpenseProject = expenseProjectQueryBuilder.queryForFirst();
            if (dbExpenseProject != null) {
                return -1;
            } else {
                QueryBuilder<ExpenseCharge, String> expenseChargeQueryBuilder = dbHelper.getExpenseChargeDao().queryBuilder();
                // Sorting distinct pay dates ascending and taking the first gives the earliest
                // live charge date. A project with no live charges skips the date check.
                expenseChargeQueryBuilder.selectColumns("paydate").orderBy("paydate", true).distinct().where().eq("projectid", expenseProject).ne("operatortype", 2).and(2);
                ExpenseCharge expenseCharge = expenseChargeQueryBuilder.queryForFirst();
                if (expenseCharge != null) {
                    // Example: if the earliest charge was paid on one day and the project date is
                    // set to the next day, after() is true and -2 is emitted. Setting it to the
                    // same day passes, since after() is strict.
                    if (expenseProject.getpDate().after(expenseCharge.getPayDate())) {
                        return -2;
                    }
                }
                dbHelper.getWriteLock().lock();
                try {
                    Date now = new Date();
                    expenseProject.setWriteDate(now);
                    expenseProject.setOpetatorType(1);
                    expenseProject.setVersion(1 + lastVersion);
                    return dbHelper.getExpenseProjectDao().update(expenseProject);
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });

    }

    /**
     * Emits the user's projects whose operator type is not 2 and whose iend is not 1, newest
     * epdate first. The list is empty when nothing matches.
     */
    @Override
    public Single<List<ExpenseProject>> getUserExpenseProject(Context context, String userId) {
        Context applicationContext = context.getApplicationContext();
        return Single.create(emitter -> {
            DBHelper dbHelper = DBHelper.getInstance(applicationContext);
            QueryBuilder<ExpenseProject, String> expenseProjectQueryBuilder = dbHelper.getExpenseProjectDao().queryBuilder();
            Where<ExpenseProject, String> where = expenseProjectQueryBuilder.orderBy("epdate", false).where();
            where.eq("cuserid", userId);
            where.ne("operatortype", 2);
            where.ne("iend", 1);
            where.and(3);
            emitter.onSuccess(expenseProjectQueryBuilder.query());
        });
    }

    /**
     * Looks the project up by primary key with no filter on operator type, so rows marked 2 are
     * returned too. A missing id gives an empty Optional.
     */
    @Override
    public Single<Optional<ExpenseProject>> getEProjectById(Context context, String projectId) {
        Context applicationContext = context.getApplicationContext();
        return Single.create(emitter -> {
            DBHelper dbHelper = DBHelper.getInstance(applicationContext);
            ExpenseProject expenseProject = dbHelper.getExpenseProjectDao().queryForId(projectId);
            emitter.onSuccess(Optional.ofNullable(expenseProject));
        });
    }

    /**
     * Builds the rows of either the done list or the pending list from an SQL string resource,
     * then puts a totals row in front of them.
     */
    @Override
    public Single<List<IExpenseData>> getUserExpenseProjectData(Context context, String userId, boolean isDone) {
        Context appCtx = context.getApplicationContext();
        return Single.create(emitter -> {
            DBHelper dbHelper = DBHelper.getInstance(appCtx);
            Dao<ExpenseProject, String> expenseProjectDao = dbHelper.getExpenseProjectDao();
            String sql;
            List<IExpenseData> data = new ArrayList<>();
            String baseSql = appCtx.getString(R.string.getUserExpenseProjectData);
            // The _END_ token in the resource SQL becomes 1 for the done list and 0 otherwise.
            // userId is passed as both bound arguments of the query.
            if (isDone) {
                sql = baseSql.replace("_END_", "1");
            } else {
                sql = baseSql.replace("_END_", "0");
            }
            // The types must follow the select order of the resource SQL. The casts below read
            // columns 0, 1 and 6 as strings, 2 and 5 as doubles, and 3 and 4 as integers.
            DataType[] columnTypes = {DataType.STRING, DataType.STRING, DataType.DOUBLE, DataType.INTEGER,
                    DataType.INTEGER, DataType.DOUBLE, DataType.STRING};
            List<Object[]> results = expenseProjectDao.queryRaw(sql, columnTypes, userId, userId).getResults();
            for (Object[] result : results) {
                EProjectItemData itemData = new EProjectItemData(
                        (String) result[0],
                        (String) result[1],
                        (Double) result[2],
                        (Integer) result[3],
                        (Integer) result[4],
                        (Double) result[5],
                        (String) result[6], isDone);
                // Rows are filtered again by their counts. The done list keeps projects whose
                // totalNum equals doneNum, the pending list keeps those with totalNum greater than
                // doneNum, and any other row is dropped. Example: totalNum 5 with doneNum 5
                // appears only in the done list, while 5 with 3 appears only in the pending list.
                if (isDone && itemData.totalNum == itemData.doneNum) {
                    data.add(itemData);
                } else if (!isDone && itemData.totalNum > itemData.doneNum) {
                    data.add(itemData);
                }
            }
            // The summary row goes at index 0 only when at least one project remains, so an empty
            // result stays an empty list. It carries the sums of money and extra over the kept
            // rows under a fixed label.
            if (data.size() > 0) {
                double money = 0d;
                double extra = 0d;
                for (IExpenseData item : data) {
                    // The cast holds because every element added so far is an EProjectItemData.
                    EProjectItemData itemData = (EProjectItemData) item;
                    money += itemData.money;
                    extra += itemData.extra;
                }
                data.add(0, new EPCountMoney(money, extra, "项目", isDone));
            }
            emitter.onSuccess(data);
        });
    }

    /**
     * Soft-deletes a project together with each of its live charges, their reminds and the linked
     * user charge rows. This runs in one transaction while holding the write lock and emits the
     * total number of rows changed. An exception anywhere rolls the whole set back.
     */
    @Override
    public Single<Integer> deleteProjectCharges(Context context, ExpenseProject expenseProject) {
        final Context applicationContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(applicationContext, expenseProject.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long lastVersion) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                dbHelper.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            int count = 0;
                            Dao<ExpenseCharge, String> expenseChargeDao = dbHelper.getExpenseChargeDao();
                            Dao<ExpenseProject, String> expenseProjectDao = dbHelper.getExpenseProjectDao();
                            Dao<Remind, String> remindDao = dbHelper.getRemindDao();
                            Dao<UserCharge, String> userChargeDao = dbHelper.getUserChargeDao();
                            Date now = new Date();
                            // One update builder is reused for all user charge updates. Each call
                            // to where() starts a new clause, so every update() uses the filter
                            // set just before it.
                            UpdateBuilder<UserCharge, String> userChargeStringUpdateBuilder = userChargeDao.updateBuilder();
                            userChargeStringUpdateBuilder.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion);
                            userChargeStringUpdateBuilder.where().eq("cid", expenseProject.getPid()).ne("operatortype", 2).and(2);

                            QueryBuilder<ExpenseCharge, String> expenseChargeQueryBuilder = expenseChargeDao.queryBuilder();
                            expenseChargeQueryBuilder.where().eq("projectid", expenseProject).ne("operatortype", 2).and(2);
                            List<ExpenseCharge> expenseCharges = expenseChargeQueryBuilder.query();

                            // Each live charge gets operator type 2, the next version and the
                            // write date. Its remind, if any, is marked the same way, and user
                            // charge rows whose cid is the charge id are soft-deleted. Every
                            // update adds its changed rows to count.
                            for (ExpenseCharge expenseCharge : expenseCharges) {
                                expenseCharge.setOperatorType(2);
                                expenseCharge.setVersion(lastVersion + 1);
                                expenseCharge.setWriteDate(now);
                                count += expenseChargeDao.update(expenseCharge);
                                Remind remind = expenseCharge.getRemind();
                                if (remind != null) {
                                    remind.setUpdateTime(now);
                                    remind.setOperationType(2);
                                    remind.setVersion(lastVersion + 1);
                                    count += remindDao.update(remind);
                                }
                                userChargeStringUpdateBuilder.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion);
                                userChargeStringUpdateBuilder.where().eq("cid", expenseCharge.getId()).ne("operatortype", 2).and(2);
                                count += userChargeStringUpdateBuilder.update();
                            }

                            // After the charges, user charge rows whose cid is the project's pid
                            // are soft-deleted, and the project itself is written last.
                            userChargeStringUpdateBuilder.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion);
                            userChargeStringUpdateBuilder.where().eq("cid", expenseProject.getPid()).ne("operatortype", 2).and(2);
                            count += userChargeStringUpdateBuilder.update();

                            expenseProject.setWriteDate(now);
                            expenseProject.setOpetatorType(2);
                            expenseProject.setVersion(lastVersion + 1);
                            count += expenseProjectDao.update(expenseProject);

                            return count;
                        }
                    });
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }


    /**
     * Also performs the soft delete. When the project has no charge with an operator type other
     * than 2, it stamps the project with operator type 2 and the next version, then emits true if
     * the update changed a row. If any live charge exists, or the update changes no row, it emits
     * false and the table is left as it was.
     */
    @Override
    public Single<Boolean> canProjectDeleteDirectly(Context context, ExpenseProject expenseProject) {
        final Context applicationContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(applicationContext, expenseProject.getUserId()).map(new Function<Long, Boolean>() {
            @Override
            public Boolean apply(Long lastVersion) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(applicationContext);
                QueryBuilder<ExpenseCharge, String> expenseChargeQueryBuilder = dbHelper.getExpenseChargeDao().queryBuilder();
                // countOf counts only live charges, so a project whose charges are all marked 2
                // counts as empty.
                expenseChargeQueryBuilder.where().eq("projectid", expenseProject.getPid()).ne("operatortype", 2).and(2);
                long count = expenseChargeQueryBuilder.countOf();
                if(count == 0){
                    Dao<ExpenseProject, String> dutExpenseProjectDao = dbHelper.getExpenseProjectDao();
                    Date now = new Date();
                    expenseProject.setVersion(1 + lastVersion);
                    expenseProject.setOpetatorType(2);
                    expenseProject.setWriteDate(now);
                    if(dutExpenseProjectDao.update(expenseProject) > 0){
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Soft-deletes, in one transaction while holding the write lock, the user's user charges of
     * ichargetype 8 or 9, expense charges, projects, reminds of itype 7 and user images of imgtype
     * 1. Each of these is limited to rows whose operator type is not 2. It then hides the fund
     * account with id userId + "-9" and adds that account to the recycle bin, emitting the summed
     * row counts.
     */
    @Override
    public Single<Integer> deleteTheExpense(Context context, String userId) {
        final Context appCtx = context.getApplicationContext();
        return syncRecordService.getLastVersion(appCtx, userId).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long lastVersion) throws Exception {
                final DBHelper dbHelper = DBHelper.getInstance(appCtx);
                dbHelper.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            int effectNum = 0;
                            Dao<UserCharge, String> userChargeStringDao = dbHelper.getUserChargeDao();
                            Dao<ExpenseCharge, String> expenseChargeDao = dbHelper.getExpenseChargeDao();
                            Dao<FundAccount, String> fundAccountDao = dbHelper.getFundAccountDao();

                            Date now = new Date();
                            UpdateBuilder<UserCharge, String> userChargeUpdateBuilder = userChargeStringDao.updateBuilder();
                            userChargeUpdateBuilder.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion);
                            userChargeUpdateBuilder.where().eq("cuserid", userId).in("ichargetype", 8, 9).ne("operatortype", 2).and(3);
                            effectNum += userChargeUpdateBuilder.update();

                            UpdateBuilder<ExpenseCharge, String> expenseChargeUpdateBuilder = expenseChargeDao.updateBuilder();
                            expenseChargeUpdateBuilder.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion);
                            expenseChargeUpdateBuilder.where().ne("operatortype", 2).eq("cuserid", userId).and(2);
                            effectNum += expenseChargeUpdateBuilder.update();

                            Dao<ExpenseProject, String> expenseProjectDao = dbHelper.getExpenseProjectDao();
                            UpdateBuilder<ExpenseProject, String> expenseProjectUpdateBuilder = expenseProjectDao.updateBuilder();
                            expenseProjectUpdateBuilder.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion);
                            expenseProjectUpdateBuilder.where().ne("operatortype", 2).eq("cuserid", userId).and(2);
                            effectNum += expenseProjectUpdateBuilder.update();

                            Dao<Remind, String> remindDao = dbHelper.getRemindDao();
                            UpdateBuilder<Remind, String> remindUpdateBuilder = remindDao.updateBuilder();
                            remindUpdateBuilder.updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion).updateColumnValue("operatortype", 2);
                            remindUpdateBuilder.where().ne("operatortype", 2).eq("itype", 7).eq("cuserid", userId).and(3);
                            effectNum += remindUpdateBuilder.update();


                            Dao<UserImages, String> userImagesDao = dbHelper.getUserImagesDao();
                            UpdateBuilder<UserImages, String> userImagesUpdateBuilder = userImagesDao.updateBuilder();
                            userImagesUpdateBuilder.updateColumnValue("operatortype", 2).updateColumnValue("cwritedate", now).updateColumnValue("iversion", 1 + lastVersion);
                            userImagesUpdateBuilder.where().ne("operatortype", 2).eq("imgtype", 1).eq("cuserid", userId).and(3);
                            effectNum += userImagesUpdateBuilder.update();

                            // queryForId returns null when no account has this id. The setter call
                            // below then throws, and callInTransaction rolls back every update
                            // above.
                            FundAccount fundAccount = fundAccountDao.queryForId(userId + "-9");
                            fundAccount.setUpdateTime(now);
                            fundAccount.setVersion(lastVersion + 1);
                            // The account gets operator type 1 and isDisplay 0, so it stays in the
                            // table hidden instead of being marked 2 like the other rows.
                            fundAccount.setOperationType(1);
                            fundAccount.setIsDisplay(0);
                            effectNum += fundAccountDao.update(fundAccount);

                            // The recycle bin entry is written in the same transaction, and its
                            // return value is added to the count.
                            effectNum += RecycleBinServiceImpl.addToRecycleBin(dbHelper, fundAccount);
                            return effectNum;
                        }
                    });
                } finally {
                    dbHelper.getWriteLock().unlock();
                }

            }
        });
    }

    /**
     * Hard-deletes every project row of the user, whatever its operator type. It runs
     * synchronously, with no write lock and no version stamp, and returns the number of rows
     * removed.
     */
    @Override
    public int dropExpenseProjectData(Context context, String uid) throws SQLException {
        DBHelper helper = DBHelper.getInstance(context);
        DeleteBuilder<ExpenseProject, String> delBuilder = helper.getExpenseProjectDao().deleteBuilder();
        delBuilder.where().eq("cuserid", uid);
        return delBuilder.delete();
    }

    /**
     * Returns the user's raw rows whose iversion is strictly greater than version. For example,
     * version 7 yields rows from 8 upward.
     */
    @Override
    public List<ExpenseProject.Raw> getSyncExpenseProjects(Context context, String uid, long version) throws SQLException {
        final DBHelper helper = DBHelper.getInstance(context);
        JZDao<ExpenseProject.Raw, String> dao = helper.getRawDao(ExpenseProject.Raw.class);
        QueryBuilder<ExpenseProject.Raw,String> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("cuserid", uid)
                .gt("iversion",version)
                .and(2);
        return queryBuilder.query();
    }

    /**
     * Merges incoming projects while holding the write lock. Local rows above fromVersion are
     * first moved to targetVersion + 1. Each incoming row is then inserted when its epid is absent
     * locally, or overwrites the local row when the local write date is earlier. Returns true, or
     * rethrows an SQL error unchecked.
     */
    @Override
    public boolean mergeExpenseProject(Context context, Iterator<ExpenseProject.Raw> expExpenseProjects, long fromVersion, long targetVersion) {
        final DBHelper helper = DBHelper.getInstance(context);
        helper.getWriteLock().lock();
        try {
            JZDao<ExpenseProject.Raw, String> dao = helper.getRawDao(ExpenseProject.Raw.class);
            UpdateBuilder<ExpenseProject.Raw, String> updateBuilder = dao.updateBuilder();
            // Example: with fromVersion 10 and targetVersion 15, local rows at iversion 11 and 12
            // both become 16, one above targetVersion.
            updateBuilder.updateColumnValue("iversion", targetVersion + 1);
            updateBuilder.where().gt("iversion", fromVersion);
            updateBuilder.update();

            // The query is built once, selects only epid and cwritedate, and is rebound for each
            // incoming row.
            JZFastQuery<ExpenseProject.Raw, String> queryBuilder = dao.fastQuery().selectColumns("epid").selectColumns("cwritedate")
                    .where().eq("epid", JZWhere.ARG).build();

            while (expExpenseProjects.hasNext()) {
                ExpenseProject.Raw expProject = expExpenseProjects.next();
                ExpenseProject.Raw dbProject = queryBuilder.bindArgs(expProject.pid).queryForFirst();
                if (dbProject == null) {
                    dao.create(expProject);
                } else if (dbProject.writeDate.compareTo(expProject.writeDate) < 0) {
                    dao.update(expProject);
                }

            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            helper.getWriteLock().unlock();
        }
        return true;
    }
}
