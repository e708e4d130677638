package com.lormevio.accounting.sync;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.jz.base_api.PreferenceUtil;
import com.j256.ormlite.stmt.UpdateBuilder;
import app.storage.IoUtils;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.SyncRecordService;
import com.brinerio.yyplayer.utils.NetworkUtils;
import com.lormevio.accounting.busEvents.DataRestoreEvent;
import com.lormevio.accounting.busEvents.DavSyncFailedEvent;
import com.lormevio.accounting.busEvents.DavSyncOkEvent;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.busEvents.SyncFailedEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.SyncStartEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.data.APISyncJsonObject;
import com.lormevio.accounting.db.AntCashNow;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DataUploadRecode;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ExpenseCharge;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FundBillType;
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.db.RecycleBin;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.WishCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.report.ACache;
import com.lormevio.accounting.vm.webdav.TencentBackUpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 云同步：把本地数据库里上次同步以后改过的数据推到后端（/sync/syncdata.go），再把后端返回的、
 * 其它设备改过的数据合并进本地数据库。开始、成功、失败分别在 JZApp.getEBus() 上发
 * SyncStartEvent、SyncOkEvent、SyncFailedEvent。
 * <p>
 * 版本：本地改动的 iversion 是上次同步得到的版本 + 1（SyncRecordService.getLastVersion）；同步时推送
 * iversion 大于上次版本的行，后端返回新版本 currVersion 和上次版本以后变过的行，合并后记下 currVersion。
 */
public class SyncService {
    private static final LogUtil logger = new LogUtil("SyncService");
    /** 同步一个接一个地执行 */
    private static final Scheduler syncScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /** 推送上次同步以后的改动，拉取云端的改动 */
    private static final int MODE_CHANGES = 0;
    /** 推送本机的全部数据（/andSync/syncFulldata.go） */
    private static final int MODE_PUSH_ALL = 1;
    /** 重新拉取云端的全部数据 */
    private static final int MODE_PULL_ALL = 2;

    private static volatile String currentSyncUserId;

    /** 正在同步的用户，没有同步时为 null */
    public static String getCurrentSyncUserId() {
        return currentSyncUserId;
    }

    public static void setCurrentSyncUserId(String userId) {
        currentSyncUserId = userId;
    }

    public static void start(Context context, User user) {
        startSync(context, user);
    }

    public static void startSync(Context context) {
        startSync(context, JZApp.getCurrentUser());
    }

    public static void startSync(Context context, User user) {
        startCheckAndSync(context, true, user.getUserId());
    }

    public static void requestSync(Context context, boolean force, String userId) {
        startCheckAndSync(context, force, userId);
    }

    /**
     * 同步 userId（为空时是当前用户）的数据；force 为 false 时没有网络，或同步设置选了仅 Wi-Fi
     * （SyncSetupActivity 存的 SP_KEY_SYNC_ALL_NET 不是 "true"）而不在 Wi-Fi 上，就不同步。
     */
    public static void startCheckAndSync(Context context, boolean force, String userId) {
        if (!force && (!Utility.isNetworkConnected(context) || !Boolean.parseBoolean(AppUtils.readString(context, "SP_KEY_SYNC_ALL_NET"))
                && !NetworkUtils.INSTANCE.isWifiConnected(context))) {
            return;
        }
        startSync(context, userId, MODE_CHANGES);
    }

    public static void startPushAllSyncData(Context context, String userId) {
        startSync(context, userId, MODE_PUSH_ALL);
    }

    public static void startRePullAllData(Context context, String userId) {
        startSync(context, userId, MODE_PULL_ALL);
    }

    /**
     * 退出登录：先同步当前用户，再换成本机新的游客用户（带默认数据），发出 UserUpdateEvent。
     */
    public static void doLogout(Context context) {
        doLogout(context, true);
    }

