/*
 * Backs up a local file to Tencent Cloud COS with temporary credentials fetched from the app
 * server, then registers the backup with the server. init or simpleInit fetches the credential and
 * hands a CosXmlService plus the raw NetRes to a callback; the caller passes both to upoad. The
 * upload's success listener runs saveBackupRecode. The upload's failure, or a failed server save,
 * runs recordFailedUpload, which stores a local failed record. Two pieces of state are shared
 * across methods: an ACache day marker keyed by date string plus user id with value "1", and the
 * per-user local failed-record store that checkTodayRecode, getTodayRecode, backNetBatchRecode and
 * dropRecodes read or clear.
 */
package com.lormevio.accounting.vm.webdav;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DataUploadRecode;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.Credential;
import com.lormevio.accounting.net.data.CredentialResult;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.lormevio.accounting.vm.report.ACache;
import com.easyjson.JSON;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.InitMultipleUploadListener;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Holds only static methods and no per-instance state; each method takes the current user, app
 * context and common request fields from JZApp at call time.
 */
public class TencentBackUpUtil {
    /**
     * Shared by every method and callback below; all output goes through logger.e.
     */
    private static LogUtil logger = new LogUtil();
    // 初始化腾讯云
    public static void init(Context context, String yyyyMMdd, CredentialCallback callback){
        // 查询今天是否失败过, 失败过就直接返回
        boolean todayRecode = TencentBackUpUtil.checkTodayRecode();
        // When a failed record already exists for today, the callback gets (null, false, null) and
        // no credential request is made; checkTodayRecode blocks this calling thread while it
        // queries.
        if (todayRecode){
            callback.initStatus(null, false, null);
            return;
        }

        // The request body is the JZApp common body map serialized as UTF-8 JSON; simpleInit,
        // saveBackupRecode and backNetBatchRecode build their bodies the same way.
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = JZApp.getBodyMap();
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
        // The result arrives through the workerSIOThreadChange transformer, and the Disposable
        // from onSubscribe is not kept.
        JZApp.getJzNetApi().getCredential(body)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(new SingleObserver<NetRes<Credential>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetRes<Credential> netRes) {
                        logger.e("腾讯云  获取密钥信息 - init= " + netRes.getCode());
                        if (netRes.isResOk()){
                            // A non-null yyyyMMdd replaces the date in the credential data. upoad
                            // uses that date for the object key when no folder is given, and
                            // saveBackupRecode uses it in the ACache marker key.
                            if (yyyyMMdd != null){
                                netRes.getResult().getData().setYyyyMMdd(yyyyMMdd);
                            }
                            // The provider is built from the whole credential result, and the
                            // region from the same payload configures the service, so each call
                            // yields a service bound to that credential.
                            SessionCredentialProvider provider = new SessionCredentialProvider(netRes.getResult());
                            String region = netRes.getResult().getData().getRegion();
                            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                                    .setRegion(region)
                                    .builder();
                            CosXmlService cosXmlService = new CosXmlService(context, serviceConfig, provider);
                            // The caller must keep netRes together with the service, because upoad
                            // reads the bucket, upload path and date from it.
                            callback.initStatus(cosXmlService , true , netRes);
                        } else if (netRes.getCode() == -5555) {
                            // 当天标记写入ACache
                            callback.initStatus(null, false, null);
                            // Code -5555 writes the day marker: the key is the getDay3Format date
                            // plus the current user id, the value is "1". saveBackupRecode writes
                            // the same key shape after a good backup. The callback has already
                            // been told false before this write, and any exception is swallowed.
                            try {
                                String ymd = DateUtil.getDay3Format().format(System.currentTimeMillis());
                                ACache.get(JZApp.getAppContext()).put(ymd + JZApp.getCurrentUserId(), "1");
                            } catch (Exception e) {
                            }

                        }  else {
                            // Any other result code is reported the same way as a network error,
                            // with no service and no response.
                            callback.initStatus(null, false, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is not passed on, so callers cannot tell a network error
                        // from a rejected request.
                        callback.initStatus(null, false, null);
                    }
                });
    }

