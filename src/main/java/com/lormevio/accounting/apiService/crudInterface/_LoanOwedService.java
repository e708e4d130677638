package com.lormevio.accounting.apiService.crudInterface;

/**
 * 服务端的增删改（LoanOwed），由 NetDBAPIServiceManager 提供；资产页各页面只调用房贷车贷的接口
 */
public interface _LoanOwedService {
}
