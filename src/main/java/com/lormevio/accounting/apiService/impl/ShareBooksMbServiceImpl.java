/*
 * Reads and writes the members of shared books and joins them with the current user's friend marks
 * to build display lists. Most methods return a Single built with Single.create, so each query
 * runs only when subscribed and reports SQLException through onError; dropShareBooksMbData instead
 * runs at once. deleteShareBooksMb and updateShareBooksMb take the DBHelper write lock.
 * deleteShareBooksMb marks a member as left and removes uid's mark for that member in one
 * transaction. istate 0 is the state that every active-member query filters on.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;

import com.lormevio.accounting.apiService.ShareBooksMbService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.data.ShareMemberInfo;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShareBooksMbServiceImpl implements ShareBooksMbService {

    private SyncRecordService syncRecordService;

    public ShareBooksMbServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Emits one ShareMemberInfo per member of bkid with istate 0, in join-date order. Each holds
     * the member id, the icon and uid's mark for that member, which is null when uid has no mark
     * row for them.
     */
    @Override
    public Single<List<ShareMemberInfo>> getAllShareBookMembersInfo(Context context, final String uid, final String bkid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ShareMemberInfo>>() {
            @Override
            public void subscribe(SingleEmitter<List<ShareMemberInfo>> emitter) {
                try {
                    List<ShareMemberInfo> memberList = new ArrayList<>();
                    // The three bind values fill the placeholders in order: bkid for the join, uid
                    // for the mark owner, then bkid again for the member filter.
                    DBHelper helper = DBHelper.getInstance(appContext);
                    // The conditions on sbf sit in the join's ON clause: members with no mark row
                    // owned by uid stay in the list with a null mark.
                    GenericRawResults<String[]> results = helper.getShareBooksMemberDao().queryRaw("select sbm.cmemberid" +
                            ", sbm.cicon" +
                            ", sbf.cmark" +
                            " from bk_share_books_member sbm" +
                            " left join bk_share_books_friends_mark sbf" +
                            " on sbm.cmemberid = sbf.cfriendid" +
                            " and sbf.cbooksid = ?" +
                            " and sbf.cuserid = ?" +
                            " where sbm.cbooksid = ?" +
                            " and sbm.istate = 0" +
                            " order by sbm.cjoindate asc", bkid, uid, bkid);
                    // Each row is a String array in select order: index 0 is the member id, 1 the
                    // icon, 2 the mark. Changing the select list means changing these indices.
                    for (String[] root : results.getResults()) {
                        memberList.add(new ShareMemberInfo(root[0], root[1], root[2]));
                    }
                    emitter.onSuccess(memberList);
                } catch (SQLException ex) {
                    emitter.onError(ex);
                }
            }
        });
    }

    /**
     * Emits the number of bkid's rows with istate 0; the long count is narrowed to int.
     */
    @Override
    public Single<Integer> getShareBookActiveMemberCount(Context context, final String bkid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                try {
                    DBHelper helper = DBHelper.getInstance(appContext);
                    QueryBuilder<ShareBooksMember, Long> queryBuilder = helper.getShareBooksMemberDao().queryBuilder();
                    Where<ShareBooksMember, Long> where = queryBuilder.where();
                    where.eq("cbooksid", bkid)
                            .eq("istate", 0).and(2);
                    QueryBuilder<ShareBooksMember, Long> builder = queryBuilder.selectColumns("cmemberid");
                    emitter.onSuccess((int) builder.countOf());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * A distinct subquery finds every book uid is a member of; then all member rows of those books
     * are deleted, not only uid's own. E.g. uid in books A and B with three members each removes
     * six rows, and six is returned. It runs synchronously and takes no write lock.
     */
    @Override
    public int dropShareBooksMbData(Context context, String uid) throws SQLException {
        DBHelper helper = DBHelper.getInstance(context);
        Dao<ShareBooksMember, Long> memberDao = helper.getShareBooksMemberDao();
        QueryBuilder<ShareBooksMember, Long> queryBuilder = memberDao.queryBuilder();
        queryBuilder.distinct().selectColumns("cbooksid");
        Where<ShareBooksMember, Long> where = queryBuilder.where();
        where.eq("cmemberid", uid);

        DeleteBuilder<ShareBooksMember, Long> deleteBuilder = memberDao.deleteBuilder();
        Where<ShareBooksMember, Long> deleteWhere = deleteBuilder.where();
        deleteWhere.in("cbooksid", queryBuilder);
        return deleteBuilder.delete();
    }

    /**
     * Emits Optional.ofNullable of the first member row for uid in bkid, so a missing membership
     * gives an empty Optional, not an error. istate is not filtered, so a member who has left is
     * still found.
     */
    @Override
    public Single<Optional<ShareBooksMember>> getShareBooksMbById(final Context context, final String uid, final String bkid) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<ShareBooksMember>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<ShareBooksMember>> emitter) {
                try {
                    DBHelper helper = DBHelper.getInstance(appContext);
                    QueryBuilder<ShareBooksMember, Long> queryBuilder = helper.getShareBooksMemberDao().queryBuilder();
                    Where<ShareBooksMember, Long> where = queryBuilder.where();
                    where.eq("cmemberid", uid)
                            .eq("cbooksid", bkid).and(2);
                    emitter.onSuccess(Optional.ofNullable(queryBuilder.queryForFirst()));
                } catch (SQLException exception) {
                    emitter.onError(exception);
                }
            }
        });
    }

    /**
     * Keeps the member row: state and leave date are copied from the passed member onto the row
     * with its book and member id. Then uid's live marks (operatortype other than 2) for that
     * member in the book are deleted. Emits the sum of both counts, e.g. 1 updated plus 1 mark
     * deleted gives 2.
     */
    @Override
    public Single<Integer> deleteShareBooksMb(Context context, final ShareBooksMember member, final String uid) {

        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                final DBHelper instance = DBHelper.getInstance(appContext);
                // The lock covers the whole transaction and is released in finally, also when the
                // transaction fails and rolls back.
                instance.getWriteLock().lock();
                try {
                    int result = TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            Dao<ShareBooksMember, Long> dao = instance.getShareBooksMemberDao();
                            UpdateBuilder<ShareBooksMember, Long> builder = dao.updateBuilder();
                            Where<ShareBooksMember, Long> uWhere = builder.where();
                            // The row is matched by book id and member id, not by the member's
                            // primary key.
                            uWhere.eq("cbooksid", member.getShareBooks().getBooksId())
                                    .eq("cmemberid", member.getMemberId()).and(2);
                            builder.updateColumnValue("istate", member.getState());
                            builder.updateColumnValue("cleavedate", member.getLeaveDate());
                            int count = builder.update();
                            String memberId = member.getMemberId();
                            String bkid = member.getShareBooks().getBooksId();
                            Dao<ShareBooksFriendsMark, Long> markDao = instance.getShareBooksFriendsMarksDao();
                            DeleteBuilder<ShareBooksFriendsMark, Long> deleteBuilder = markDao.deleteBuilder();
                            Where<ShareBooksFriendsMark, Long> dWhere = deleteBuilder.where();
                            dWhere.eq("cuserid", uid)
                                    .eq("cfriendid", memberId)
                                    .eq("cbooksid", bkid)
                                    .ne("operatortype", 2).and(4);
                            // An exception anywhere in call rolls back both the state change and
                            // the mark deletion.
                            count += deleteBuilder.delete();
                            return count;
                        }
                    });
                    emitter.onSuccess(result);
                } catch (SQLException ex) {
                    emitter.onError(ex);
                } finally {
                    instance.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Under the write lock, writes every column of the passed member to the row with the same id
     * and emits ORMLite's update count, which is 0 when no row has that id.
     */
    @Override
    public Single<Integer> updateShareBooksMb(Context context, final ShareBooksMember member) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {

            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                final DBHelper instance = DBHelper.getInstance(appContext);
                instance.getWriteLock().lock();

                try {
                    Dao<ShareBooksMember, Long> memberDao = instance.getShareBooksMemberDao();
                    emitter.onSuccess(memberDao.update(member));
                } catch (SQLException exception) {
                    emitter.onError(exception);
                } finally {
                    instance.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * Emits the istate of memberId in bkid. Only istate is selected, so the loaded object carries
     * just that column.
     */
    @Override
    public Single<Integer> getMemberState(Context context, final String bkid, final String memberId) {
        final Context appContext = context.getApplicationContext();

        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                try {
                    DBHelper helper = DBHelper.getInstance(appContext);
                    QueryBuilder<ShareBooksMember, Long> queryBuilder = helper.getShareBooksMemberDao().queryBuilder();
                    queryBuilder.selectColumns("istate");
                    Where<ShareBooksMember, Long> where = queryBuilder.where();
                    where.eq("cmemberid", memberId)
                            .eq("cbooksid", bkid)
                            .and(2);

                    emitter.onSuccess(queryBuilder.queryForFirst().getState());
                } catch (SQLException exception) {
                    emitter.onError(exception);
                }
            }
        });
    }

    /**
     * Emits the distinct ids of members with istate 0 in any of booksIds, leaving out
     * exceptMemberId. An exception thrown here is passed to onError by Single.create.
     */
    @Override
    public Single<List<String>> getShareBooksMbIds(Context context, final String exceptMemberId, final List<String> booksIds) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) throws Exception {
                DBHelper helper = DBHelper.getInstance(appContext);
                QueryBuilder<ShareBooksMember, Long> queryBuilder = helper.getShareBooksMemberDao().queryBuilder();
                // distinct on the single selected column keeps one entry for a member who is
                // active in several of the books.
                queryBuilder.selectColumns("cmemberid").distinct().where()
                        .eq("istate", 0)
                        .in("cbooksid", booksIds).and(2);
                List<String> results = new ArrayList<>();

                List<ShareBooksMember> members = queryBuilder.query();
                for (ShareBooksMember member : members) {
                    // The excluded id is removed in memory after the query, not in SQL.
                    if (!member.getMemberId().equals(exceptMemberId)) {
                        results.add(member.getMemberId());
                    }
                }
                emitter.onSuccess(results);
            }
        });
    }
}
