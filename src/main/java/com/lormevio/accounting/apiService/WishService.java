package com.lormevio.accounting.apiService;

import android.content.Context;
import androidx.core.util.Pair;
import com.lormevio.accounting.data.WishData;
import com.lormevio.accounting.db.Wish;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface WishService {
    Single<Optional<Wish>> getWishById(Context context, String wishId);

    Single<Pair<Integer, Integer>> getWishCount(Context context, String wishId);

    Single<List<Wish>> getUserWishes(Context context, String userId, boolean onlyExecutingWish);

    Single<Integer> addWish(Context context, Wish wish, String userId);

    Single<Integer> modifyWish(Context context, Wish wish, String userId);

    Single<Integer> deleteWish(Context context, Wish wish, String userId);

    List<Wish.Raw> getSyncWishes(Context context, String userId, long maxVersion) throws SQLException;

    boolean mergeWishes(Context context, Iterator<Wish.Raw> iterator, long maxvers, long lstvers);

    int dropWishData(Context context, String userId) throws SQLException;

    Single<Optional<WishData>> getWishDataByRemindId(Context context, String remindId);

    Single<Integer> saveOrder(Context context, List<Wish> wishes);
}