    /** syncFirst 为 false 时不先同步（账号已在后端注销，没有可同步的了） */
    public static void doLogout(Context context, boolean syncFirst) {
        final Context appContext = context.getApplicationContext();
        (syncFirst ? sync(appContext, JZApp.getCurrentUser(), MODE_CHANGES) : Single.just(false))
                .map(synced -> {
                    User guest = JZApp.generateGuestUser(appContext);
                    PreferenceUtil.removeToSP(appContext, "appId");
                    PreferenceUtil.removeToSP(appContext, "accessToken");
                    JZApp.setCurrentUser(guest);
                    return guest;
                })
                .subscribeOn(syncScheduler)
                .subscribe(guest -> JZApp.getEBus().post(new UserUpdateEvent(guest).setIsUserChangeEvent(true)),
                        e -> logger.e("logout failed", e));
    }

    private static void startSync(Context context, String userId, final int mode) {
        final Context appContext = context.getApplicationContext();
        APIServiceManager.getInstance().getUserService()
                .getUserById(appContext, TextUtils.isEmpty(userId) ? JZApp.getCurrentUserId() : userId)
                .flatMap(user -> sync(appContext, user, mode))
                .subscribeOn(syncScheduler)
                .subscribe(ok -> {
                }, e -> logger.e("sync failed", e));
    }

    /**
     * 同步一个用户的数据，完成后发出事件；结果为 true 表示同步成功。未注册的用户没有云端数据，不同步。
     */
    private static Single<Boolean> sync(final Context context, final User user, final int mode) {
        return Single.fromCallable(() -> {
            if (!user.isUserRegistered()) {
                return false;
            }
            currentSyncUserId = user.getUserId();
            JZApp.getEBus().post(new SyncStartEvent(user));
            try {
                doSync(context, user, mode);
            } catch (SyncException e) {
                logger.e("sync failed: " + e.getMessage());
                JZApp.getEBus().post(new SyncFailedEvent(user, e.code, e.getMessage()));
                return false;
            } catch (Exception e) {
                logger.e("sync failed", e);
                JZApp.getEBus().post(new SyncFailedEvent(user, -1, e.getMessage()));
                return false;
            } finally {
                currentSyncUserId = null;
            }
            JZApp.getEBus().post(new SyncOkEvent(user));
            try {
                backUpToCloud(context, user);
            } catch (Exception e) {
                logger.e("cloud backup failed", e);
            }
            return true;
        });
    }

