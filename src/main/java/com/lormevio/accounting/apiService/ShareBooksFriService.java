package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface ShareBooksFriService {
    Single<String> getFriendMark(Context context, String uid, String fuid, String bkid);

    Single<Integer> updateFriendMark(Context context, String uid, String fuid, String bkid, String fmark);

    int dropShareBooksFriData(Context context, String uid) throws SQLException;

    boolean mergeShareBooksFri(Context context, Iterator<ShareBooksFriendsMark.Raw> iterator, long fromVersion, long newVersion);

    List<ShareBooksFriendsMark.Raw> getSyncShareBooksFri(Context context, String uid, long version) throws SQLException;
}
