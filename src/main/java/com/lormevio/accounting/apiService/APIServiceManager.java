package com.lormevio.accounting.apiService;

import com.lormevio.accounting.apiService.impl.AntCashNowLoanServiceImpl;
import com.lormevio.accounting.apiService.impl.AutoConfigServiceImpl;
import com.lormevio.accounting.apiService.impl.BackDataUploadServiceImpl;
import com.lormevio.accounting.apiService.impl.BankDataServiceImpl;
import com.lormevio.accounting.apiService.impl.BillDateModifyHistoryServiceImpl;
import com.lormevio.accounting.apiService.impl.BooksTypeServiceImpl;
import com.lormevio.accounting.apiService.impl.BudgetServiceImpl;
import com.lormevio.accounting.apiService.impl.CreditRepaymentServiceImpl;
import com.lormevio.accounting.apiService.impl.CreditServiceImpl;
import com.lormevio.accounting.apiService.impl.ExpenseProjectServiceImpl;
import com.lormevio.accounting.apiService.impl.FixedFINProductServiceImpl;
import com.lormevio.accounting.apiService.impl.FixedFINProductExtraServiceImpl;
import com.lormevio.accounting.apiService.impl.FundAccountServiceImpl;
import com.lormevio.accounting.apiService.impl.HouseLoanServiceImpl;
import com.lormevio.accounting.apiService.impl.ImageUploadServiceImpl;
import com.lormevio.accounting.apiService.impl.LoanOwedServiceImpl;
import com.lormevio.accounting.apiService.impl.MemberServiceImpl;
import com.lormevio.accounting.apiService.impl.ParentCategoryServiceImpl;
import com.lormevio.accounting.apiService.impl.PrivilegeConfigServiceImpl;
import com.lormevio.accounting.apiService.impl.ShareBooksFriServiceImpl;
import com.lormevio.accounting.apiService.impl.ShareBooksMbServiceImpl;
import com.lormevio.accounting.apiService.impl.ShareBooksServiceImpl;
import com.lormevio.accounting.apiService.impl.StatisticsServiceImpl;
import com.lormevio.accounting.apiService.impl.SyncRecordServiceImpl;
import com.lormevio.accounting.apiService.impl.TransferCycleServiceImpl;
import com.lormevio.accounting.apiService.impl.UCRelationServiceImpl;
import com.lormevio.accounting.apiService.impl.UserBillTypeServiceImpl;
import com.lormevio.accounting.apiService.impl.UserChargeServiceImpl;
import com.lormevio.accounting.apiService.impl.UserExtraServiceImpl;
import com.lormevio.accounting.apiService.impl.UserImagesServiceImpl;
import com.lormevio.accounting.apiService.impl.UserServiceImpl;
import com.lormevio.accounting.apiService.impl.WishServiceImpl;

/**
 * 本地数据服务的入口，页面通过 getInstance().getXxxService() 取得服务
 */
public class APIServiceManager {
    private static volatile APIServiceManager instance;

