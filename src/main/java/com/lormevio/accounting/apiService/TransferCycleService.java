package com.lormevio.accounting.apiService;

import android.content.Context;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.Optional;
import io.reactivex.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public interface TransferCycleService {
    Single<Integer> addTransferCycle(Context context, TransferCycle transferCycle);

    Single<Integer> modifyTransferCycle(Context context, TransferCycle transferCycle, boolean updateChildCharge);

    Single<Integer> deleteTransferCycle(Context context, TransferCycle transferCycle);

    Single<Optional<TransferCycle>> getTransferCycleById(Context context, String transferCycleId);

    Single<List<UserCharge>> getFundTransferDataByTypeId(Context context, String userId, String cycleId);

    Single<List<TransferCycle>> getAllTransferCycle(Context context, String userId);

    Single<Optional<UserCharge>> getLatestTransferChargeInTransferCycle(Context context, TransferCycle transferCycle);

    Single<Integer> addCycleTransferCharge(Context context, UserCharge outCharge, UserCharge inCharge, UserCharge poundage);

    Single<Integer> modifyOrDeleteTransferCharge(Context context, UserCharge outCharge, UserCharge inCharge, UserCharge poundage, boolean isModify);

    List<TransferCycle.Raw> getSyncTransferCycles(Context context, String userId, long lastSyncVersion) throws SQLException;

    boolean mergeTransferCycle(Context context, Iterator<TransferCycle.Raw> rawIterator, String userId, long lastVersion, long lastAddVersion);

    void filterRepeatTransferCharge(Context context, String userId, long lastSyncVersion);

    int dropTransferCycleData(Context context, String userId);

    Single<List<UserCharge[]>> getUserTransferRecords(Context context, String userId);
}
