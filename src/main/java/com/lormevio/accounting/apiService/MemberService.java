package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface MemberService {
    List<Member.Raw> getSyncMember(Context context, String userId, long lastSyncVersion) throws SQLException;

    boolean mergeMember(Context context, Iterator<Member.Raw> raws, long lastVersion, long newVersion);

    int dropMemberData(Context context, String userId) throws SQLException;

    Single<List<Member>> getUserMembers(Context context, String userId);

    Single<List<Member>> getUserOpenMembers(Context context, String userId);

    Single<Optional<Member>> getMemberById(Context context, String memberId);

    Single<Integer> removeMember(Context context, Member member, List<BooksType> relatedBookType);

    Single<Integer> addMember(Context context, Member newMember);

    Single<Integer> modifyMember(Context context, Member member);

    Single<Integer> saveOrder(Context context, List<Member> members);

    Single<String[]> getVoiceBookMemberNames(Context context, String userId);

    Single<List<Member>> queryMemberByNamesOrDefault(Context context, String userId, String booksId, String[] memberNames);
}
