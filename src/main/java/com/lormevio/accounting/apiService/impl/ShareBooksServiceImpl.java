/*
 * Stores and reads share books and their member rows in the local ORMLite database: listing a
 * user's books, adding or editing a book, saving order, merging a sync payload, and writing the
 * rows for joining or leaving a book. Reads run inside Single.create against the DBHelper of the
 * application context, so nothing touches the database until subscription. Most writes take the
 * helper's write lock, run in one transaction, and release the lock in a finally block. Several
 * writers first ask the SyncRecordService for a version and stamp rows with that value plus one. A
 * merge records, in the shared stateChanges map, books whose member state changed for the current
 * user, and getStateChangedShareBooks later hands out that same map, so it reflects the most
 * recent merge only.
 */
package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lormevio.accounting.apiService.ShareBooksService;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.lormevio.accounting.busEvents.AccountBookEvent;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.GenerateDefaultUserData;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Optional;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * One instance keeps stateChanges across calls, so a caller reading getStateChangedShareBooks must
 * use the same instance that ran mergeShareBooks.
 */
public class ShareBooksServiceImpl implements ShareBooksService {
    /**
     * Maps a books id to (previous istate, new istate) for the current user's own member rows
     * changed by the last merge; cleared at the start of each merge.
     */
    private Map<String, Pair<Integer, Integer>> stateChanges = new HashMap<>(2);

    /**
     * Supplies the last version, or the last sync value, that writes stamp onto rows as that value
     * plus one.
     */
    private SyncRecordService syncRecordService;

    public ShareBooksServiceImpl(SyncRecordService syncRecordService) {
        this.syncRecordService = syncRecordService;
    }

