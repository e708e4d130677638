package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.data.ShareMemberInfo;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.List;

public interface ShareBooksMbService {
    Single<List<ShareMemberInfo>> getAllShareBookMembersInfo(Context context, String uid, String bkid);

    Single<Integer> getShareBookActiveMemberCount(Context context, String bkid);

    int dropShareBooksMbData(Context context, String uid) throws SQLException;

    Single<Optional<ShareBooksMember>> getShareBooksMbById(Context context, String uid, String bkid);

    Single<Integer> deleteShareBooksMb(Context context, ShareBooksMember member, String uid);

    Single<Integer> updateShareBooksMb(Context context, ShareBooksMember member);

    Single<Integer> getMemberState(Context context, String bkid, String memberId);

    Single<List<String>> getShareBooksMbIds(Context context, String exceptMemberId, List<String> booksIds);
}