    private final SyncRecordService syncRecordService = new SyncRecordServiceImpl();
    private final UserService userService = new UserServiceImpl();
    private final ImageUploadService imageUploadService = new ImageUploadServiceImpl();
    private final UserChargeService userChargeService = new UserChargeServiceImpl(syncRecordService, userService);
    private final StatisticsService statisticsService = new StatisticsServiceImpl();
    private final FundAccountService fundAccountService = new FundAccountServiceImpl(syncRecordService);
    private final UserBillTypeService userBillTypeService = new UserBillTypeServiceImpl(syncRecordService);
    private final BudgetService budgetService = new BudgetServiceImpl(syncRecordService);
    private final CreditRepaymentService creditRepaymentService = new CreditRepaymentServiceImpl(syncRecordService);
    private final UCRelationService ucRelationService = new UCRelationServiceImpl(syncRecordService);
    private final LoanOwedService loanOwedService = new LoanOwedServiceImpl(syncRecordService);
    private final AntCashNowLoanService antCashNowLoanService = new AntCashNowLoanServiceImpl();
    private final TransferCycleService transferCycleService = new TransferCycleServiceImpl(syncRecordService);
    private final MemberService memberService = new MemberServiceImpl(syncRecordService);
    private final ShareBooksService shareBooksService = new ShareBooksServiceImpl(syncRecordService);
    private final ShareBooksMbService shareBooksMbService = new ShareBooksMbServiceImpl(syncRecordService);
    private final ShareBooksFriService shareBooksFriService = new ShareBooksFriServiceImpl(syncRecordService);
    private final WishService wishService = new WishServiceImpl(syncRecordService);
    private final ExpenseProjectService expenseProjectService = new ExpenseProjectServiceImpl(syncRecordService);
    private final FixedFINProductExtraService fixedFINProductExtraService = new FixedFINProductExtraServiceImpl(syncRecordService);
    private final UserImagesService userImagesService = new UserImagesServiceImpl(syncRecordService);
    private final UserExtraService userExtraService = new UserExtraServiceImpl();
    private final CreditService creditService = new CreditServiceImpl(syncRecordService);
    private final BooksTypeService booksTypeService = new BooksTypeServiceImpl(syncRecordService);
    private final ParentCategoryService parentCategoryService = new ParentCategoryServiceImpl(syncRecordService);
    private final BillDateModifyHistoryService billDateModifyHistoryService = new BillDateModifyHistoryServiceImpl();
    private final PrivilegeConfigService privilegeConfigService = new PrivilegeConfigServiceImpl(syncRecordService);
    private final FixedFINProductService fixedFINProductService = new FixedFINProductServiceImpl(syncRecordService);
    private final AutoConfigService autoConfigService = new AutoConfigServiceImpl(syncRecordService);
    private final HouseLoanService houseLoanService = new HouseLoanServiceImpl(syncRecordService);
    private final BackDataUploadService backDataUploadService = new BackDataUploadServiceImpl();
    private final BankDataService bankDataService = new BankDataServiceImpl();

    public static APIServiceManager getInstance() {
        if (instance == null) {
            synchronized (APIServiceManager.class) {
                if (instance == null) {
                    instance = new APIServiceManager();
                }
            }
        }
        return instance;
    }

    public SyncRecordService getSyncRecordService() {
        return syncRecordService;
    }

    public UserService getUserService() {
        return userService;
    }

    public ImageUploadService getImageUploadService() {
        return imageUploadService;
    }

    public UserChargeService getUserChargeService() {
        return userChargeService;
    }

    public StatisticsService getStatisticsService() {
        return statisticsService;
    }

    public FundAccountService getFundAccountService() {
        return fundAccountService;
    }

    public UserBillTypeService getUserBillTypeService() {
        return userBillTypeService;
    }

    public BudgetService getBudgetService() {
        return budgetService;
    }

    public CreditRepaymentService getCreditRepaymentService() {
        return creditRepaymentService;
    }

    public UCRelationService getUCRelationService() {
        return ucRelationService;
    }

    public LoanOwedService getLoanOwedService() {
        return loanOwedService;
    }

    public AntCashNowLoanService getAntCashNowLoanService() {
        return antCashNowLoanService;
    }

    public TransferCycleService getTransferCycleService() {
        return transferCycleService;
    }

    public MemberService getMemberService() {
        return memberService;
    }

    public ShareBooksService getShareBooksService() {
        return shareBooksService;
    }

    public ShareBooksMbService getShareBooksMbService() {
        return shareBooksMbService;
    }

    public ShareBooksFriService getShareBooksFriService() {
        return shareBooksFriService;
    }

    public WishService getWishService() {
        return wishService;
    }

    public ExpenseProjectService getExpenseProjectService() {
        return expenseProjectService;
    }

    public FixedFINProductExtraService getFixedFINProductExtraService() {
        return fixedFINProductExtraService;
    }

    public UserImagesService getUserImagesService() {
        return userImagesService;
    }

    public UserExtraService getUserExtraService() {
        return userExtraService;
    }

    public CreditService getCreditService() {
        return creditService;
    }

    public BooksTypeService getBooksTypeService() {
        return booksTypeService;
    }

    public ParentCategoryService getParentCategoryService() {
        return parentCategoryService;
    }

    public BillDateModifyHistoryService getBillDateModifyHistoryService() {
        return billDateModifyHistoryService;
    }

    public PrivilegeConfigService getPrivilegeConfigService() {
        return privilegeConfigService;
    }

    public FixedFINProductService getFixedFINProductService() {
        return fixedFINProductService;
    }

    public AutoConfigService getAutoConfigService() {
        return autoConfigService;
    }

    public HouseLoanService getHouseLoanService() {
        return houseLoanService;
    }

    public BackDataUploadService getBackDataRecodeService() {
        return backDataUploadService;
    }

    public BankDataService getBankDataService() {
        return bankDataService;
    }
}
