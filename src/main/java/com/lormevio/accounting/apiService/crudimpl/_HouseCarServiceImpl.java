package com.lormevio.accounting.apiService.crudimpl;

import android.content.Context;

import com.jsoniter.output.JsonStream;
import com.lormevio.accounting.apiService.crudInterface.RxAccept;
import com.lormevio.accounting.apiService.crudInterface._HouseCarService;
import com.lormevio.accounting.data.bean.HouseCarBean;
import com.lormevio.accounting.db.HouseLoan;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetRes;

import java.util.HashMap;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 房贷车贷账户的服务端调用：请求体是当前用户、贷款和它的资金账户；服务端没有确认（code 不为 1）时走失败回调
 */
public class _HouseCarServiceImpl implements _HouseCarService {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void createHcFund(Context context, HouseLoan houseLoan, RxAccept<NetRes<HouseCarBean>> rxAccept) {
        call(JZApp.getJzNetApi().createHcFund(body(houseLoan, null)), rxAccept);
    }

    @Override
    public void editHcFund(Context context, HouseLoan houseLoan, RxAccept<NetRes<HouseCarBean>> rxAccept) {
        call(JZApp.getJzNetApi().editHcFund(body(houseLoan, null)), rxAccept);
    }

    @Override
    public void delHcFund(Context context, HouseLoan houseLoan, RxAccept<NetRes<HouseCarBean>> rxAccept) {
        call(JZApp.getJzNetApi().delHcFund(body(houseLoan, null)), rxAccept);
    }

    @Override
    public void logoutHcFund(Context context, HouseLoan houseLoan, boolean appendBalance, RxAccept<NetRes<HouseCarBean>> rxAccept) {
        call(JZApp.getJzNetApi().logoutHcFund(body(houseLoan, appendBalance)), rxAccept);
    }

    @SuppressWarnings("unchecked")
    private static RequestBody body(HouseLoan houseLoan, Boolean appendBalance) {
        HashMap map = JZApp.getBodyMap();
        map.put("hcLoan", houseLoan);
        map.put("fundInfo", houseLoan.getFundAccount());
        if (appendBalance != null) {
            map.put("appendBalance", appendBalance);
        }
        return RequestBody.create(JSON, JsonStream.serialize(map));
    }

    private static void call(Single<NetRes<HouseCarBean>> request, final RxAccept<NetRes<HouseCarBean>> rxAccept) {
        request.compose(JZApp.<NetRes<HouseCarBean>>workerSIOThreadChange())
                .subscribe(res -> {
                    if (res.isResOk()) {
                        rxAccept.accept(res);
                    } else {
                        rxAccept.accept(new Exception(res.getDesc()));
                    }
                }, rxAccept::accept);
    }
}
