/*
 * Hands out one shared implementation for each database CRUD service interface through an eagerly
 * created singleton. Each getter creates its implementation on the first call and caches it in a
 * volatile field, using double-checked locking on the singleton instance. Later calls return the
 * same object without taking the lock. Callers must go through getInstance(), because the
 * constructor is private.
 */
package com.lormevio.accounting.apiService;

import com.lormevio.accounting.apiService.crudInterface._AccountBookService;
import com.lormevio.accounting.apiService.crudInterface._AntCashNowService;
import com.lormevio.accounting.apiService.crudInterface._AutoConfigService;
import com.lormevio.accounting.apiService.crudInterface._AutoTransferService;
import com.lormevio.accounting.apiService.crudInterface._BudgetService;
import com.lormevio.accounting.apiService.crudInterface._CreditService;
import com.lormevio.accounting.apiService.crudInterface._ExpenseService;
import com.lormevio.accounting.apiService.crudInterface._FixedFinancialService;
import com.lormevio.accounting.apiService.crudInterface._FundAccountService;
import com.lormevio.accounting.apiService.crudInterface._FundBillTypeService;
import com.lormevio.accounting.apiService.crudInterface._HouseCarService;
import com.lormevio.accounting.apiService.crudInterface._LoanOwedService;
import com.lormevio.accounting.apiService.crudInterface._MemberService;
import com.lormevio.accounting.apiService.crudInterface._ParentCategoryService;
import com.lormevio.accounting.apiService.crudInterface._RemindService;
import com.lormevio.accounting.apiService.crudInterface._SyncImageService;
import com.lormevio.accounting.apiService.crudInterface._SyncRecordService;
import com.lormevio.accounting.apiService.crudInterface._TransferCysleService;
import com.lormevio.accounting.apiService.crudInterface._UserBillTypeService;
import com.lormevio.accounting.apiService.crudInterface._UserChargeService;
import com.lormevio.accounting.apiService.crudInterface._WishService;
import com.lormevio.accounting.apiService.crudimpl._AccountBookServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._AntCashNowServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._AutoConfigServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._AutoTransferServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._BudgetServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._CreditServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._ExpenseServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._FixedFinancialServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._FundAccountServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._FundBillTypeServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._HouseCarServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._LoanOwnServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._MemberServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._ParentCategoryServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._RemindServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._SyncImageServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._SyncRecordServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._TransferChargeServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._UserBillTYpeServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._UserChargeServiceImpl;
import com.lormevio.accounting.apiService.crudimpl._WishServiceImpl;

/**
 * 查询数据库中的数据
 */

public class NetDBAPIServiceManager {

    /**
     * Created when the class initializes, so getInstance needs no locking; the same object also
     * serves as the shared monitor for every lazy getter.
     */
    private static final NetDBAPIServiceManager instance = new NetDBAPIServiceManager();

    private NetDBAPIServiceManager() {
    }

    public static NetDBAPIServiceManager getInstance() {
        return instance;
    }


    /**
     * volatile makes the fully constructed object visible to threads that read the field outside
     * the synchronized block.
     */
    private volatile _AccountBookService accountBookService;

    /**
     * The first null check skips locking once the field is set; the second check inside the lock
     * stops two threads that both saw null from each creating an implementation.
     */
    public _AccountBookService getAccountBookService() {
        if (accountBookService == null) {
            // Every getter locks this same instance, so first-time creation of different services
            // runs one at a time, while reads after creation take no lock.
            synchronized (instance) {
                if (accountBookService == null) {
                    accountBookService = new _AccountBookServiceImpl();
                }
            }
        }
        return accountBookService;
    }

    private volatile _MemberService memberService;

    /**
     * The member service is created on first request and reused afterwards.
     */
    public _MemberService getMemberService() {
        if (memberService == null) {
            synchronized (instance) {
                if (memberService == null) {
                    memberService = new _MemberServiceImpl();
                }
            }
        }
        return memberService;
    }

    private volatile _UserBillTypeService userBillTypeService;

    /**
     * Returns the cached bill type service, creating _UserBillTYpeServiceImpl under the lock on
     * first use.
     */
    public _UserBillTypeService getUserBillTypeService() {
        if (userBillTypeService == null) {
            synchronized (instance) {
                if (userBillTypeService == null) {
                    userBillTypeService = new _UserBillTYpeServiceImpl();
                }
            }
        }
        return userBillTypeService;
    }

    private volatile _ParentCategoryService parentCategoryService;

    /**
     * The parent category service follows the same check, lock, check sequence; only the first
     * caller constructs it.
     */
    public _ParentCategoryService getParentCategoryService() {
        if (parentCategoryService == null) {
            synchronized (instance) {
                if (parentCategoryService == null) {
                    parentCategoryService = new _ParentCategoryServiceImpl();
                }
            }
        }
        return parentCategoryService;
    }

    private volatile _SyncRecordService syncRecordService;

    /**
     * The sync record service is built once and then shared by every caller of this manager.
     */
    public _SyncRecordService getSyncRecordService() {
        if (syncRecordService == null) {
            synchronized (instance) {
                if (syncRecordService == null) {
                    syncRecordService = new _SyncRecordServiceImpl();
                }
            }
        }
        return syncRecordService;
    }

    private volatile _BudgetService budgetService;

    /**
     * The budget field is null only before the first call, because no code here ever clears it.
     */
    public _BudgetService getBudgetService() {
        if (budgetService == null) {
            synchronized (instance) {
                if (budgetService == null) {
                    budgetService = new _BudgetServiceImpl();
                }
            }
        }
        return budgetService;
    }

    private volatile _WishService wishService;

