package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.db.UserImages;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface UserImagesService {
    Single<List<UserImages>> getUserImagesByPid(Context context, String pid);

    Single<Integer> addImagesToParent(Context context, List<UserImages> userImages);

    int dropUserImagesData(Context context, String cuserId) throws SQLException;

    List<UserImages.Raw> getSyncUserImages(Context context, String userId, long version) throws SQLException;

    boolean mergeUserImages(Context context, Iterator<UserImages.Raw> iterator, long curVersion, long nextVersion);
}
