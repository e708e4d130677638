package com.lormevio.accounting.apiService.crudInterface;

/**
 * 服务端的增删改（UserBillType），由 NetDBAPIServiceManager 提供；资产页各页面只调用房贷车贷的接口
 */
public interface _UserBillTypeService {
}
