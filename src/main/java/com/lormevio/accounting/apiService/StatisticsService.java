package com.lormevio.accounting.apiService;

import android.content.Context;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.lormevio.accounting.data.BillTypeStatisticsData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChargeStatisticsData;
import com.lormevio.accounting.data.DayTotalData;
import com.lormevio.accounting.data.Form2CurveDetailListData;
import com.lormevio.accounting.data.Form2CurveListData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.FormPieListData;
import com.lormevio.accounting.data.FormTotalData;
import com.lormevio.accounting.data.FundAnalyseData;
import com.lormevio.accounting.data.InstallmentChargeData;
import com.lormevio.accounting.data.MemberStatisticsData;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.utils.Optional;

import io.reactivex.Single;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 报表、统计、日历、信用卡账期与搜索的查询服务，由 {@link APIServiceManager#getStatisticsService()} 提供。
 */
public interface StatisticsService {

    Single<double[]> getUserFundAccountStatistics(Context context, String userId, String bookId);

    Single<double[]> getUserMonthStatistics(Context context, String userId, String bookId, Date date);

    Single<double[]> getShareBookMemberMonthStatistics(Context context, String id, Date date);

    Single<double[]> getUserDayStatistics(Context context, String userId, Date date, String bookId);

    Single<List<ChargeItemData>> getUserChargeHistory(Context context, String userId, Date date, int count, String bookId);

    Single<List<ChargeItemData>> getUserDayChargeHistory(Context context, String userId, Date date, String bookId);

    Single<List<BillTypeStatisticsData>> getBillTypeStatistics(Context context, Calendar calendar, int searchMode, String userId, int billType, String bookId, Calendar endCalendar);

    Single<List<BillTypeStatisticsData>> getShareBookBillTypeStatistics(Context context, Calendar calendar, int searchMode, int billType, String userId, Calendar endCalendar);

    Single<List<BillTypeStatisticsData>> getBTStatistics(Context context, String user, Date startTime, Date finishTime, String billTypeVariety, String booksId);

    Single<List<MemberStatisticsData>> getMemberStatistics(Context context, Calendar from, int timeType, String user, int dataType, String bookId, Calendar end);

    Single<List<MemberStatisticsData>> getShareBookMemberStatistics(Context context, Calendar from, String user, int timeType, int dataType, String bookId, Calendar end);

    Single<FormTotalData> getInOutStatistics(Context context, Calendar from, int timeType, String user, String bookID, Calendar end, boolean needMember);

    Single<FormTotalData> getShareBookInOutStatistics(Context context, Calendar from, int timeType, String user, Calendar end, boolean needMember);

    Single<List<ChargeStatisticsData>> getChargePeriodStatistics(Context context, int periodType, String user, String booksId, Date startDate, Date endDate, String typeId);

    Single<List<ChargeStatisticsData>> getShareBookChargePeriodStatistics(Context context, int groupDate, String cbooksId, Date startDate, Date endDate, String billType);

    Single<List<FundAccountLeftMoney>> getUserFundAccountMoneys(Context context, String userId);

    Single<List<FundAccountLeftMoney>> getUserFundAccountMoneys(Context context, String userId, boolean showSpecial);

    Single<Double> getFundAccountMoney(Context context, String cuserid, String cfundid);

    Single<Double> getCreditAccountMoneyWithOutPoundage(Context context, String cuserid, String creditid);

    Single<Double> getFundAccountMoney(Context context, String cuserid, String cfundid, Date date);

    Single<List<String>> getAllUsedImageNames(Context context);

    Single<List<String>> getMonthChargedDays(Context context, String cuserid, int year, int month, String bookID);

    Single<List<String>> getMonthChargedDays(Context context, String cbooksid, String startTime, String endTime);

    Single<List<String>> getMonthSpecialChargeDays(Context context, String cuserid, int year, int month);

    Single<Integer> getUserChargeDayCount(Context context, String cuserid);

    Single<List<String>> getForm2MonthChargedDays(Context context, String cuserid, int year, int month, List<AccountBook> localBooks, List<FormMember> sharemember);

    Single<List<MonthTotalData>> getFundAccountMonthStatistics(Context context, FundAccount fundAccount, String bookId);

    Single<List<MonthTotalData>> getCreditMonthStatistics(Context context, CreditExtra creditExtra);

    Single<List<MonthTotalData>> getShareBookFundMonthStatistics(Context context, String fundId, String userId, String bookId);

    Single<List<DayTotalData>> getFundAccountMonthDayStatistics(Context context, FundAccount fundAccount, String date, String bookId);

    Single<List<DayTotalData>> getShareBookFundMonthDayStatistics(Context context, String date, String fundId, String userId, String bookId);

    Single<List<DayTotalData>> getCreditMonthDayStatistics(Context context, CreditExtra creditExtra, String date);

    Single<List<ChargeItemData>> getFundAccountMonthLists(Context context, FundAccount fundAccount, String date, String bookId);

    Single<List<ChargeItemData>> getShareBookFundMonthLists(Context context, String date, String fundId, String userId, String bookId);

    Single<List<ChargeItemData>> getCreditMonthLists(Context context, CreditExtra creditExtra, String date);

    Single<List<MonthTotalData>> getFormBillMonthStatistics(Context context, String userId, String user_bill_ext_id, int year, String cbooksid, Date startDate, Date endDate);

    Single<List<MonthTotalData>> getShareBookFormBillMonthStatistics(Context context, String otherUserId, String userId, int year, String cbooksid, Date startDate, Date endDate);

    Single<List<MonthTotalData>> getFormBillMemberMonthStatistics(Context context, String chargeId, String userId, int year, String cbooksid, Date startDate, Date endDate, int billType);

    Single<List<MonthTotalData>> getShareBookFormBillMemberMonthStatistics(Context context, String userId, int year, String cbooksid, Date startDate, Date endDate, int billType);

    Single<List<DayTotalData>> getFormBillMonthDayStatistics(Context context, String userId, String chargeId, String month, String cbooksid, Date startDate, Date endDate);

    Single<List<DayTotalData>> getShareBookFormBillMonthDayStatistics(Context context, String userId, String user_bill_ext_id, String month, String cbooksid, Date startDate, Date endDate);

    Single<List<DayTotalData>> getFormBillMemberMonthDayStatistics(Context context, String userId, String chargeId, String month, String cbooksid, Date startDate, Date endDate, int billType);

    Single<List<DayTotalData>> getShareBookFormBillMemberMonthDayStatistics(Context context, String userId, String month, String cbooksid, Date startDate, Date endDate, int billType);

    Single<List<ChargeItemData>> getFormBillItemMonthList(Context context, String userId, String dateEndStr, String dataBeginStr, String booksId, Date curDate, Date endDate);

    Single<List<ChargeItemData>> getShareBookFormBillItemMonthList(Context context, String userId, String dateEndStr, String memberId, String dataBeginStr, String booksId, Date curDate, Date endDate);

    Single<List<ChargeItemData>> getFormBillMemberItemMonthList(Context context, String userId, String dateEndStr, String dataBeginStr, String booksId, Date curDate, Date endDate, int searchMode);

    Single<List<ChargeItemData>> getShareBookFormBillMemberItemMonthList(Context context, String userId, String curDateStr, String dataBeginStr, String booksId, Date curDate, Date endDate, int searchMode);

    Single<double[]> getCreditMonthBill(Context context, String accountId, Date billDate, Date currentMonth);

    Single<List<ChargeItemData>> searchUserCharge(Context context, String userId, String searchId, String key, List<Pair<String, Boolean>> sortList);

    Single<List<ChargeItemData>> searchUserCharge(Context context, String userId, String key, List<AccountBook> accountBooks, List<FundAccount> fundAccounts, Date date1, Date date2, List<Pair<String, Boolean>> sortList);

    Single<Double> getUserChargeInBudget(Context context, String userId, BooksType booksType, Date compareStartDate, Date compareEndDate, String billIds);

    Single<Double> getChargeInCreditBillPeriod(Context context, String userId, Date billStartTime, Date billEndTime, String unique, boolean isCharge);

    Single<double[]> getRepayMoneyInCreditBillPeriod(Context context, String userId, FundAccount fund, CreditExtra creditExtra, Date billMonthEndDate);

    Single<Integer> getUserChargeCountByBooksId(Context context, String userId, String sharedBook);

    Single<Integer> getUserChargeCountById(Context context, String userId);

    Single<double[]> getBooksTotalInOutMoney(Context context, String booksId, String userId);

    Single<List<FormMember>> getForm2UserMembers(Context context, boolean createSample, String userId);

    Single<ArrayList<FormMember>> getForm2BookMembers(Context context, String userId, AccountBook accountBook);

    Single<Pair<List<AccountBook>, List<ShareBooks>>> getForm2UserBooks(Context context, boolean createSample, String userId);

    Single<List<FormBillType>> getForm2UserBillTypes(Context context, boolean createSample, String userId);

    Single<Optional<Date>> getForm2UserFirstCharge(Context context, boolean createSample, String userId, boolean withDeleted);

    Single<Optional<Date>> getForm2UserFirstCharge(Context context, boolean createSample, String userId, List<AccountBook> userBooks, List<ShareBooks> exitShareBooks, List<FormMember> userMembers, List<FormBillType> incomeBillTypes, List<FormBillType> outcomeBillTypes);

    Single<Optional<Date>> getFirstChargeDateInBooksFunds(Context context, String userId, List<AccountBook> books, List<FundAccount> funds);

    Single<double[]> getForm2InOutTotalSt(Context context, boolean queryFromSample, String userId, List<AccountBook> books, List<ShareBooks> exitShareBooks, List<FormMember> members, List<FormBillType> inTypes, List<FormBillType> outTypes, Date dateFrom, Date dateEnd);

    Single<List<FormPieListData>> getForm2PieListData(Context context, boolean queryFromSample, String userId, List<AccountBook> normalBooks, List<ShareBooks> exitShareBooks, List<FormMember> members, List<FormBillType> inTypes, List<FormBillType> outTypes, Date dateFrom, Date dateEnd, int typeSel, boolean groupByBills);

    Single<List<FormPieListData>> getForm2PieListData2(Context context, String userName, List<AccountBook> accountBookList, List<ShareBooks> shareBooksList, List<FormMember> member, List<FormBillType> inBTList, List<FormBillType> outBTList, Date startDate, Date endDate, int dateClass);

    Single<List<FormPieListData>> getForm2PieListData3(Context context, String userName, ArrayList<AccountBook> accountBookList, ArrayList<ShareBooks> shareBooksList, ArrayList<FormMember> member, List<FormBillType> inBTList, List<FormBillType> outBTList, Date startDate, Date endDate, int tag, String label);

    Single<Form2CurveListData> getForm2CurveListData(Context context, boolean isSample, String userName, List<AccountBook> accountBookList, List<ShareBooks> shareBooksList, List<FormMember> memberList, List<FormBillType> inBTList, List<FormBillType> outBTList, Date startDate, Date endDate, boolean byLabel, int stCycle, int order);

    Single<List<ChargeItemData>> getForm2PieDetailData_Bill(Context context, boolean isSample, String usId, ArrayList<AccountBook> localBooks, ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> formData, Date startDate, Date endDate, int chargeType, String typeId);

    Single<List<ChargeItemData>> getForm2PieDetailData_ParentCategory(Context context, String usId, ArrayList<AccountBook> localBooks, ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> formMembers, Date startDate, Date endDate, int chargeType, String typeId, String parentCategory);

    Single<List<ChargeItemData>> getForm2PieDetailData_Member(Context context, boolean isSample, String usId, ArrayList<AccountBook> localBooks, ArrayList<ShareBooks> shareBooks, List<FormBillType> spendItems, List<FormBillType> incomeItems, Date startDate, Date endDate, String memberId, int chargeType, boolean isSelf);

    Single<Form2CurveDetailListData> getForm2CurveDetailListData(Context context, boolean isSample, String usId, List<AccountBook> localBooks, List<ShareBooks> shareBooks, List<FormMember> formMembers, Date startDate, Date endDate, int curveStType, int type, String memberId);

    Single<List<ChargeItemData>> getForm2BooksMonthCharges(Context context, String usId, AccountBook accountBook, Date startDate, Date endDate, int type);

    Single<List<ChargeItemData>> getFundNormalCharges(Context context, String fundId, String usId);

    Single<Integer> getFundNormalChargesCount(Context context, String fundId, String usId);

    Single<List<FundAnalyseData>> getFundAnalyseData(Context context, String userId, Date startDate, Date endDate, int stCycle);

    Single<Optional<Date>> getFundFirstCharge(Context context, String userId);

    Single<List<ChargeItemData>> getMonthAnalyseCharges(Context context, String userId, String startDate, String endDate, boolean needSingleData);

    Single<List<ChargeItemData>> getMonthAnalysedCharges(Context context, String issueId, String startDate, String endDate, int reorganizeType);

    Single<SparseArray<Double>> getMonthAnalyseResult(Context context, String userId, String startDate, String endDate);

    Single<Integer> getMonthAnalysedChargeCount(Context context, String userId, String startDate, String endDate);

    Single<Float> getDateRangeAnalysedPercent(Context context, String userId, String startDate, String endDate);

    Single<List<InstallmentChargeData>> getCreditMonthInstallmentCharge(Context context, String userId, String cardId, String month, Date startDate, Date endDate);

    Single<double[]> getForm2InOutTotalSt1(Context context, boolean queryFromSample, String userId, List<AccountBook> books, List<ShareBooks> exitShareBooks, List<FormMember> members, List<FormBillType> inTypes, List<FormBillType> outTypes, Date dateFrom, Date dateEnd, List<FundAccountLeftMoney> accounts);

    Single<List<FormPieListData>> getForm2PieListDataAccount(Context context, boolean queryFromSample, String userId, List<AccountBook> normalBooks, List<ShareBooks> exitShareBooks, List<FormMember> members, List<FormBillType> inTypes, List<FormBillType> outTypes, Date dateFrom, Date dateEnd, int typeSel, boolean groupByBills, List<FundAccountLeftMoney> accounts);

    Single<List<FormPieListData>> getForm2PieListData2Account(Context context, String userName, List<AccountBook> accountBookList, List<ShareBooks> shareBooksList, List<FormMember> member, List<FormBillType> inBTList, List<FormBillType> outBTList, Date startDate, Date endDate, int dateClass, List<FundAccountLeftMoney> accounts);

    Single<Form2CurveListData> getForm2CurveListDataAccount(Context context, boolean isSample, String userName, List<AccountBook> accountBookList, List<ShareBooks> shareBooksList, List<FormMember> memberList, List<FormBillType> inBTList, List<FormBillType> outBTList, Date startDate, Date endDate, boolean byLabel, int stCycle, int order, List<FundAccountLeftMoney> accounts);

    Single<List<FundAccountLeftMoney>> getUserFundAccountMoneyWithout(Context context, String userId, boolean showSpecial);

    Single<List<FundAccountLeftMoney>> getUserFundAccountMoneysLoginOut(Context context, String userId, boolean showSpecial);

    Single<List<FundAccountLeftMoney>> getUserFundAccountMoneysDelete(Context context, String userId, boolean showSpecial);
}