    /**
     * 每天第一次同步成功后，把数据库打成 zip 由 TencentBackUpUtil 备份到云端；今天已备份（ACache 里记着
     * 日期加用户）或今天上传失败过就不再备份。之前上传失败的记录先批量报给服务器。
     */
    private static void backUpToCloud(Context context, User user) throws IOException {
        String ymd = DateUtil.getDay3Format().format(System.currentTimeMillis());
        if (ACache.get(context).getAsString(ymd + user.getUserId()) != null) {
            return;
        }
        List<DataUploadRecode> failed = APIServiceManager.getInstance().getBackDataRecodeService()
                .getUserBackRecodeUnsync(context, user.getUserId()).blockingGet();
        if (!failed.isEmpty()) {
            TencentBackUpUtil.backNetBatchRecode(failed);
        }
        File copy = new File(context.getCacheDir(), "tx_backup.db");
        copy.delete();
        DBHelper.getInstance(context).getWritableDatabase().execSQL("VACUUM INTO ?", new Object[]{copy.getPath()});
        File dir = new File(context.getFilesDir(), "backup");
        dir.mkdirs();
        final File zip = new File(dir, user.getUserId() + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); InputStream in = new FileInputStream(copy)) {
            out.putNextEntry(new ZipEntry(DBHelper.DATABASE_NAME));
            IoUtils.copy(in, out);
        } finally {
            copy.delete();
        }
        TencentBackUpUtil.init(context, ymd, (cosXmlService, isOk, netRes) -> {
            if (isOk) {
                TencentBackUpUtil.upoad(context, null, cosXmlService, zip, netRes, null, true);
            } else {
                zip.delete();
            }
        });
    }

    /**
     * 用下载的云备份（path 处的 zip，内有一个数据库文件）换掉本机数据库，再把恢复的数据全部推送到云端，
     * 免得下次同步又拉回备份以后的改动。结果以 DataRestoreEvent 和 DavSyncOkEvent / DavSyncFailedEvent 发出。
     */
    public static void startTXVipDataRestore(Context context, final String userId, final String path) {
        final Context appContext = context.getApplicationContext();
        Single.fromCallable(() -> {
            File restored = new File(appContext.getCacheDir(), "tx_restore.db");
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(path))) {
                if (in.getNextEntry() == null) {
                    throw new IOException("备份文件是空的");
                }
                try (OutputStream out = new FileOutputStream(restored)) {
                    IoUtils.copy(in, out);
                }
            }
            DBHelper.getInstance(appContext).close();
            File db = appContext.getDatabasePath(DBHelper.DATABASE_NAME);
            new File(db.getPath() + "-wal").delete();
            new File(db.getPath() + "-shm").delete();
            if (!restored.renameTo(db)) {
                throw new IOException("无法替换数据库");
            }
            return true;
        }).subscribeOn(syncScheduler).subscribe(ok -> {
            JZApp.getEBus().post(new RecordChangeEvent());
            JZApp.getEBus().post(new DataRestoreEvent(1, null));
            JZApp.getEBus().post(new DavSyncOkEvent("数据恢复成功"));
            startPushAllSyncData(appContext, userId);
        }, e -> {
            logger.e("restore failed", e);
            JZApp.getEBus().post(new DataRestoreEvent(0, null));
            JZApp.getEBus().post(new DavSyncFailedEvent("数据恢复失败"));
        });
    }

    private static void doSync(Context context, User user, int mode) throws Exception {
        String userId = user.getUserId();
        SyncRecordService syncRecordService = APIServiceManager.getInstance().getSyncRecordService();
        long lastVersion = syncRecordService.getLastVersionL(context, userId);
        // 同步期间本机写入的行取 lastVersion + 2，不算推送过的，合并后排到 newVersion 之后；同步失败时撤掉这条记录
        syncRecordService.addSyncRecord(context, userId, lastVersion + 1);
        try {
            doSync(context, user, mode, lastVersion);
        } catch (Exception e) {
            DBHelper.getInstance(context).getUserDao().executeRaw("delete from bk_sync where cuserid = ? and iversion = ?",
                    userId, String.valueOf(lastVersion + 1));
            throw e;
        }
    }

    private static void doSync(Context context, User user, int mode, long lastVersion) throws Exception {
        String userId = user.getUserId();
        SyncRecordService syncRecordService = APIServiceManager.getInstance().getSyncRecordService();
        File dir = new File(context.getCacheDir(), "sync");
        dir.mkdirs();

        // 要推送的行：推送全部时从版本 0 起，重新拉取时不推送
        File pushFile = new File(dir, userId + "_push.json");
        APISyncJsonObject push = new APISyncJsonObject(pushFile, false);
        try {
            push.setCode(1);
            if (mode != MODE_PULL_ALL) {
                writeChanges(context, userId, push, mode == MODE_PUSH_ALL ? 0 : lastVersion);
            }
            push.finishWrite();
        } finally {
            push.close();
        }

        byte[] pushBytes = Utility.readBytesFromStream(new FileInputStream(pushFile));
        String md5Code = md5(pushBytes);
        long timeStamp = System.currentTimeMillis();
        long since = mode == MODE_CHANGES ? lastVersion : 0;
        String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String sign = Utility.getMd5(userId + timeStamp + md5Code, false);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", pushFile.getName(),
                RequestBody.create(FILE_TYPE, pushBytes));
        Call<ResponseBody> call = mode == MODE_PUSH_ALL
                ? JZApp.getJzNetApi().syncFulldata(userId, imei, timeStamp, "1", since, md5Code, sign, file)
                : JZApp.getJzNetApi().syncData(userId, imei, timeStamp, "1", since, md5Code, sign, file);
        Response<ResponseBody> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new SyncException(response.code(), "同步请求失败 HTTP " + response.code());
        }
        File resultFile = new File(dir, userId + "_result.json");
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(resultFile)) {
            IoUtils.copy(in, out);
        }

        APISyncJsonObject result = new APISyncJsonObject(resultFile, true);
        if (result.getCode() != 1) {
            throw new SyncException(result.getCode(), result.getDesc());
        }
        long newVersion = result.getTime();
        // 推送过的行版本是 lastVersion + 1；比它新的（同步期间的改动）合并后排到 newVersion 之后，下次再推送
        long pushedVersion = mode == MODE_PULL_ALL ? lastVersion : lastVersion + 1;
        if (!merge(context, user, result, pushedVersion, newVersion)) {
            throw new SyncException(-1, "合并同步数据失败");
        }
        syncRecordService.addSyncRecord(context, userId, newVersion);
        // 当前用户还没有当前账本（另一台设备登录后第一次同步前，本机没有他的账本）：拉下来后重新挂上
        User current = JZApp.getCurrentUserNoGenerate();
        if (current != null && userId.equals(current.getUserId()) && current.getBooksType() == null) {
            JZApp.attachUserExtra(DBHelper.getInstance(context), current);
        }
    }

    /** 各表 iversion 大于 version 的行 */
    private static void writeChanges(Context context, String userId, APISyncJsonObject push, long version)
            throws SQLException, IOException {
        APIServiceManager sm = APIServiceManager.getInstance();
        DBHelper helper = DBHelper.getInstance(context);
        push.setUserBillTypeList(sm.getUserBillTypeService().getSyncUserBillType(context, userId, version));
        push.setUserChargeList(sm.getUserChargeService().getSyncUserCharge(context, userId, version));
        push.setFundAccountList(sm.getFundAccountService().getSyncFundAccount(context, userId, version));
        push.setBudgets(sm.getBudgetService().getSyncBudgets(context, userId, version));
        push.setMembers(sm.getMemberService().getSyncMember(context, userId, version));
        push.setLoanOweds(sm.getLoanOwedService().getSyncLoanOweds(context, userId, version));
        push.setCreditRepayments(sm.getCreditRepaymentService().getSyncCreditRepayments(context, userId, version));
        push.setTransferCycles(sm.getTransferCycleService().getSyncTransferCycles(context, userId, version));
        push.setShareBooks(sm.getShareBooksService().getSyncShareBooks(context, userId, version));
        push.setShareBooksFris(sm.getShareBooksFriService().getSyncShareBooksFri(context, userId, version));
        push.setWishes(sm.getWishService().getSyncWishes(context, userId, version));
        push.setExpenseProject(sm.getExpenseProjectService().getSyncExpenseProjects(context, userId, version));
        push.setUserImages(sm.getUserImagesService().getSyncUserImages(context, userId, version));
        push.setFfpExtras(sm.getFixedFINProductExtraService().getSyncFfpExtra(context, userId, version));
        push.setUcRelation(sm.getUCRelationService().getSyncUCRelation(context, userId, version));
        push.setAntLoans(sm.getAntCashNowLoanService().getSyncAntLoans(context, userId, version));
        // 没有服务的表直接按 cuserid、iversion 读
        push.setBooksTypes(changedRows(helper, BooksType.Raw.class, userId, version));
        push.setAutoConfigs(changedRows(helper, AutoConfig.Raw.class, userId, version));
        push.setReminds(changedRows(helper, Remind.Raw.class, userId, version));
        push.setWishCharges(changedRows(helper, WishCharge.Raw.class, userId, version));
        push.setRecycleBin(changedRows(helper, RecycleBin.Raw.class, userId, version));
        push.setFixedFINProduct(changedRows(helper, FixedFinanceProduct.Raw.class, userId, version));
        push.setFundBillType(changedRows(helper, FundBillType.Raw.class, userId, version));
        push.setExpenseCharge(changedRows(helper, ExpenseCharge.Raw.class, userId, version));
        push.setParentCategorys(changedRows(helper, ParentCategory.Raw.class, userId, version));
        push.setAntCashNow(changedRows(helper, AntCashNow.Raw.class, userId, version));
        push.setPrivilegeConfig(changedRows(helper, PrivilegeConfig.Raw.class, userId, version));
        push.setBillDateModifyHistory(changedRows(helper, BillDateModifyHistory.Raw.class, userId, version));
    }

    /** 把后端返回的行合并进本地库；本地 iversion 大于 from 的行改为 to + 1 */
    private static boolean merge(Context context, User user, APISyncJsonObject result, long from, long to)
            throws IOException, SQLException {
        APIServiceManager sm = APIServiceManager.getInstance();
        DBHelper helper = DBHelper.getInstance(context);
        String userId = user.getUserId();
        mergeRows(helper, BooksType.Raw.class, result.getBooksTypes(), userId, from, to);
        mergeRows(helper, ParentCategory.Raw.class, result.getParentCatefory(), userId, from, to);
        boolean ok = sm.getFundAccountService().mergeFundAccount(context, result.getFundAccountList(), from, to)
                && sm.getMemberService().mergeMember(context, result.getMembers(), from, to)
                && sm.getUserBillTypeService().mergeUserBillType(context, result.getUserBillTypeList(), from, to)
                && sm.getShareBooksService().mergeShareBooks(context, user, result.getShareBooks(), result.getShareBooksMbs(), from, to)
                && sm.getShareBooksFriService().mergeShareBooksFri(context, result.getShareBooksFris(), from, to)
                && sm.getUserChargeService().mergeUserCharge(context, userId, result.getUserChargeList(), from, to)
                && sm.getBudgetService().mergeBudgets(context, result.getBudgets(), from, to, user)
                && sm.getLoanOwedService().mergeLoanOweds(context, result.getLoanOweds(), from, to)
                && sm.getCreditRepaymentService().mergeCreditRepayment(context, result.getCreditRepayments(), from, to)
                && sm.getTransferCycleService().mergeTransferCycle(context, result.getTransferCycles(), userId, from, to)
                && sm.getWishService().mergeWishes(context, result.getWishes(), from, to)
                && sm.getExpenseProjectService().mergeExpenseProject(context, result.getExpenseProject(), from, to)
                && sm.getUserImagesService().mergeUserImages(context, result.getUserImages(), from, to)
                && sm.getFixedFINProductExtraService().mergeFfpExtra(context, result.getFfpExtras(), from, to)
                && sm.getUCRelationService().mergeUCRelation(context, result.getUCRelations(), from, to)
                && sm.getAntCashNowLoanService().mergeAntLoans(context, result.getAntLoans(), from, to);
        mergeRows(helper, AutoConfig.Raw.class, result.getAutoConfigs(), userId, from, to);
        mergeRows(helper, Remind.Raw.class, result.getReminds(), userId, from, to);
        mergeRows(helper, WishCharge.Raw.class, result.getWishCharges(), userId, from, to);
        mergeRows(helper, RecycleBin.Raw.class, result.getRecycleBin(), userId, from, to);
        mergeRows(helper, FixedFinanceProduct.Raw.class, result.getFixedFINProducts(), userId, from, to);
        mergeRows(helper, FundBillType.Raw.class, result.getFundBillType(), userId, from, to);
        mergeRows(helper, ExpenseCharge.Raw.class, result.getExpenseCharge(), userId, from, to);
        mergeRows(helper, AntCashNow.Raw.class, result.getAntCashNow(), userId, from, to);
        mergeRows(helper, PrivilegeConfig.Raw.class, result.getPrivilegeConfig(), userId, from, to);
        mergeRows(helper, BillDateModifyHistory.Raw.class, result.getBillDateModifyHistory(), userId, from, to);
        return ok;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> changedRows(DBHelper helper, Class<T> rawClass, String userId, long version) throws SQLException {
        Dao<T, ?> dao = helper.getRawDao(rawClass);
        return dao.queryBuilder().where().eq("cuserid", userId).and().gt("iversion", version).query();
    }

    /** 后端已按写入时间选出较新的一行，这里直接写入 */
    @SuppressWarnings("unchecked")
    private static <T> void mergeRows(DBHelper helper, Class<T> rawClass, Iterator<T> rows, String userId,
                                      long from, long to) throws SQLException {
        Dao<T, ?> dao = helper.getRawDao(rawClass);
        helper.getWriteLock().lock();
        try {
            UpdateBuilder<T, ?> update = dao.updateBuilder();
            update.updateColumnValue("iversion", to + 1);
            update.where().eq("cuserid", userId).and().gt("iversion", from);
            update.update();
            while (rows.hasNext()) {
                dao.createOrUpdate(rows.next());
            }
        } finally {
            helper.getWriteLock().unlock();
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 后端回答同步失败 */
    private static class SyncException extends Exception {
        final int code;

        SyncException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