    @Override
    public Single<List<ShareBooks>> getUserShareBooks(Context context, final String memberId) {
        // Only the application context is captured by the deferred Single, and the query runs each
        // time it is subscribed.
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ShareBooks>>() {
            @Override
            public void subscribe(SingleEmitter<List<ShareBooks>> e) throws Exception {
                DBHelper helper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<ShareBooks, String> shareBooksBuilder = helper.getShareBooksDao().queryBuilder();
                    QueryBuilder<ShareBooksMember, Long> booksMemberBuilder = helper.getShareBooksMemberDao().queryBuilder();

                    // Keeps this member's rows whose istate is neither 3 nor 4, with and(2)
                    // combining the two clauses, so a book is listed only if the member has such a
                    // row in it.
                    booksMemberBuilder.where().eq("cmemberid", memberId).notIn("istate", 3, 4).and(2);
                    booksMemberBuilder.orderBy("cjoindate", true);
                    // The join links books to the filtered member rows; books come back ordered by
                    // iorder, with the member query's cjoindate ordering applied as well.
                    shareBooksBuilder.join(booksMemberBuilder).orderBy("iorder", true);
                    e.onSuccess(shareBooksBuilder.query());
                } catch (SQLException e1) {
                    e.onError(e1);
                }
            }
        });
    }

    @Override
    public Single<List<ShareBooks>> getUserSBExceptBk(Context context, final String memberId, final String excludedBooksId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<List<ShareBooks>>() {
            @Override
            public void subscribe(SingleEmitter<List<ShareBooks>> e) throws Exception {
                DBHelper helper = DBHelper.getInstance(appContext);
                try {
                    QueryBuilder<ShareBooks, String> shareBooksBuilder = helper.getShareBooksDao().queryBuilder();
                    QueryBuilder<ShareBooksMember, Long> booksMemberBuilder = helper.getShareBooksMemberDao().queryBuilder();

                    // Stricter than getUserShareBooks: only member rows with istate exactly 0
                    // qualify, and the ne clause drops the book whose id is excludedBooksId.
                    booksMemberBuilder.where().eq("cmemberid", memberId).eq("istate", 0).and(2);
                    shareBooksBuilder.orderBy("iorder", true).join(booksMemberBuilder).where().ne("cbooksid", excludedBooksId);
                    e.onSuccess(shareBooksBuilder.query());
                } catch (SQLException e1) {
                    e.onError(e1);
                }
            }
        });
    }

    @Override
    public Single<ShareBooks> getChargeShareBooks(Context context, final String chargeId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<ShareBooks>() {
            @Override
            public void subscribe(SingleEmitter<ShareBooks> e) throws Exception {
                DBHelper helper = DBHelper.getInstance(appContext);
                try {
                    UserCharge userCharge = helper.getUserChargeDao().queryForId(chargeId);
                    if (userCharge != null && userCharge.getType() == 6) {
                        //如果是流水并且类型为6（同账本流水），则按照typeId去查询账本数据
                        String booksId = userCharge.getTypeId();
                        ShareBooks shareBooks = helper.getShareBooksDao().queryForId(booksId);
                        e.onSuccess(shareBooks);//可能返回null
                    } else {
                        // A charge id with no stored row also ends here, because userCharge is
                        // null, so the subscriber gets IllegalArgumentException for both cases.
                        e.onError(new IllegalArgumentException("The userCharge is not a shareBook charge!"));
                    }
                } catch (Exception ex) {
                    // Catches Exception, not only SQLException, so any failure during the lookup
                    // reaches the subscriber through onError.
                    e.onError(ex);
                }
            }
        });
    }

    @Override
    public Single<Integer> addOrModifyUserShareBooks(Context context, final User user, final ShareBooks shareBooks,
                                                     final ShareBooksMember member, final ShareBooksFriendsMark mark) {
        final Context appContext = context.getApplicationContext();
        // Thrown at call time, before any Single is built, so a null book fails the caller
        // directly rather than through onError.
        if (shareBooks == null)
            throw new RuntimeException("ADDSHAREBOOK, shareBook is null");

        // The book is stamped with the user's last version plus one; e.g. a last version of 41
        // gives version 42 to the book and to the bills written by addBookUserBill.
        return syncRecordService.getLastVersion(appContext, user.getUserId())
                .flatMap(new Function<Long, SingleSource<? extends Integer>>() {
                    @Override
                    public SingleSource<? extends Integer> apply(final Long lastVersion) throws Exception {
                        final DBHelper helper = DBHelper.getInstance(appContext);
                        // The lock covers only the transaction; the Single returned from it
                        // already holds its value, so anything downstream runs after the unlock.
                        helper.getWriteLock().lock();
                        try {
                            final Dao<ShareBooks, String> shareBooksDao = helper.getShareBooksDao();
                            return TransactionManager.callInTransaction(helper.getConnectionSource(),
                                    new Callable<Single<Integer>>() {
                                        @Override
                                        public Single<Integer> call() throws Exception {
                                            shareBooks.setVersion(lastVersion + 1);
                                            // A stored row under the same books id means this is
                                            // an edit; otherwise it is an add.
                                            boolean isModify = shareBooksDao.queryForId(shareBooks.getBooksId()) != null;
                                            if (!isModify) {//只有添加时才设置下
                                                // A new book goes after all existing ones: with
                                                // iorder values up to 4 it gets 5. An edit writes
                                                // whatever order the passed object carries.
                                                int maxOrdre = (int) shareBooksDao.queryRawValue("select max(iorder) from bk_share_books");
                                                shareBooks.setOrder(maxOrdre + 1);
                                            }
                                            if (isModify) {//如果是修改，则只修改ShareBooks
                                                // On edit only the book row is written; member, mark
                                                // and bills are left as stored, and member and mark
                                                // may be null.
                                                shareBooksDao.update(shareBooks);
                                            } else {
                                                // An add without both member and mark returns 0 and
                                                // writes nothing to the database, although version
                                                // and order were already set on the passed object.
                                                if (member == null || mark == null)
                                                    return Single.just(0);
                                                else {
                                                    shareBooksDao.create(shareBooks);
                                                    // Bills for the new book use the same version,
                                                    // lastVersion + 1, as the book itself.
                                                    GenerateDefaultUserData.addBookUserBill(appContext, user.getUserId(), shareBooks.getBooksId(), shareBooks.getParentType(), lastVersion + 1);
                                                    member.setIcon(user.getIcon());//分享账本成员的头像统一为户主的头像
                                                    mark.setMark("我");

                                                    DBHelper.getInstance(appContext).getShareBooksMemberDao().create(member);
                                                    DBHelper.getInstance(appContext).getShareBooksFriendsMarksDao().create(mark);
                                                }
                                            }
                                            // 1 means the book was created or updated; 0 is
                                            // returned only by the incomplete add above.
                                            return Single.just(1);
                                        }
                                    });
                        } catch (SQLException e) {
                            // SQL failures are rethrown unchecked, which flatMap turns into an
                            // onError for the subscriber.
                            throw new RuntimeException(e);
                        } finally {
                            helper.getWriteLock().unlock();
                        }
                    }
                }
        );
    }

    @Override
    public Single<Integer> saveOrder(Context context, final List<ShareBooks> shareBooksList, String loginId) {
        final Context appContext = context.getApplicationContext();
        // Each saved book gets the value emitted by getLastSyncSucTime plus one as its version,
        // together with the current time and operationType 1.
        return syncRecordService.getLastSyncSucTime(appContext, loginId).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(final Long lastVersion) {
                final DBHelper helper = DBHelper.getInstance(appContext);
                helper.getWriteLock().lock();
                try {
                    return TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            Date date = new Date();
                            Dao<ShareBooks, String> shareBooksDao = helper.getShareBooksDao();
                            for (ShareBooks shareBooks : shareBooksList) {//保存跟服务器同步的排序
                                ShareBooks localBooks = shareBooksDao.queryForId(shareBooks.getBooksId());
                                // Books with no local row are skipped but still counted in the
                                // returned size; e.g. a list of three with one unknown id updates
                                // two rows and returns 3.
                                if (localBooks != null) {
                                    localBooks.setUpdateTime(date);
                                    localBooks.setOperationType(1);
                                    localBooks.setVersion(lastVersion + 1);
                                    // Only the order is taken from the incoming object; every
                                    // other field comes from the stored row.
                                    localBooks.setOrder(shareBooks.getOrder());
                                    shareBooksDao.update(localBooks);
                                }
                            }
                            return shareBooksList.size();
                        }
                    });
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                } finally {
                    helper.getWriteLock().unlock();
                }
            }
        });
    }

    @Override
    public Single<Optional<ShareBooks>> getShareBooksById(Context context, final String booksId) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Optional<ShareBooks>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<ShareBooks>> e) throws Exception {
                try {
                    // A missing id yields an empty Optional instead of an error.
                    e.onSuccess(Optional.ofNullable(DBHelper.getInstance(appContext).getShareBooksDao().queryForId(booksId)));
                } catch (SQLException sqle) {
                    e.onError(sqle);
                }
            }
        });
    }

    @Override
    public int dropShareBooksData(Context context, String memberId) throws SQLException {
        // Runs synchronously on the caller's thread, with neither the write lock nor a
        // transaction.
        DBHelper helper = DBHelper.getInstance(context);
        //由userId在账本成员的表中查询所有关联的账本id，然后根据id删除账本
        QueryBuilder<ShareBooksMember, Long> bookMemberBuilder = helper.getShareBooksMemberDao().queryBuilder();
        // The distinct cbooksid subquery feeds the IN clause, so each book the member belongs to
        // is deleted once; member rows stay in place, and the result is the number of book rows
        // deleted.
        bookMemberBuilder.distinct().selectColumns("cbooksid");
        bookMemberBuilder.where().eq("cmemberid", memberId);
        DeleteBuilder<ShareBooks, String> deleteBuilder = helper.getShareBooksDao().deleteBuilder();
        deleteBuilder.where().in("cbooksid", bookMemberBuilder);
        return deleteBuilder.delete();
    }

    @Override
    public boolean mergeShareBooks(Context context, final User user, final Iterator<ShareBooks.Raw> shareBooksRaws, final Iterator<ShareBooksMember.Raw> memberRaws, final long sinceVersion, final long newVersion) {
        final Context appContext = context.getApplicationContext();
        final DBHelper helper = DBHelper.getInstance(appContext);
        // The whole merge runs in one transaction under the write lock, so a failure rolls back
        // member and book changes together; the SQLException is rethrown unchecked.
        helper.getWriteLock().lock();
        try {
            return TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return mergeShareBooksData(appContext, helper, user, shareBooksRaws, memberRaws, sinceVersion, newVersion);
                }
            });
        } catch (SQLException throwables) {
            throw new RuntimeException(throwables);
        } finally {
            helper.getWriteLock().unlock();
        }
    }

    private boolean mergeShareBooksData(Context context, DBHelper helper, User user, Iterator<ShareBooks.Raw> shareBooksRaws, Iterator<ShareBooksMember.Raw> memberRaws, long sinceVersion, long newVersion) throws SQLException {
        // Cleared first so the map holds only the changes found by this merge.
        stateChanges.clear();

        int memberCounter = 0;
        JZDao shareBooksMemberDao = helper.getRawDao(ShareBooksMember.Raw.class);
        // Prepared once and rebound for each member: finds the local row with the same books id
        // and member id, reading only _id and istate.
        JZFastQuery fastQuery = (JZFastQuery) shareBooksMemberDao.fastQuery().selectColumns("_id").selectColumns("istate").where().eq("cbooksid", JZWhere.ARG).eq("cmemberid", JZWhere.ARG).and(2).build();
        while (memberRaws.hasNext()) {
            ++memberCounter;
            ShareBooksMember.Raw member = memberRaws.next();
            ShareBooksMember.Raw localMember = (ShareBooksMember.Raw) fastQuery.bindArgs(member.shareBooks, member.memberId).queryForFirst();
            if (localMember == null) {
                shareBooksMemberDao.create(member);
            } else {
                // Copying the local _id onto the incoming row makes update overwrite the existing
                // row instead of adding a second row for the same pair.
                member._id = localMember._id;
                shareBooksMemberDao.update(member);
                //记录当前用户状态发生改变的账本
                if (localMember.state != member.state && user.getUserId().equals(member.memberId)) {
                    // Only the current user's own rows are recorded; e.g. local istate 0 replaced
                    // by server istate 1 stores (0, 1) under that books id, and a later row for
                    // the same book overwrites the entry.
                    stateChanges.put(member.shareBooks, new Pair<>(localMember.state, member.state));
                }
            }
        }
        JZDao shareBooksDao = helper.getRawDao(ShareBooks.Raw.class);
        UpdateBuilder<ShareBooks.Raw, String> updateBuilder = shareBooksDao.updateBuilder();
        // Runs after members and before books: every local book row with iversion above
        // sinceVersion is moved to newVersion + 1; e.g. sinceVersion 10 and newVersion 20 moves a
        // row at 12 to 21, while rows written below keep their own versions.
        updateBuilder.updateColumnValue("iversion", newVersion + 1);
        updateBuilder.where().gt("iversion", sinceVersion);
        updateBuilder.update();
        // Reads only id, write date and operation type of the local book, which is all the rules
        // below compare.
        fastQuery = (JZFastQuery) shareBooksDao.fastQuery()
                .selectColumns("cbooksid").selectColumns("cwritedate").selectColumns("operatortype").where().eq("cbooksid", JZWhere.ARG).build();

        while (shareBooksRaws.hasNext()) {
            ShareBooks.Raw shareBook = shareBooksRaws.next();
            ShareBooks.Raw localShareBooks = (ShareBooks.Raw) fastQuery.bindArgs(shareBook.booksId).queryForFirst();
            // Rules are tried in order: a missing local row is created; a book whose member state
            // changed for this user takes the server row; a locally deleted book (operationType 2)
            // stays as is; a server deletion is applied; otherwise the server row wins only with a
            // strictly later write date, so equal dates keep the local row.
            if (localShareBooks == null) {
                shareBooksDao.create(shareBook);
            } else if (stateChanges.containsKey(shareBook.booksId)) {//状态发生变化时，直接使用服务器下下来的来更新本地数据
                shareBooksDao.update(shareBook);
            } else if (localShareBooks.operationType == 2) {
                //本地已删除，保持不变
            } else if (shareBook.operationType == 2) {
                shareBooksDao.update(shareBook);
            } else if (localShareBooks.updateTime.compareTo(shareBook.updateTime) < 0) {
                shareBooksDao.update(shareBook);
            }
        }

        if (memberCounter > 0) {
            QueryBuilder<ShareBooksMember,Long> queryBuilder = helper.getShareBooksMemberDao().queryBuilder();
            // The user's extra data and account book must be present, since their ids are read
            // without null checks.
            queryBuilder.where().eq("cbooksid",user.getUserExtra().getAccountBook().getBooksId())
                    .eq("cmemberid",user.getUserId()).and(2);
            // Runs only when the payload held at least one member row; the event is posted when
            // the user's row in the current account book has state 1.
            ShareBooksMember member = queryBuilder.queryForFirst();
            if (member!=null&&member.getState()== 1) {
                JZApp.getEBus().post(new AccountBookEvent(1,true));
            }
        }

        // Returns true whenever it completes; failures surface as SQLException instead of false.
        return true;
    }

    @Override
    public Single<Map<String, Pair<Integer, Integer>>> getStateChangedShareBooks() {
        // Hands out the map itself as left by the last merge; before any merge it is empty.
        return Single.just(stateChanges);
    }

    @Override
    public List<ShareBooks.Raw> getSyncShareBooks(Context context, String userId, long sinceVersion) throws SQLException {
        DBHelper helper = DBHelper.getInstance(context);

        QueryBuilder<ShareBooksMember.Raw, Long> memberBuilder = helper.getRawDao(ShareBooksMember.Raw.class).queryBuilder();
        // Only books where the user's member row has istate 0 count, and among them only rows
        // whose iversion exceeds sinceVersion; e.g. sinceVersion 5 returns rows at 6 and above.
        memberBuilder.where().eq("cmemberid", userId).eq("istate", 0).and(2);

        QueryBuilder<ShareBooks.Raw, String> bookBuilder = helper.getRawDao(ShareBooks.Raw.class).queryBuilder();
        bookBuilder.where().gt("iversion", sinceVersion);
        bookBuilder.join("cbooksid", "cbooksid", memberBuilder);
        return bookBuilder.query();
    }

    @Override
    public Single<Integer> generateExitShareBooksData(Context context, String userId, final ShareBooksMember member, final List<UserCharge> charges) {
        final Context appContext = context.getApplicationContext();
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) throws Exception {
                final DBHelper helper = DBHelper.getInstance(appContext);
                helper.getWriteLock().lock();
                try {
                    int result = TransactionManager.callInTransaction(helper.getConnectionSource(),
                            new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    int counter = 0;
                                    // Only istate and cleavedate of the row matched by books id
                                    // and member id change; its other columns keep their local
                                    // values.
                                    UpdateBuilder<ShareBooksMember, Long> bookMemberUB = helper.getShareBooksMemberDao().updateBuilder();
                                    bookMemberUB.where().eq("cbooksid", member.getShareBooks().getBooksId()).eq("cmemberid", member.getMemberId()).and(2);
                                    bookMemberUB.updateColumnValue("istate", member.getState());
                                    bookMemberUB.updateColumnValue("cleavedate", member.getLeaveDate());
                                    // counter adds the rows updated plus one per charge; e.g. one
                                    // member row and three charges give 4.
                                    counter += bookMemberUB.update();
                                    // A null charge list is allowed and skips the charge writes.
                                    if (charges != null) {
                                        Dao<UserCharge, String> chargeDao = helper.getUserChargeDao();
                                        for (UserCharge charge : charges) {
                                            // Each charge is inserted or overwritten by id with no
                                            // write-date comparison, unlike the join path.
                                            chargeDao.createOrUpdate(charge);
                                            ++counter;
                                        }
                                    }
                                    return counter;
                                }
                            });

                    // Emitted after the transaction commits; on SQLException nothing is kept, the
                    // error goes to onError, and the lock is released either way.
                    e.onSuccess(result);
                } catch (SQLException err) {
                    e.onError(err);
                } finally {
                    helper.getWriteLock().unlock();
                }
            }
        });
    }

    //包括数据有：账本、账本成员、账本成员备注、流水、图片
    @Override
    public Single<Integer> generateJoinShareBooksData(Context context, final String userId, final ShareBooks shareBooks,
                                                      final List<ShareBooksMember> members,
                                                      final List<UserCharge> charges,
                                                      final List<ShareBooksFriendsMark> marks,
                                                      final List<UserImages> images) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userId)
                .flatMap(new Function<Long, Single<? extends Integer>>() {
                    @Override
                    public Single<? extends Integer> apply(final Long lastVersion) {
                        final DBHelper helper = DBHelper.getInstance(appContext);
                        // As in addOrModifyUserShareBooks, the transaction runs inside flatMap on
                        // the thread that delivers the last version, and a SQL failure is rethrown
                        // unchecked.
                        helper.getWriteLock().lock();
                        try {
                            return Single.just(TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    int result = 0;
                                    // Bills are written first, at version lastVersion + 1, before
                                    // the local copies of the book's data are replaced.
                                    GenerateDefaultUserData.addBookUserBill(appContext, userId, shareBooks.getBooksId(), shareBooks.getParentType(), lastVersion + 1);
                                    Dao<ShareBooks, String> shareBooksDao = helper.getShareBooksDao();
                                    Dao<ShareBooksMember, Long> shareBooksMemberDao = helper.getShareBooksMemberDao();
                                    Dao<ShareBooksFriendsMark, Long> shareBooksFriendsMarksDao = helper.getShareBooksFriendsMarksDao();
                                    Dao<UserCharge, String> userChargeDao = helper.getUserChargeDao();
                                    Dao<UserImages, String> userImageDao = helper.getUserImagesDao();
                                    //1.新加入的账本就放在后面吧
                                    int maxOrder = (int) shareBooksDao.queryRawValue("select max(iorder) from bk_share_books");
                                    shareBooks.setOrder(maxOrder + 1);
                                    //2.删除有关权限的东西
                                    DeleteBuilder<UserCharge, String> deleteBuilder1 = userChargeDao.deleteBuilder();
                                    // Charges in this book belonging to other users are deleted;
                                    // this user's own charges stay and are merged against the
                                    // incoming ones below.
                                    deleteBuilder1.where().eq("cbooksid", shareBooks.getBooksId()).ne("cuserid", userId).and(2);
                                    result += userChargeDao.delete(deleteBuilder1.prepare());
                                    DeleteBuilder<ShareBooksMember, Long> deleteBuilder2 = shareBooksMemberDao.deleteBuilder();
                                    // All member rows of the book are removed so the incoming list
                                    // replaces them completely.
                                    deleteBuilder2.where().eq("cbooksid", shareBooks.getBooksId());
                                    result += shareBooksMemberDao.delete(deleteBuilder2.prepare());
                                    DeleteBuilder<ShareBooksFriendsMark, Long> deleteBuilder3 = shareBooksFriendsMarksDao.deleteBuilder();
                                    // Only this user's marks for the book are removed before the
                                    // incoming marks are created.
                                    deleteBuilder3.where().eq("cbooksid", shareBooks.getBooksId()).eq("cuserid", userId).and(2);
                                    result += shareBooksFriendsMarksDao.delete(deleteBuilder3.prepare());
                                    //3.插入新数据
                                    result += shareBooksDao.createOrUpdate(shareBooks).getNumLinesChanged();
                                    // members and marks are iterated without null checks, so
                                    // callers must pass lists, possibly empty; charges and images
                                    // may be null.
                                    for (ShareBooksMember member : members) {
                                        result += shareBooksMemberDao.createOrUpdate(member).getNumLinesChanged();
                                    }
                                    if (images != null && !images.isEmpty()) {
                                        for (UserImages image : images) {
                                            result += userImageDao.createOrUpdate(image).getNumLinesChanged();
                                        }
                                    }
                                    UserCharge localCharge;
                                    if (charges != null && charges.size() > 0) {
                                        for (UserCharge charge : charges) {
                                            localCharge = userChargeDao.queryForId(charge.getChargeId());
                                            if (localCharge == null)
                                                userChargeDao.create(charge);
                                            else {
                                                // An incoming charge replaces the local one when its
                                                // write time is the same or later; an older incoming
                                                // charge is skipped but still adds one to result.
                                                if (charge.getUpdateTime().getTime() >= localCharge.getUpdateTime().getTime())
                                                    userChargeDao.update(charge);
                                            }
                                            ++result;
                                        }
                                    }

                                    for (ShareBooksFriendsMark mark : marks) {
                                        // The user's own mark always gets the fixed mark. An empty
                                        // mark for anyone else becomes the first 8 characters of
                                        // that mark's friend id.
                                        if (mark.getFriendId().equals(mark.getUserId()))
                                            mark.setMark("我");
                                        else if (TextUtils.isEmpty(mark.getMark()))
                                            mark.setMark(mark.getFriendId().substring(0, 8));

                                        result += shareBooksFriendsMarksDao.create(mark);
                                    }
                                    return result;
                                }
                            }));
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        } finally {
                            helper.getWriteLock().unlock();
                        }
                    }
                });
    }

    @Override
    public Single<Integer> generateShareBooksUbData(Context context, final String userId, final List<ShareBooks> shareBooksList) {
        final Context appContext = context.getApplicationContext();
        return syncRecordService.getLastVersion(appContext, userId).map(
                new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long lastVertion) throws Exception {
                        int result = 0;
                        for (ShareBooks shareBooks : shareBooksList) {
                            // Sums what addBookUserBill returns for each book, all at version
                            // lastVertion + 1; an empty list gives 0, and this path takes no write
                            // lock or transaction of its own.
                            result += GenerateDefaultUserData.addBookUserBill(appContext, userId, shareBooks.getBooksId(), shareBooks.getParentType(), lastVertion + 1);
                        }
                        return result;
                    }
                });
    }
}
