package com.lormevio.accounting.sync;

import android.content.Context;

import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.TransferCycleService;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 周期转账在本地生成转账流水（未注册用户没有服务端代为生成）：每个启用的周期从起始日到今天
 * （有结束日期时不超过结束日期），每个符合周期的日子生成第 N 笔转出、转入（及手续费）流水，
 * 流水的 cid 为“周期id-N”，已生成的不再重复。
 */
public class CycleTransferHelper {
    private static final LogUtil log = new LogUtil("CycleTransferHelper");

    public static void checkAndGenerateTransferCharge(Context context, User user) {
        final Context appContext = context.getApplicationContext();
        final TransferCycleService service = APIServiceManager.getInstance().getTransferCycleService();
        service.getAllTransferCycle(appContext, user.getUserId())
                .subscribeOn(JZApp.workerScheduler())
                .subscribe(cycles -> {
                    int count = 0;
                    for (TransferCycle cycle : cycles) {
                        count += generateCharges(appContext, service, cycle);
                    }
                    if (count > 0) {
                        JZApp.getEBus().post(new RecordChangeEvent());
                    }
                }, throwable -> log.e("checkAndGenerateTransferCharge failed->", throwable));
    }

    private static int generateCharges(Context context, TransferCycleService service, TransferCycle cycle) {
        if (cycle.getState() != 1 || cycle.getStartDate() == null) {
            return 0;
        }
        Optional<UserCharge> latest = service.getLatestTransferChargeInTransferCycle(context, cycle).blockingGet();
        int generated = 0;
        if (latest.isPresent()) {
            String typeId = latest.get().getTypeId();
            generated = Integer.parseInt(typeId.substring(typeId.lastIndexOf('-') + 1));
        }
        Calendar start = Calendar.getInstance();
        start.setTime(cycle.getStartDate());
        Calendar last = DateUtil.getDayZeroTimeCal();
        if (cycle.getEndDate() != null && cycle.getEndDate().before(last.getTime())) {
            last.setTime(cycle.getEndDate());
        }
        Calendar day = Calendar.getInstance();
        day.setTime(cycle.getStartDate());
        DateUtil.setDayZeroTime(day);
        int number = 0;
        int created = 0;
        while (!day.after(last)) {
            if (isCycleDay(cycle.getCycleType(), start, day)) {
                number++;
                if (number > generated) {
                    created += addTransfer(context, service, cycle, day.getTime(), number);
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return created;
    }

    /** 周期类型：0 每天，1 每个工作日，2 每个周末，3 每周，4 每月，5 每月最后一天，6 每年 */
    static boolean isCycleDay(int cycleType, Calendar start, Calendar day) {
        int weekDay = day.get(Calendar.DAY_OF_WEEK);
        boolean weekend = weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
        switch (cycleType) {
            case 0:
                return true;
            case 1:
                return !weekend;
            case 2:
                return weekend;
            case 3:
                return weekDay == start.get(Calendar.DAY_OF_WEEK);
            case 4:
                return day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH);
            case 5:
                return day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 6:
                return day.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                        && day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH);
            default:
                return false;
        }
    }

    private static int addTransfer(Context context, TransferCycleService service, TransferCycle cycle, Date date, int number) {
        String prefix = UUID.randomUUID().toString();
        String typeId = cycle.getCycleId() + "-" + number;
        UserCharge out = charge(cycle, prefix, "4", cycle.getMoney(), typeId, date);
        out.setFundAccount(cycle.getOutAccount());
        UserCharge in = charge(cycle, prefix, "3", cycle.getMoney(), typeId, date);
        in.setFundAccount(cycle.getInAccount());
        UserCharge poundage = null;
        if (cycle.getPoundage() > 0) {
            poundage = charge(cycle, prefix, "29", cycle.getPoundage(), typeId, date);
            poundage.setFundAccount(cycle.getOutAccount());
        }
        return service.addCycleTransferCharge(context, out, in, poundage).blockingGet();
    }

    private static UserCharge charge(TransferCycle cycle, String prefix, String billId, double money, String typeId, Date date) {
        UserCharge charge = new UserCharge(prefix + "_" + billId);
        charge.setUserId(cycle.getUserId());
        charge.setBillId(billId);
        charge.setMoney(money);
        charge.setType(5);
        charge.setTypeId(typeId);
        charge.setMemo(cycle.getMemo());
        charge.setDate(date);
        return charge;
    }
}