    /**
     * 简单初始化
     */
    public static void simpleInit(Context context, CredentialCallback2 callback){
        // Unlike init, there is no failed-record check and no date override, so the object key
        // uses the server's own date.
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = JZApp.getBodyMap();
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
        JZApp.getJzNetApi().getCredential(body)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(new SingleObserver<NetRes<Credential>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetRes<Credential> netRes) {
                        logger.e("腾讯云  备份记录 - 临时密钥服务器获取成功: " + netRes.getCode());
                        // On -5555 below, isOk is true but the service and netRes are null.
                        // Callers must null-check the service before uploading.
                        if (netRes.isResOk()){
                            SessionCredentialProvider provider = new SessionCredentialProvider(netRes.getResult());
                            String region = netRes.getResult().getData().getRegion();
                            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                                    .setRegion(region)
                                    .builder();
                            CosXmlService cosXmlService = new CosXmlService(context, serviceConfig, provider);
                            callback.initStatus(cosXmlService , true , netRes);
                        } else if (netRes.getCode() == -5555) {
                            // 当天标记写入ACache
                            callback.initStatus(null, true, null);
                            // Same day-marker write as in init: the key is the formatted date plus
                            // the user id, and exceptions are ignored.
                            try {
                                String ymd = DateUtil.getDay3Format().format(System.currentTimeMillis());
                                ACache.get(JZApp.getAppContext()).put(ymd + JZApp.getCurrentUserId(), "1");
                            } catch (Exception e) {
                            }
                        }  else {
                            callback.initStatus(null, false, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures are only logged here and reported as (null, false,
                        // null).
                        logger.e("腾讯云  备份记录 - 临时密钥服务器获取失败: " + e.getMessage());
                        callback.initStatus(null, false, null);
                    }
                });
    }

    /**
     * 判断今天有无失败记录
     * return true 有失败记录  否则无
     */
    public static boolean checkTodayRecode(){
        // 判断今天有没失败记录
        logger.e("腾讯云  备份记录 -新增记录时记录- 当日是否有失败过");
        // Reset on each loop pass; only the pass that returns true matters.
        boolean isToday = false;
        // blockingGet runs the query synchronously on the caller's thread and returns the current
        // user's unsynced failed records.
        List<DataUploadRecode> list = APIServiceManager.getInstance().getBackDataRecodeService().getUserBackRecodeUnsync(JZApp.getAppContext(), JZApp.getCurrentUserId()).blockingGet();
        // A null or empty list means no failure today, so the result is false.
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                DataUploadRecode item = list.get(i);
                // DateUtil.isNow decides whether a record's backTime falls on the current day; the
                // first match ends the scan.
                isToday = DateUtil.isNow(item.getBackTime());
                if (isToday){
                    logger.e("腾讯云  备份记录 - 当日有失败记录");
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 返回今天的失败记录, 没有则返回 null
     */
    public static DataUploadRecode getTodayRecode(){
        // 判断今天有没失败记录
        boolean isToday = false;
        // Same query and same isNow test as checkTodayRecode, but this returns the record itself.
        // upoad can take it as failedBackInfo so a retry keeps its original backTime.
        List<DataUploadRecode> list = APIServiceManager.getInstance().getBackDataRecodeService().getUserBackRecodeUnsync(JZApp.getAppContext(), JZApp.getCurrentUserId()).blockingGet();
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                DataUploadRecode item = list.get(i);
                isToday = DateUtil.isNow(item.getBackTime());
                if (isToday){
                    return list.get(i);
                }
            }
        }
        // Also reached when the list is null or empty.
        return null;
    }

    /**
     * 上传文件, 成功后保存备份记录到服务器, 失败时按需添加失败记录
     */
    public static void upoad(Context context, String bucketFolerName, CosXmlService cosXmlService, File file, NetRes<Credential> netRes, DataUploadRecode failedBackInfo, boolean canBackRecode){
        // The absolute path is used both for the local upload source and for deriving the object
        // name.
        String srcPath = file.getAbsolutePath();
        logger.e("腾讯云  上传文件到腾讯云 - srcPath " + srcPath);
        logger.e("腾讯云  上传文件到腾讯云 - 是否可以添加失败记录： " + canBackRecode);
        // 初始化
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // A new TransferManager is built on each call over the caller's service, using default
        // transfer settings.
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // The object name is the last path segment, for example "/data/x/backup.zip" gives
        // "backup.zip"; a path with no "/" is used whole.
        String fileName = srcPath;
        if (srcPath.contains("/")) {
            String[] split = srcPath.split("/");
            if(split.length > 0) {
                fileName = split[split.length - 1];
            }
        }
        String bucket = netRes.getResult().getData().getBucketName();
        String cosPath;
        // No separator is inserted after appUploadPath. With path "backup/", folder "f1" and name
        // "a.zip" the key is "backup/f1/a.zip". Without a folder, the credential's date takes the
        // folder's place.
        if (bucketFolerName != null){
            cosPath = netRes.getResult().getData().getAppUploadPath() + bucketFolerName + "/" + fileName;
        } else {
            cosPath = netRes.getResult().getData().getAppUploadPath() + netRes.getResult().getData().getYyyyMMdd() + "/" + fileName;
        }

        // A retry reuses the failed record's backTime. Otherwise the current time is used, with
        // "SS" printing milliseconds at least two digits wide, so 5 ms shows as "05" and 123 ms as
        // "123".
        String backTime = (failedBackInfo != null) ? failedBackInfo.getBackTime(): new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.CHINA).format(new Date());
        long fileSize;
        // Files.size needs API 26; on an IOException, or on older devices, File.length is used
        // instead, and it gives 0 for a missing file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                fileSize = Files.size(Paths.get(srcPath));
            } catch (IOException e) {
                fileSize = new File(srcPath).length();
            }
        } else {
            fileSize = new File(srcPath).length();
        }
        logger.e("腾讯云  上传文件到腾讯云 - bucket= " + bucket);
        logger.e("腾讯云  上传文件到腾讯云 - fileName= " + fileName);
        logger.e("腾讯云  上传文件到腾讯云 - cosPath= " + cosPath);
        logger.e("腾讯云  上传文件到腾讯云 - fileSize= " + fileSize);
        logger.e("腾讯云  上传文件到腾讯云 - backTime= " + backTime);

        // A null upload id makes the task start a new upload instead of resuming one.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, null);
        // The multipart-init and progress callbacks below do nothing.
        cosxmlUploadTask.setInitMultipleUploadListener(new InitMultipleUploadListener() {
            @Override
            public void onSuccess(InitiateMultipartUpload result) {
            }
        });
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
            }
        });
        // fileSize is assigned in branches, so it is copied into an effectively final local that
        // the anonymous listeners can capture.
        long finalFileSize = fileSize;

        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Runs when the whole transfer has finished; the server record is only created
                // from here.
                logger.e("腾讯云  上传文件到腾讯云 - onSuccess result = " + JSON.toJSONString(result));
                COSXMLUploadTask.COSXMLUploadTaskResult cosxmlResult =
                        (COSXMLUploadTask.COSXMLUploadTaskResult) result;

                // The device label is the mock device from LoginHelp when one is set, otherwise
                // Build.BRAND plus Build.MODEL.
                String device = LoginHelp.getInstance().getMockDevice();
                if (TextUtils.isEmpty(device)) {
                    device = android.os.Build.BRAND + " " + android.os.Build.MODEL;
                }
                // backType is 1 for VIP users and 2 otherwise. The failure path below always
                // records 1.
                boolean vipUser = JZApp.getCurrentUser().isVipUser();
                // canBackRecode is passed on so that a rejected server save can still add a failed
                // record.
                saveBackupRecode(cosPath, netRes.getResult().getData().getYyyyMMdd(), device, finalFileSize, backTime, vipUser? 1 : 2, file, canBackRecode);
            }
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception,
                               CosXmlServiceException serviceException) {
                // Whichever exception is non-null gets its stack trace printed; when both are
                // null, serviceException.printStackTrace throws.
                if (exception != null) {
                    exception.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                // An analytics event tags the error "client" when a client exception exists and
                // "server" otherwise, and carries both exceptions as JSON.
                Map<String, String> event = new HashMap<>();
                event.put("errorType", exception == null ? "server" : "client");
                event.put("clientErrorInfo", JSON.toJSONString(exception));
                event.put("serverErrorInfo", JSON.toJSONString(serviceException));
                JZSS.onEvent(JZApp.getAppContext(), "T_upload_error", event, "腾讯云上传");
                logger.e("腾讯云  上传文件到腾讯云 - onFail clientException = " + JSON.toJSONString(exception));
                logger.e("腾讯云  上传文件到腾讯云 - onFail serviceException = " + JSON.toJSONString(serviceException));
                logger.e("腾讯云  canBackRecode01 - " + canBackRecode);
                // A local failed record is only written when the caller allowed it; otherwise the
                // failure is just logged and reported.
                if (canBackRecode) {
                    String device = LoginHelp.getInstance().getMockDevice();
                    if (TextUtils.isEmpty(device)) {
                        device = android.os.Build.BRAND + " " + android.os.Build.MODEL;
                    }
                    recordFailedUpload(cosPath, device, finalFileSize, backTime, 1, file);
                }
            }
        });

        // State changes are only logged and do not affect the flow.
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                logger.e("腾讯云  上传文件到腾讯云 - onStateChanged state = " + JSON.toJSONString(state));
            }
        });
    }

    /**
     * 记录失败  添加到数据库待下次...
     */
    private static void recordFailedUpload(String filePath, String device, long fileSize, String backTime, int backType, File file) {
        // 记录失败时 再次判断是否已经有失败记录了...
        boolean todayRecode = checkTodayRecode();
        // The check runs again at failure time. If today already has a failed record, the local
        // file is deleted and no second record is added, so a day holds at most one record from
        // this path.
        logger.e("腾讯云  备份记录 - backNetError 01 " + todayRecode);
        if (todayRecode){
            file.delete();
            return;
        }
        CredentialResult credential = new CredentialResult();
        // Bytes become kilobytes rounded by DecimalFormat's default HALF_EVEN: 1536 bytes is 1.5
        // KB and gives 2, and 2560 bytes is 2.5 KB and also gives 2.
        Float size = fileSize / 1024f;
        Integer valueOf = Integer.valueOf(new DecimalFormat("0").format(size));
        // Each failed record gets a random UUID as its backId. Its status is "1" and recovered is
        // "0", and its add date equals its backTime.
        credential.setBackId(UUID.randomUUID().toString());
        credential.setBackStatus("1");
        credential.setBackTime(backTime);
        credential.setCuserid(JZApp.getCurrentUserId());
        credential.setDevice(device);
        credential.setFilePath(filePath);
        credential.setBackType(backType);
        credential.setFileSize(valueOf);
        credential.setCadddate(backTime);
        credential.setRecovered("0");
        // The record is stored asynchronously; this method returns before the write finishes, and
        // the file is kept for a later retry.
        addRecode(credential);
    }

    /**
     * 上传成功后保存每次上传记录到服务器
     */
    private static void saveBackupRecode(String filePath, String ymd, String device, long fileSize, String backTime, int backType, File file, boolean canBackRecode) {
        // 上传成功后保存每次上传记录
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        // The common body map gets the object key as filePath, the device, the rounded KB size as
        // a Double (1536 bytes gives 2.0), the backTime and the backType.
        Map<String, Object> map = JZApp.getBodyMap();
        map.put("filePath", filePath);
        map.put("device", device);
        Float size = fileSize / 1024f;
        Double valueOf = Double.valueOf(new DecimalFormat("0").format(size));
        map.put("fileSize", valueOf);
        map.put("backTime", backTime);
        map.put("backType", backType);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
        // txSave creates the server-side backup record; both outcomes are handled on the
        // transformer's threads.
        JZApp.getJzNetApi().txSave(body).compose(JZApp.workerSIOThreadChange()).subscribe(new SingleObserver<NetRes>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(NetRes netRes) {
                logger.e("腾讯云  服务器生成备份记录: " + netRes.isResOk());
                // After the server accepts, three steps follow: the local file is deleted, the day
                // marker keyed by the credential date plus user id is set, and any local failed
                // record with the same object key is removed, which clears the record a retry was
                // made for.
                if (netRes.isResOk()){
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        logger.e("腾讯云  服务器生成备份记录: " + netRes.isResOk() + "  " + ymd + JZApp.getCurrentUserId());
                        ACache.get(JZApp.getAppContext()).put(ymd + JZApp.getCurrentUserId(), "1");
                    } catch (Exception e){
                        logger.e("腾讯云  服务器生成备份记录error: " + e.getMessage());
                    }
                    deleteRecodeIfExist(filePath);
                } else {
                    //添加失败记录
                    logger.e("腾讯云  canBackRecode02 - " + canBackRecode);
                    // A rejected save is treated like an upload failure and recorded only when
                    // allowed.
                    if (canBackRecode) {
                        recordFailedUpload(filePath, device, fileSize, backTime, backType, file);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                //添加失败记录
                logger.e("腾讯云  canBackRecode03 - " + canBackRecode);
                // A network error on the save goes through the same recording path as a rejection.
                if (canBackRecode) {
                    recordFailedUpload(filePath, device, fileSize, backTime, backType, file);
                }
            }
        });
    }



    /**
     * Adds the record through addOrDeleteBackRecodeToUpload on a worker thread; the outcome is
     * only logged.
     */
    private static void addRecode(CredentialResult credential){
        APIServiceManager.getInstance().getBackDataRecodeService()
                .addOrDeleteBackRecodeToUpload(JZApp.getApp(),credential)
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<DataUploadRecode>() {
                    @Override
                    public void accept(DataUploadRecode recode) throws Exception {
                        logger.e("腾讯云  addRecode: " + JSON.toJSONString(recode));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logger.e("腾讯云  throwable: " + JSON.toJSONString(throwable.getMessage()));
                    }
                });
    }

    /**
     * 删除该路径对应的失败记录
     */
    public static void deleteRecodeIfExist(String filePath) {
        // Deletes local failed records matched by object key; a false or an error is only logged.
        APIServiceManager.getInstance().getBackDataRecodeService().delRecode(JZApp.getApp(), filePath)
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean deleted) throws Exception {
                        logger.e("腾讯云  deleteRecodeIfExist: accept= " + deleted);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logger.e("腾讯云  deleteRecodeIfExist throwable: " + JSON.toJSONString(throwable.getMessage()));
                    }
                });
    }

    /**
     *  服务器 批量添加失败记录, 成功后清除本地失败记录
     */
    public static void backNetBatchRecode(List<DataUploadRecode> dataRecodes) {
        // Sends every given failed record to the server in one request; the local copies are
        // cleared only after an OK response.
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = JZApp.getBodyMap();
        // The records go through fastjson: they are serialized and parsed back into a JSONArray,
        // which org.json then wraps as a list value.
        map.put("list", JSONArray.parseArray(com.alibaba.fastjson.JSON.toJSONString(dataRecodes)));
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(jsonType, jsonObject.toString());
        JZApp.getJzNetApi().saveBacth(body)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(new SingleObserver<NetRes>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetRes netRes) {
                        logger.e("腾讯云  backNetBatchRecode: " + JSON.toJSONString(netRes));
                        // A non-OK response or an error leaves the local records in place for a
                        // later batch.
                        if (netRes.isResOk()){
                            dropRecodes(dataRecodes);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.e("腾讯云  backNetBatchRecode: " + JSON.toJSONString(e.getMessage()));
                    }
                });
    }

    /**
     * 清除已经批量上传的 失败记录,api保存备份记录后调用
     */
    private static void dropRecodes(List<DataUploadRecode> dataRecodes) {
        // Removes the uploaded records from the local store on a worker thread; the result is only
        // logged.
        APIServiceManager.getInstance().getBackDataRecodeService().dropRecode(JZApp.getAppContext(),dataRecodes)
                .compose(JZApp.workerSThreadChange())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOk) throws Exception {
                        logger.e("腾讯云  deleteRecode isOk: " + isOk);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logger.e("腾讯云  deleteRecode throwable: " + JSON.toJSONString(throwable.getMessage()));
                    }
                });
    }


    /**
     * Uploads with one PutObjectRequest to the fixed name "test.zip" under the credential's date
     * folder. The result is only logged and no backup record is saved.
     */
    public static void upoadSimple(Context context, CosXmlService cosXmlService, String srcPath, NetRes<Credential> netRes){

        String bucket = netRes.getResult().getData().getBucketName();
        // The key is appUploadPath, then the credential date, then "/test.zip".
        String cosPath = netRes.getResult().getData().getAppUploadPath()  + netRes.getResult().getData().getYyyyMMdd() + "/" + "test.zip";
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, srcPath);
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
            }
        });
        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                PutObjectResult putObjectResult = (PutObjectResult)result;
                logger.e("腾讯云  upoadSimple: " + JSON.toJSONString(putObjectResult));
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {

                logger.e("腾讯云  upoadSimple onFail1: " + JSON.toJSONString(clientException));
                logger.e("腾讯云  upoadSimple onFail:2 " + JSON.toJSONString(serviceException));
                // Only one exception's stack trace is printed, the client one taking priority.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }


    /**
     * 上传文件夹
     */
    public static void upoadObject(Context context, CosXmlService cosXmlService, String bucketFolerName, NetRes<Credential> netRes){
        // The key ends with "/" under the credential's date folder, and bucketFolerName is passed
        // as the local source path.
        String bucket = netRes.getResult().getData().getBucketName();
        String cosPath = netRes.getResult().getData().getAppUploadPath()  + netRes.getResult().getData().getYyyyMMdd() + "/";
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, bucketFolerName);
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
            }
        });
        // The outcome is only logged; nothing is recorded and no callback is invoked.
        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                PutObjectResult putObjectResult = (PutObjectResult)result;
                logger.e("腾讯云  putObjectResult: " + JSON.toJSONString(putObjectResult));
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {

                logger.e("腾讯云  serviceException: " + JSON.toJSONString(clientException));
                logger.e("腾讯云  serviceException: " + JSON.toJSONString(serviceException));
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }


    /**
     * Callback for init and createDirectory; isOk false always comes with a null service and a
     * null netRes.
     */
    public interface CredentialCallback {
        /**
         *  告诉调用方 初始化结果
         */
        void initStatus(CosXmlService cosXmlService, boolean isOk, NetRes<Credential> netRes);
    }

    /**
     * Same signature as CredentialCallback and used by simpleInit, where isOk true can still come
     * with a null service.
     */
    public interface CredentialCallback2 {
        /**
         *  告诉调用方 初始化结果
         */
        void initStatus(CosXmlService cosXmlService, boolean isOk, NetRes<Credential> netRes);
    }



    /**
     * 服务器创建目录
     */
    private static void createDirectory(CosXmlService cosXmlService, NetRes<Credential> netRes, CredentialCallback callback){
        // A zero-byte object whose key ends in "/" under the date folder is written, and the
        // callback is told the outcome.
        String bucket = netRes.getResult().getData().getBucketName();
        String cosPath = netRes.getResult().getData().getAppUploadPath() + netRes.getResult().getData().getYyyyMMdd() + "/";
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, new byte[0]);
        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                logger.e("腾讯云  createDirectory: onSuccess " + JSON.toJSONString(result));
                // On success, the callback gets the same service and netRes it was created with.
                callback.initStatus(cosXmlService, true, netRes);
                PutObjectResult putObjectResult = (PutObjectResult)result;
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                logger.e("腾讯云  createDirectory: onFail1 " + JSON.toJSONString(clientException));
                logger.e("腾讯云  createDirectory: onFail2 " + JSON.toJSONString(serviceException));
                // The callback is notified before the stack trace is printed.
                callback.initStatus(null, false, null);
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }


    /**
     * 下载Object
     */
    public static void downLoad(Context context, CosXmlService cosXmlService, String backId){
        // 初始化 TransferConfig
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        // 初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // The bucket, object key and saved file name are fixed values here, and the backId
        // parameter is not used.
        String bucket = "examplebucket-1250000000"; //存储桶
        String cosPath = "exampleobject"; //存储桶文件路径
        // The file is saved into the app's external cache directory.
        String savePath = context.getExternalCacheDir().toString();// 本地文件夹路径
        String savedFileName = "exampleobject"; // 本地保存的文件名

        // The download goes through the same kind of TransferManager as upoad, built from the
        // caller's service.
        COSXMLDownloadTask cosxmlTask = transferManager.download(context.getApplicationContext(), bucket, cosPath,
                savePath, savedFileName);
        //设置下载进度回调
        cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
            }
        });
        //设置返回结果回调
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The download result is cast and then discarded; success has no further effect.
                COSXMLDownloadTask.COSXMLDownloadTaskResult cOSXMLDownloadTaskResult = (COSXMLDownloadTask.COSXMLDownloadTaskResult) result;
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // A failure only prints one exception's stack trace, with the client exception
                // preferred.
                if (exception != null) {
                    exception.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });

        //设置任务状态回调
        cosxmlTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }
}
