/*
 * Stores and reads a user's members through the ORMLite DAOs of the shared DBHelper singleton. It
 * covers three kinds of work: sync support, RxJava Single reads, and local edits. Sync support
 * lists rows newer than a version and merges incoming raw rows by write time. Each local edit
 * first takes the user's last sync version from SyncRecordService, stamps the touched rows with
 * that value plus one, and writes them while holding DBHelper's write lock, mostly inside a
 * transaction. Removing a member also rewrites the default member lists of the given book types
 * and may replace the book type on JZApp's current user.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.apiService.MemberService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class MemberServiceImpl implements MemberService {

    private LogUtil logger = new LogUtil();
    /**
     * Supplies the last sync version for a user; every edit method maps that value to a new row
     * version, so edits only run once that Single emits.
     */
    private SyncRecordService syncRecordService;

    /**
     * @param syncRecordService 同步记录的接口
     */
    public MemberServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    /**
     * Returns the user's raw rows whose iversion is strictly greater than lastSyncVersion; and(2)
     * joins the two preceding clauses. For example, lastSyncVersion 5 yields rows at version 6 and
     * above. SQLException goes to the caller.
     */
    @Override
    public List<Member.Raw> getSyncMember(Context context, String userId, long lastSyncVersion) throws SQLException {

        DBHelper dbHelper = DBHelper.getInstance(context);

        QueryBuilder<Member.Raw, String> queryBuilder = dbHelper.getRawDao(Member.Raw.class).queryBuilder();
        queryBuilder.where().gt("iversion", lastSyncVersion)
                .eq("cuserid", userId)
                .and(2);
        return queryBuilder.query();
    }

    @Override
    public boolean mergeMember(Context context, final Iterator<Member.Raw> raws, final long lastVersion, final long newVersion) {

        // The write lock is taken before the transaction starts and released in the finally block,
        // so it is freed on success and on failure.
        final DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        dbHelper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    JZDao<Member.Raw, String> dao = dbHelper.getRawDao(Member.Raw.class);
                    UpdateBuilder<Member.Raw, String> updateBuilder = dao.updateBuilder();
                    // Rows changed after lastVersion are lifted to newVersion + 1, above the
                    // version being merged, so a later getSyncMember call given newVersion still
                    // returns them. For example, with lastVersion 10 and newVersion 15, a row at
                    // version 12 becomes 16.
                    updateBuilder.updateColumnValue("iversion", newVersion + 1);
                    updateBuilder.where().gt("iversion", lastVersion);
                    updateBuilder.update();

                    /*
                     * 构建同步成员的查询语句
                     */
                    JZFastQuery<Member.Raw, String> queryBuilder = dao.fastQuery()
                            // 只要查询成员的id和写入时间就行了
                            .selectColumns("cmemberid")
                            .selectColumns("cwritedate")
                            .where()
                            .eq("cmemberid", JZWhere.ARG)
                            .build();
                    // The iterator is consumed once inside the transaction; an empty iterator
                    // still commits the version bump above and returns true.
                    while (raws.hasNext()) {
                        Member.Raw raw = raws.next();
                        Member.Raw lastRaw = queryBuilder.bindArgs(raw.memberId).queryForFirst();
                        if (lastRaw == null) {
                            //如果本地没有该成员，则直接添加
                            dao.create(raw);
                        } else {
                            //如果该id的成员存在，根据写入时间来决定是否更新
                            if (lastRaw.updateTime.compareTo(raw.updateTime) < 0) {
                                //如果本地的比同步来的旧，就用同步来的替换本地的数据
                                dao.update(raw);
                            }
                        }

                    }
                    return true;
                }
            });

        } catch (SQLException e) {
            // A failure rolls back the whole transaction, including the version bump, and the
            // caller gets false instead of an exception.
            logger.e("mergeMember failed", e);
            return false;
        } finally {
            dbHelper.getWriteLock().unlock();
        }
    }


    /**
     * Hard-deletes every member row of the user and returns the number of rows removed; no version
     * or operation type is stamped.
     */
    @Override
    public int dropMemberData(Context context, String userId) throws SQLException {

        DBHelper dbHelper = DBHelper.getInstance(context);
        DeleteBuilder<Member, String> memberDeleteBuilder = dbHelper.getMemberDao().deleteBuilder();
        memberDeleteBuilder.where()
                .eq("cuserid", userId);
        return memberDeleteBuilder.delete();
    }

    @Override
    public Single<List<Member>> getUserMembers(Context context, final String userId) {
        // Only the application context is captured, so the deferred Single does not hold on to the
        // caller's context.
        final Context appContext = context.getApplicationContext();
        // The query runs on each subscription, on whatever scheduler the subscriber uses; rows of
        // every state are returned, sorted by iorder ascending.
        return Single.create(new SingleOnSubscribe<List<Member>>() {
            @Override
            public void subscribe(SingleEmitter<List<Member>> emitter) {
                DBHelper instance = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<Member, String> queryBuilder = instance.getMemberDao().queryBuilder();
                    queryBuilder.where().eq("cuserid", userId);
                    queryBuilder.orderBy("iorder", true);
                    emitter.onSuccess(queryBuilder.query());
                } catch (SQLException e) {
                    // A query failure reaches the subscriber as an error rather than an empty
                    // list.
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<List<Member>> getUserOpenMembers(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Member>>() {
            @Override
            public void subscribe(SingleEmitter<List<Member>> emitter) {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<Member, String> queryBuilder = dbHelper.getMemberDao().queryBuilder();
                    // Same as getUserMembers but limited to rows whose istate is 1.
                    queryBuilder.where()
                            .eq("cuserid", userId)
                            .eq("istate", 1)
                            .and(2);
                    queryBuilder.orderBy("iorder", true);
                    emitter.onSuccess(queryBuilder.query());
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<Optional<Member>> getMemberById(final Context context, final String memberId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<Member>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Member>> emitter) {
                try {
                    // A null or empty id emits an empty Optional without touching the database; an
                    // id with no row also yields an empty Optional.
                    if (TextUtils.isEmpty(memberId)) {
                        emitter.onSuccess(Optional.<Member>ofNullable(null));
                    } else {
                        emitter.onSuccess(Optional.ofNullable(DBHelper.getInstance(appContext).getMemberDao().queryForId(memberId)));
                    }
                } catch (SQLException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 在该方法中同时更新相关账本的默认成员信息
     */
    @Override
    public Single<Integer> removeMember(final Context context, final Member member, final List<BooksType> relatedBookType) {
        final Context appContext = context.getApplicationContext();
        // The member whose id is the user id plus "-0" is never removed. For user "u1", member
        // "u1-0" is refused with a log line and a result of 0; a null member also gives 0.
        if (member != null && !member.getMemberId().equals(member.getUserId() + "-0")) {
            return syncRecordService.getLastVersion(appContext, member.getUserId()).map(new Function<Long, Integer>() {
                @Override
                public Integer apply(final Long lastVersion) {
                    final DBHelper instance = DBHelper.getInstance(appContext);
                    instance.getWriteLock().lock();
                    try {
                        return TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                    // One version is shared by the member and every book type
                                    // changed here. For example, last version 7 gives 8.
                                    long newVersion = lastVersion + 1;
                                    // The row is kept and only marked with state 0, which lets
                                    // addMember revive it later by name.
                                    member.setState(0);
                                    Date nowTime = new Date();
                                    member.setUpdateTime(nowTime);
                                    member.setOperationType(1);
                                    member.setVersion(newVersion);
                                    final Dao<Member, String> memberDao = instance.getMemberDao();
                                    final Dao<BooksType, String> bookTypeDao = instance.getBooksTypeDao();

                                    // result adds up the member update and each book type update,
                                    // so one member and two book types normally give 3.
                                    int result = memberDao.update(member);

                                    String memberId = member.getMemberId();
                                    List<String> temp = new ArrayList<>();
                                    if (relatedBookType != null && relatedBookType.size() > 0) {
                                        for (BooksType bookType : relatedBookType) {
                                            // The default members are a comma-separated id list;
                                            // getDefMember must be non-null here or split fails.
                                            String defMemberIds = bookType.getDefMember();
                                            temp.clear();
                                            temp.addAll(Arrays.asList(defMemberIds.split(",")));
                                            // remove drops only the first equal entry. For
                                            // example, "a,b,c" minus "b" leaves [a, c].
                                            temp.remove(memberId);
                                            if (temp.size() > 0) {
                                                StringBuffer sb = new StringBuffer();
                                                for (String s : temp) {
                                                    sb.append(s).append(",");
                                                }
                                                // Each id is followed by a comma, so the last
                                                // character is cut. For example, "a,c," becomes
                                                // "a,c".
                                                bookType.setDefMember(sb.substring(0, sb.length() - 1));
                                            } else {
                                                //如果账本的默认成员不存在了，则设为用户的默认成员
                                                bookType.setDefMember(bookType.getUserId() + "-0");
                                            }
                                            // Book types are stamped with the same version, time
                                            // and operation type as the member, so they sync
                                            // together.
                                            bookType.setVersion(newVersion);
                                            bookType.setOperationType(1);
                                            bookType.setUpdateTime(nowTime);
                                            result += bookTypeDao.update(bookType);
                                            //如果涉及到当前账本，同时修改User对象
                                            if (JZApp.getCurrentUser().getBooksType().getBooksId().equals(bookType.getBooksId())) {
                                                JZApp.getCurrentUser().setBooksType(bookType);
                                            }
                                        }
                                    }
                                    return result;
                            }
                        });
                    } catch (SQLException e) {
                        // The transaction has been rolled back; the error is only printed and the
                        // method falls through to return -1.
                        e.printStackTrace();
                    } finally {
                        instance.getWriteLock().unlock();
                    }
                    // -1 is reached only after a caught SQLException and tells the caller the
                    // removal failed.
                    return -1;
                }
            });
        } else {
            logger.e("移除默认成员");
            return Single.just(0);
        }
    }

    /**
     * 添加成员的具体逻辑在该方法中
     */
    @Override
    public Single<Integer> addMember(Context context, final Member newMember) {
        final Context appContext = context.getApplicationContext();
        // newMember must be non-null; its user id selects the sync version and the rows searched
        // below.
        return syncRecordService.getLastVersion(appContext, newMember.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long lastVersion) {
                long newVersion = lastVersion + 1;
                DBHelper instance = DBHelper.getInstance(appContext);
                instance.getWriteLock().lock();
                try {
                    final Dao<Member, String> memberDao = instance.getMemberDao();
                    QueryBuilder<Member, String> memberQueryBuilder = memberDao.queryBuilder();
                    // Same-name lookup ignores state, so both active and removed members with this
                    // name are found.
                    memberQueryBuilder.where()
                            .eq("cuserid", newMember.getUserId()).eq("cname", newMember.getName())
                            .and(2);
                    Member sameNameMember = memberQueryBuilder.queryForFirst();
                    if (sameNameMember == null) {
                        //正常逻辑
                        //获取当前最大序号
                        int maxOrder = (int) memberDao.queryRawValue("select max(iorder) from bk_member where cuserid = ? and operatortype != 2", newMember.getUserId());
                        newMember.setVersion(newVersion);
                        newMember.setUpdateTime(new Date());
                        newMember.setOperationType(0);
                        newMember.setOrder(maxOrder + 1);
                        // create returns the number of rows inserted, normally 1.
                        return memberDao.create(newMember);
                    } else {
                        if (sameNameMember.getState() == 1) {
                            // Thrown inside map, so the subscriber receives it as an error.
                            throw new RuntimeException("不能添加同名成员");
                        } else {
                            //曾经添加过但被移除，现在恢复
                            sameNameMember.setState(1);
                            sameNameMember.setVersion(newVersion);
                            sameNameMember.setUpdateTime(new Date());
                            sameNameMember.setOperationType(1);
                            return memberDao.update(sameNameMember);
                        }
                    }
                } catch (SQLException e) {
                    // Wrapped unchecked so the failure reaches the subscriber through map; the
                    // finally block still releases the lock.
                    throw new RuntimeException(e);
                } finally {
                    instance.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<Integer> modifyMember(Context context, final Member member) {
        final Context appContext = context.getApplicationContext();

        return syncRecordService.getLastVersion(appContext, member.getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long lastVersion) {
                long newVersion = lastVersion + 1;
                DBHelper instance = DBHelper.getInstance(appContext);

                instance.getWriteLock().lock();
                try {
                    final Dao<Member, String> memberDao = instance.getMemberDao();
                    QueryBuilder<Member, String> queryBuilder = memberDao.queryBuilder();
                    // The member's own id is excluded, so saving it under its current name passes
                    // the check.
                    queryBuilder.where()
                            .eq("cuserid", member.getUserId())
                            .eq("cname", member.getName())
                            .ne("cmemberid", member.getMemberId())
                            .and(3);
                    Member sameNameMember = queryBuilder.queryForFirst();
                    if (sameNameMember != null) {
                        //存在同名成员
                        if (sameNameMember.getState() == 1) {
                            throw new RuntimeException("已存在同名成员");
                        } else {
                            throw new RuntimeException("已添加过同名成员，恢复请添加成员");
                        }
                    }
                    member.setUpdateTime(new Date());
                    member.setOperationType(1);
                    member.setVersion(newVersion);
                    // Updates by member id with all fields of the given object, and returns the
                    // number of rows updated.
                    return memberDao.update(member);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                } finally {
                    instance.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<Integer> saveOrder(Context context, final List<Member> members) {
        final Context appContext = context.getApplicationContext();
        // A null or empty list returns 0 at once, without fetching a sync version.
        if (members == null || members.size() == 0) {
            return Single.just(0);
        }
        // The first member's user id picks the sync version for the whole list.
        return syncRecordService.getLastVersion(appContext, members.get(0).getUserId()).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long lastVersion) {
                final DBHelper instance = DBHelper.getInstance(appContext);
                instance.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(instance.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            Date now = new Date();
                            Dao<Member, String> memberDao = instance.getMemberDao();
                            Member temp;
                            for (Member member : members) {
                                // Each member is reloaded by id, and only its order is copied, so
                                // other edited fields in the list are not written; ids with no row
                                // are skipped.
                                temp = memberDao.queryForId(member.getMemberId());
                                if (temp != null) {
                                    temp.setUpdateTime(now);
                                    temp.setOperationType(1);
                                    temp.setVersion(lastVersion + 1);
                                    temp.setOrder(member.getOrder());
                                    memberDao.update(temp);
                                }
                            }
                            // The list size is returned, not the number of rows updated. For
                            // example, three members with one missing still give 3.
                            return members.size();
                        }
                    });
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                } finally {
                    instance.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<String[]> getVoiceBookMemberNames(Context context, final String userId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<String[]>() {
            @Override
            public void subscribe(SingleEmitter<String[]> emitter) throws Exception {
                QueryBuilder<Member, String> queryBuilder = DBHelper.getInstance(appContext).getMemberDao().queryBuilder();
                // Only cname is loaded, so the returned Member objects carry just their names.
                queryBuilder.selectColumns("cname");
                queryBuilder.where().eq("cuserid", userId)
                        .eq("istate", 1)
                        .ne("operatortype", 2)
                        .and(3);
                List<Member> members = queryBuilder.query();
                String[] names;
                // With no matching members, a single name "我" is emitted instead of an empty
                // array.
                if (members.size() == 0) {
                    names = new String[]{"我"};
                } else {
                    names = new String[members.size()];
                    int i = 0;
                    // Names keep the order of the query result; no sort is requested.
                    for (Member mem : members) {
                        names[i] = mem.getName();
                        i++;
                    }
                }
                emitter.onSuccess(names);
            }
        });
    }

    @Override
    public Single<List<Member>> queryMemberByNamesOrDefault(final Context context, final String userId, final String booksId, final String[] memberNames) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<Member>>() {
            @Override
            public void subscribe(SingleEmitter<List<Member>> emitter) throws Exception {
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                Dao<Member, String> memberDao = dbHelper.getMemberDao();
                List<Member> members = new ArrayList<>();
                Member mem;
                if (memberNames != null) {
                    // Each name runs its own query and keeps only the first match. Names with no
                    // active match are skipped, results follow the order of memberNames, and
                    // repeated names add the same member twice.
                    for (String name : memberNames) {
                        QueryBuilder<Member, String> queryBuilder = memberDao.queryBuilder();
                        queryBuilder.where().eq("cname", name)
                                .eq("cuserid", userId)
                                .ne("operatortype", 2)
                                .eq("istate", 1)
                                .and(4);
                        mem = queryBuilder.queryForFirst();
                        if (mem != null) {
                            members.add(mem);
                        }
                    }
                }
                // If no name matched, the book's default members are used. A missing book or an
                // empty default falls back to the user's "-0" member.
                if (members.size() == 0) {
                    BooksType booksType = dbHelper.getBooksTypeDao().queryForId(booksId);
                    // For example, booksId with default "u1-2,u1-5" looks up those two ids; with
                    // no book, or an empty default, it looks up "u1-0" for user "u1".
                    String memberId = (booksType == null || TextUtils.isEmpty(booksType.getDefMember())) ? userId + "-0" : booksType.getDefMember();
                    // Ids with no row are skipped, so the emitted list can still be empty.
                    for (String id : memberId.split(",")) {
                        mem = memberDao.queryForId(id);
                        if (mem != null) {
                            members.add(mem);
                        }
                    }
                }
                emitter.onSuccess(members);
            }
        });
    }

}