    /**
     * The wish service is built lazily with the same double-checked pattern.
     */
    public _WishService getWishService() {
        if (wishService == null) {
            synchronized (instance) {
                if (wishService == null) {
                    wishService = new _WishServiceImpl();
                }
            }
        }
        return wishService;
    }

    private volatile _RemindService remindService;

    /**
     * The remind service is built lazily and cached in its volatile field.
     */
    public _RemindService getRemindService() {
        if (remindService == null) {
            synchronized (instance) {
                if (remindService == null) {
                    remindService = new _RemindServiceImpl();
                }
            }
        }
        return remindService;
    }

    private volatile _FundAccountService fundAccountService;

    /**
     * Every call after the first returns the same fund account service object.
     */
    public _FundAccountService getFundAccountService() {
        if (fundAccountService == null) {
            synchronized (instance) {
                if (fundAccountService == null) {
                    fundAccountService = new _FundAccountServiceImpl();
                }
            }
        }
        return fundAccountService;
    }

    private volatile _SyncImageService syncImageService;

    public _SyncImageService getSyncImageService() {
        if (syncImageService == null) {
            synchronized (instance) {
                if (syncImageService == null) {
                    // The trailing braces create an anonymous subclass with no overrides, so it
                    // behaves as _SyncImageServiceImpl while getClass() reports the anonymous
                    // class.
                    syncImageService = new _SyncImageServiceImpl() {
                    };
                }
            }
        }
        return syncImageService;
    }

    private volatile _LoanOwedService loanOwedService;

    public _LoanOwedService getLoanOwedService() {
        if (loanOwedService == null) {
            synchronized (instance) {
                if (loanOwedService == null) {
                    // The owed-loan interface is served by _LoanOwnServiceImpl.
                    loanOwedService = new _LoanOwnServiceImpl();
                }
            }
        }
        return loanOwedService;
    }

    private volatile _AutoConfigService autoConfigService;

    public _AutoConfigService getAutoConfigService() {
        if (autoConfigService == null) {
            synchronized (instance) {
                if (autoConfigService == null) {
                    // This is another empty anonymous subclass, created once under the shared lock
                    // like the others.
                    autoConfigService = new _AutoConfigServiceImpl() {
                    };
                }
            }
        }
        return autoConfigService;
    }

    private volatile _AutoTransferService autoTransferService;

    public _AutoTransferService getAutoTransferService() {
        if (autoTransferService == null) {
            synchronized (instance) {
                if (autoTransferService == null) {
                    // The auto transfer service is created once, and its empty anonymous body adds
                    // no behaviour.
                    autoTransferService = new _AutoTransferServiceImpl() {
                    };
                }
            }
        }
        return autoTransferService;
    }

    private volatile _ExpenseService expenseService;

    public _ExpenseService getExpenseService() {
        if (expenseService == null) {
            synchronized (instance) {
                if (expenseService == null) {
                    // The expense service uses the same lazy anonymous-subclass construction.
                    expenseService = new _ExpenseServiceImpl() {
                    };
                }
            }
        }
        return expenseService;
    }

    private volatile _UserChargeService userChargeService;

    public _UserChargeService getUserChargeService() {
        if (userChargeService == null) {
            synchronized (instance) {
                if (userChargeService == null) {
                    // The user charge service is built on first demand and reused after that.
                    userChargeService = new _UserChargeServiceImpl() {
                    };
                }
            }
        }
        return userChargeService;
    }

    private volatile _HouseCarService houseCarService;

    public _HouseCarService getHouseCarService() {
        if (houseCarService == null) {
            synchronized (instance) {
                if (houseCarService == null) {
                    // The house and car service is constructed once under the shared lock.
                    houseCarService = new _HouseCarServiceImpl() {
                    };
                }
            }
        }
        return houseCarService;
    }

    private volatile _TransferCysleService transferCycleService;

    public _TransferCysleService getTransferCycleService() {
        if (transferCycleService == null) {
            synchronized (instance) {
                if (transferCycleService == null) {
                    // The _TransferCysleService interface is served by an anonymous subclass of
                    // _TransferChargeServiceImpl.
                    transferCycleService = new _TransferChargeServiceImpl() {
                    };
                }
            }
        }
        return transferCycleService;
    }

    private volatile _FixedFinancialService fixedFinancialService;

    public _FixedFinancialService getFixedFinancialService() {
        if (fixedFinancialService == null) {
            synchronized (instance) {
                if (fixedFinancialService == null) {
                    // The fixed financial service is created lazily and cached.
                    fixedFinancialService = new _FixedFinancialServiceImpl() {
                    };
                }
            }
        }
        return fixedFinancialService;
    }

    private volatile _AntCashNowService antCashNowService;

    public _AntCashNowService getAntCashNowService() {
        if (antCashNowService == null) {
            synchronized (instance) {
                if (antCashNowService == null) {
                    // _AntCashNowServiceImpl is created lazily and cached in the same way.
                    antCashNowService = new _AntCashNowServiceImpl() {
                    };
                }
            }
        }
        return antCashNowService;
    }

    private volatile _CreditService creditService;

    public _CreditService getCreditService() {
        if (creditService == null) {
            synchronized (instance) {
                if (creditService == null) {
                    // The credit service is created once and returned on every later call.
                    creditService = new _CreditServiceImpl() {
                    };
                }
            }
        }
        return creditService;
    }

    private volatile _FundBillTypeService fundBillTypeService;

    public _FundBillTypeService getFundBillTypeService() {
        if (fundBillTypeService == null) {
            synchronized (instance) {
                if (fundBillTypeService == null) {
                    // The fund bill type service is the last cached service, and it follows the
                    // same pattern.
                    fundBillTypeService = new _FundBillTypeServiceImpl() {
                    };
                }
            }
        }
        return fundBillTypeService;
    }
}
