package com.lormevio.accounting.apiService.crudimpl;

import com.lormevio.accounting.apiService.crudInterface._AntCashNowService;

/**
 * _AntCashNowService 的实现：NetDBAPIServiceManager 创建它；资产页各页面只调用房贷车贷的接口
 */
public class _AntCashNowServiceImpl implements _AntCashNowService {
}
