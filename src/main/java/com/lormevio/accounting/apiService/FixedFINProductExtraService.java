package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.db.FixedFinanceProductExtra;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public interface FixedFINProductExtraService {
    Single<Integer> addModifyDeleteFfpExtra(Context context, FixedFinanceProductExtra fixedFinanceProductExtra, int operatorType);

    Date getAdditionalStartDate(Context context, String userId, String chargeId);

    Single<Optional<FixedFinanceProductExtra>> getFfpExtraByChargeId(Context context, String userId, String chargeId);

    List<FixedFinanceProductExtra.Raw> getSyncFfpExtra(Context context, String uid, long version) throws SQLException;

    boolean mergeFfpExtra(Context context, Iterator<FixedFinanceProductExtra.Raw> expFfpExtras, long fromVersion, long targetVersion);

    int dropFfpExtraData(Context context, String uid) throws SQLException;
}
