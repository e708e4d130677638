package com.lormevio.accounting.apiService;

import android.content.Context;
import android.util.Pair;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.UserImages;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface ShareBooksService {
    Single<List<ShareBooks>> getUserShareBooks(Context context, String memberId);

    Single<List<ShareBooks>> getUserSBExceptBk(Context context, String memberId, String excludedBooksId);

    Single<ShareBooks> getChargeShareBooks(Context context, String chargeId);

    Single<Integer> addOrModifyUserShareBooks(Context context, User user, ShareBooks shareBooks, ShareBooksMember member, ShareBooksFriendsMark mark);

    Single<Integer> saveOrder(Context context, List<ShareBooks> shareBooksList, String loginId);

    Single<Optional<ShareBooks>> getShareBooksById(Context context, String booksId);

    int dropShareBooksData(Context context, String memberId) throws SQLException;

    boolean mergeShareBooks(Context context, User user, Iterator<ShareBooks.Raw> shareBooksRaws, Iterator<ShareBooksMember.Raw> memberRaws, long sinceVersion, long newVersion);

    Single<Map<String, Pair<Integer, Integer>>> getStateChangedShareBooks();

    List<ShareBooks.Raw> getSyncShareBooks(Context context, String userId, long sinceVersion) throws SQLException;

    Single<Integer> generateExitShareBooksData(Context context, String userId, ShareBooksMember member, List<UserCharge> charges);

    Single<Integer> generateJoinShareBooksData(Context context, String userId, ShareBooks shareBooks, List<ShareBooksMember> members, List<UserCharge> charges, List<ShareBooksFriendsMark> marks, List<UserImages> images);

    Single<Integer> generateShareBooksUbData(Context context, String userId, List<ShareBooks> shareBooksList);
}
