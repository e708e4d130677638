package com.lormevio.accounting.apiService.crudInterface;

import android.content.Context;

import com.lormevio.accounting.data.bean.HouseCarBean;
import com.lormevio.accounting.db.HouseLoan;
import com.lormevio.accounting.net.NetRes;

/**
 * 服务端的房贷车贷账户：新建、修改、删除、注销，先于本地的写入
 */
public interface _HouseCarService {
    void createHcFund(Context context, HouseLoan houseLoan, RxAccept<NetRes<HouseCarBean>> rxAccept);

    void editHcFund(Context context, HouseLoan houseLoan, RxAccept<NetRes<HouseCarBean>> rxAccept);

    void delHcFund(Context context, HouseLoan houseLoan, RxAccept<NetRes<HouseCarBean>> rxAccept);

    void logoutHcFund(Context context, HouseLoan houseLoan, boolean appendBalance, RxAccept<NetRes<HouseCarBean>> rxAccept);
}
