package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.data.InstallmentCharge;
import com.lormevio.accounting.db.UserChargeRelation;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface UCRelationService {
    Single<List<InstallmentCharge>> getChargeInstallmentCharge(Context context, String userId, String chargeId, String billId);

    Single<Boolean> checkChargeBeInstallment(Context context, String chargeid);

    List<UserChargeRelation.Raw> getSyncUCRelation(Context context, String userId, long version) throws SQLException;

    boolean mergeUCRelation(Context context, Iterator<UserChargeRelation.Raw> iterator, long currentVersion, long lastSyncVersion);

    int dropUCRelation(Context context, String cuserId) throws SQLException;
}
