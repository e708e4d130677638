/*
 * Declares the Retrofit service interface for the app's backend: a proxy that Retrofit builds from
 * it turns each method call into one OkHttp request, and the annotations set the method, path,
 * headers and how arguments are encoded. Most methods return an RxJava Single that issues its
 * request on subscription and emits the parsed response, usually wrapped in NetRes. A few return a
 * Call, a raw ResponseBody, or a type parsed without the wrapper. Arguments go out as form fields,
 * multipart parts, caller-built RequestBody bodies, headers or query strings. Several paths are
 * shared by two or more methods that send different field sets or parse the reply into different
 * types.
 */
package com.lormevio.accounting.net;

import com.lormevio.accounting.data.AMapPlaceData;
import com.lormevio.accounting.data.AnalyseResultData;
import com.lormevio.accounting.data.AnalyseUserInfo;
import com.lormevio.accounting.data.AttentionData;
import com.lormevio.accounting.data.FishChoiceData;
import com.lormevio.accounting.data.bean.HouseCarBean;
import com.lormevio.accounting.data.FocusTopicData;
import com.lormevio.accounting.data.MedalData;
import com.lormevio.accounting.data.NotificationCountData;
import com.lormevio.accounting.data.PageResultsModel;
import com.lormevio.accounting.data.PrizeData;
import com.lormevio.accounting.data.PushMessageData;
import com.lormevio.accounting.data.QueryReplyData;
import com.lormevio.accounting.data.RelateMeData;
import com.lormevio.accounting.data.SkinListData;
import com.lormevio.accounting.data.TopicCommentItemData;
import com.lormevio.accounting.data.TopicInfoData;
import com.lormevio.accounting.data.TopicReplyAllData;
import com.lormevio.accounting.data.TopicReplyData;
import com.lormevio.accounting.data.UpdateIntroduceData;
import com.lormevio.accounting.data.VipBenefitData;
import com.lormevio.accounting.data.VipData;
import com.lormevio.accounting.data.VipOrderData;
import com.lormevio.accounting.data.VipRechargeData;
import com.lormevio.accounting.data.VipRecordData;
import com.lormevio.accounting.data.VipThirdData;
import com.lormevio.accounting.data.VipUserConfigData;
import com.lormevio.accounting.data.VoiceForecastResult;
import com.lormevio.accounting.data.WalletData;
import com.lormevio.accounting.jz.ocr.ImportAccountResultActivity;
import com.lormevio.accounting.jz.ocr.OcrResultEntity;
import com.lormevio.accounting.net.data.AboutUsData;
import com.lormevio.accounting.net.data.ActivityData;
import com.lormevio.accounting.net.data.ActivityParticipateStateData;
import com.lormevio.accounting.net.data.AllPayRecordData;
import com.lormevio.accounting.net.data.BannerData;
import com.lormevio.accounting.net.data.BeanList;
import com.lormevio.accounting.net.data.CheckRemindResData;
import com.lormevio.accounting.net.data.CouponCodeInfo;
import com.lormevio.accounting.net.data.GetGifts;
import com.lormevio.accounting.net.data.HeadLineData;
import com.lormevio.accounting.net.data.ImageCodeData;
import com.lormevio.accounting.net.data.ImageUrlData;
import com.lormevio.accounting.net.data.IntegralListData;
import com.lormevio.accounting.net.data.IntegralTaskData;
import com.lormevio.accounting.net.data.IntegralTotalData;
import com.lormevio.accounting.net.data.IntegralTotalPersonMoney;
import com.lormevio.accounting.net.data.InviteDetailData;
import com.lormevio.accounting.net.data.InviteFriendsData;
import com.lormevio.accounting.net.data.JZPageAdData;
import com.lormevio.accounting.net.data.JoinBooksData;
import com.lormevio.accounting.net.data.JoinPeriodData;
import com.lormevio.accounting.net.data.LeaderBoardUserData;
import com.lormevio.accounting.net.data.LoginResultObject;
import com.lormevio.accounting.net.data.MergeAccountData;
import com.lormevio.accounting.net.data.MessageData;
import com.lormevio.accounting.net.data.MonthRankData;
import com.lormevio.accounting.net.data.NewShareBookData;
import com.lormevio.accounting.net.data.NoticeData;
import com.lormevio.accounting.net.data.OrderData;
import com.lormevio.accounting.net.data.PayResultData;
import com.lormevio.accounting.net.data.PayRewardData;
import com.lormevio.accounting.net.data.PayStatusData;
import com.lormevio.accounting.net.data.PrettyWordData;
import com.lormevio.accounting.net.data.PunchDaysData;
import com.lormevio.accounting.net.data.QueryDeleteUserInfo;
import com.lormevio.accounting.net.data.QuerySecretKeyData;
import com.lormevio.accounting.net.data.RegisterDoneData;
import com.lormevio.accounting.net.data.RemoveMemberData;
import com.lormevio.accounting.net.data.SaveSecretKeyData;
import com.lormevio.accounting.net.data.ShareTreeData;
import com.lormevio.accounting.net.data.ShowIntegralDialogData;
import com.lormevio.accounting.net.data.SignResultData;
import com.lormevio.accounting.net.data.SimpleUserData;
import com.lormevio.accounting.net.data.SkinInfoData;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.net.data.StartData;
import com.lormevio.accounting.net.data.TinkerResData;
import com.lormevio.accounting.net.data.TopicCountData;
import com.lormevio.accounting.net.data.TreeEnergiesData;
import com.lormevio.accounting.net.data.UploadHeadImgRes;
import com.lormevio.accounting.net.data.UserBindData;
import com.lormevio.accounting.net.data.VipBackupDaysData;
import com.lormevio.accounting.net.data.WishTypeData;
import com.lormevio.accounting.net.data.BelnorexWalletMoney;
import com.lormevio.accounting.vm.financial.StatusModel;
import com.lormevio.accounting.vm.financial.model.FinancialData;
import com.lormevio.accounting.vm.financial.model.FinancialTabData;
import com.lormevio.accounting.vm.financial.model.FinanicalTabDetailList;
import com.lormevio.accounting.course.model.CourseDetailBean;
import com.lormevio.accounting.course.model.CourseListBean;
import com.lormevio.accounting.course.model.CourseUrlBeam;
import com.lormevio.accounting.course.model.PurchaseCourseOrderBean;
import com.lormevio.accounting.data.AccountRank;
import com.lormevio.accounting.data.TaskInfo;
import com.lormevio.accounting.data.UserAcctInfo;
import com.lormevio.accounting.jz.coupon.model.CouponTypeBean;
import com.lormevio.accounting.jz.coupon.model.UserCoupon;
import com.lormevio.accounting.jz.message.model.NewestMsgInfo;
import com.lormevio.accounting.jz.message.model.Record;
import com.lormevio.accounting.net.data.Credential;
import com.lormevio.accounting.net.data.CredentialArray;
import com.lormevio.accounting.net.data.CredentialUrl;
import com.lormevio.accounting.net.data.InviteUserData;
import com.lormevio.accounting.net.data.Inviteinfo;
import com.belnorex.yyad.addata.AdData;
import com.belnorex.yyad.otherdata.FavoritesItem;
import com.belnorex.yyad.otherdata.FavoritesTitle;
import com.belnorex.yyad.otherdata.SearchMaterial;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The interface holds no state. Each subscription to a returned Single runs a fresh copy of the
 * call, so resubscribing or retrying repeats the HTTP request. That matters for POSTs that change
 * something on the server, such as belnoRexPay or withDrawMoney.
 */
public interface JZNetApi {

    /**
     * 手机号登录.
     *
     * @param params 参数
     * @return 登录信息
     */
    @FormUrlEncoded
    @POST("/user/login.go")
    Single<NetRes<LoginResultObject>> mobileLogin(@FieldMap Map<String, String> params);

    /**
     * Each map entry becomes one form field, in HashMap iteration order, which is unspecified. A
     * null map, key or value makes the request fail before anything is sent. The parameter type is
     * HashMap rather than Map, so a plain Map variable will not compile here without a cast.
     */
    @FormUrlEncoded
    @POST("/chargebook/user/mobile_register.go")
    Single<NetRes<RegisterDoneData>> mobileRegister(@FieldMap HashMap<String, String> params);

    /**
     * The RequestBody goes out unchanged, with whatever bytes and media type the caller gave it
     * when building it. Nothing here form-encodes or adds fields.
     */
    @POST("/user/mobileAndSmsLogin.go")
    Single<NetRes<LoginResultObject>> codeLoginRegister(@Body RequestBody body);

    /**
     * Same raw-body shape and result type as codeLoginRegister, so callers can share their
     * handling of the LoginResultObject reply.
     */
    @POST("/user/mobileShortLogin.go")
    Single<NetRes<LoginResultObject>> umcsLogin(@Body RequestBody body);

    /**
     * 第三方登录验证是否存在该用户.
     *
     * @param params 参数
     * @return 登录信息
     */
    @FormUrlEncoded
    @POST("/oauth/checkOauthlogin.go")
    Single<NetRes<LoginResultObject>> checkOauthExist(@FieldMap Map<String, String> params);

    /**
     * Same form map and result type as checkOauthExist. The same map rules apply: no null keys or
     * values, or the request fails before sending.
     */
    @FormUrlEncoded
    @POST("/oauth/oauthlogin.go")
    Single<NetRes<LoginResultObject>> oauthLogin(@FieldMap Map<String, String> params);

    /**
     * 检查手机号是否已存在.
     *
     * @param cmobileNo 手机号
     * @return 检查结果
     */
    @FormUrlEncoded
    @POST("/chargebook/user/check_cphoneExist.go")
    Single<NetRes> checkPhoneExist(@Field("cmobileNo") String cmobileNo);

    /**
     * 获取手机验证码.
     *
     * @param cmobileNo 手机号
     * @return 验证码数据
     */
    @FormUrlEncoded
    @POST("/api/user/sendVerify")
    Single<NetRes<ImageCodeData>> requestYMZ(@Field("cmobileNo") String cmobileNo
            , @Field("yzmType") String smsType, @Field("channelType") String channelType
            , @Field("timeStamp") Long timeStamp, @Field("signMsg") String signMsg
            , @Field("imgYzm") String imgYzm);

    /**
     * 绑定手机时获取手机验证码.
     *
     * @param cmobileNo 手机号
     * @return 验证码数据
     */
    @FormUrlEncoded
    @POST("/chargebook/user/send_sms.go")
    Single<NetRes<ImageCodeData>> bindRequestYMZ(@Field("cmobileNo") String cmobileNo
            , @Field("yzmType") String smsType, @Field("channelType") String channelType
            , @Field("timeStamp") Long timeStamp, @Field("signMsg") String signMsg
            , @Field("imgYzm") String imgYzm);

    /**
     * 获取图形验证码地址.
     *
     * @param cmobileNo 手机号
     * @return 图形验证码数据
     */
    @FormUrlEncoded
    @POST("/chargebook/user/get_imgYzm.go")
    Single<NetRes<ImageCodeData>> getImgYZM(@Field("cmobileNo") String cmobileNo);

    /**
     * Each String argument that is null is left out of the form rather than sent empty. For
     * example, a null invitationCode sends the other five fields only. The Java names model and
     * invitationCode go out on the wire as mobileType and inviteCode.
     */
    @FormUrlEncoded
    @POST("/chargebook/user/binding_cphone.go")
    Single<NetRes> bindPhone(@Field("cuserId") String cuserId, @Field("cmobileNo") String cmobileNo
            , @Field("yzm") String yzm, @Field("cpwd") String cpwd
            , @Field("mobileType") String model, @Field("inviteCode") String invitationCode);

    /**
     * Parameter list and wire names match bindPhone exactly; only the path differs, so switching
     * between the two requires changing just the method called.
     */
    @FormUrlEncoded
    @POST("/api/user/checkAndBindMobileNo")
    Single<NetRes> changePhone(@Field("cuserId") String cuserId, @Field("cmobileNo") String cmobileNo
            , @Field("yzm") String yzm, @Field("cpwd") String cpwd
            , @Field("mobileType") String model, @Field("inviteCode") String invitationCode);

    /**
     * yzmType uses the same wire name that requestYMZ and bindRequestYMZ fill from their smsType
     * argument. A null newPwd or yzm is silently omitted from the form, not sent as an empty
     * value.
     */
    @FormUrlEncoded
    @POST("/chargebook/user/forget_pwd.go")
    Single<NetRes> resetPwd(@Field("cmobileNo") String cmobileNo, @Field("yzm") String yzm
            , @Field("newPwd") String newPwd, @Field("yzmType") String yzmType);

    /**
     * Both ids are Strings, so swapping the arguments compiles but sends the ids reversed: the
     * first argument is sent as oldUserId and the second as cuserId.
     */
    @FormUrlEncoded
    @POST("/user/initUserData.go")
    Single<NetRes> formatData(@Field("oldUserId") String oldUserId, @Field("cuserId") String newUserId);

    /**
     * itype is a primitive int, so it is sent even when it is 0. The String fields drop out when
     * null, and the address argument is sent under the name email.
     */
    @FormUrlEncoded
    @POST("/user/sendChargeEmail.go")
    Single<NetRes> dataExport(@Field("cuserId") String userId, @Field("beginDate") String beginDate
            , @Field("endDate") String endDate, @Field("email") String address
            , @Field("itype") int itype, @Field("ids") String ids);

    /**
     * The reply is parsed into a raw NetRes, so this declaration gives any payload no Java type.
     */
    @FormUrlEncoded
    @POST("/chargebook/sharebook/get_secretInputState.go")
    Single<NetRes> checkSecretInputState(@Field("cuserId") String cuserId);

    /**
     * Fields map by annotation name, not position. Unlike most methods here, the user id comes
     * last, so callers must pass realName, signature and then userId.
     */
    @FormUrlEncoded
    @POST("/chargebook/config/push_userSignature.go")
    Single<NetRes> uploadSignature(@Field("crealName") String realName
            , @Field("cuserSignature") String signature, @Field("cuserId") String userId);

    /**
     * A POST with no body parameters; Retrofit sends it with an empty request body.
     */
    @POST("/api/config/get_banner")
    Single<NetRes<BannerData>> bannerData();

    /**
     * A single form field; a null wishName leaves the form body empty.
     */
    @FormUrlEncoded
    @POST("/chargebook/config/get_gifts.go")
    Single<NetRes<GetGifts>> getGift(@Field("wishName") String wishName);

    /**
     * A POST with no parameters, sent with an empty body.
     */
    @POST("/api/treeEnergy/getTreeEnergies.go")
    Single<NetRes<TreeEnergiesData>> getTreeEnergies();

    /**
     * The only field is energyId, so a null id sends an empty form body.
     */
    @FormUrlEncoded
    @POST("/api/treeEnergy/pickTreeEnergy.go")
    Single<NetRes> pickTreeEnergy(@Field("energyId") String energyId);

    @POST("/api/treeEnergy/getAllStartUp.go")
    Single<NetRes<PrettyWordData>> getPrettyData();

    /**
     * 获取分享树信息.
     *
     * @return 分享树数据
     */
    @POST("/api/useracct/share_tree")
    Single<NetRes<ShareTreeData>> shareTreeMsg();

    /**
     * itype is a String here. getBeanDetail sends the same wire name from an int, and on the wire
     * the two are identical: passing "1" here and 1 there both produce itype=1. The appVersion
     * argument goes out as version.
     */
    @FormUrlEncoded
    @POST("/api/useracct/user_sign")
    Single<NetRes<SignResultData>> signIn(@Field("cuserId") String cuserId, @Field("itype") String itype
            , @Field("version") String appVersion);

    /**
     * Same cuserId and String itype pair as signIn, posted to a different path; the reply has no
     * typed payload.
     */
    @FormUrlEncoded
    @POST("/api/useracct/add_integral")
    Single<NetRes> addBeans(@Field("cuserId") String cuserId, @Field("itype") String itype);

    /**
     * pageType is sent as itype, and because it is an int it is always present.
     */
    @FormUrlEncoded
    @POST("/api/useracct/query_goldDetail")
    Single<NetRes<BeanList>> getBeanDetail(@Field("cuserId") String cuserId, @Field("itype") int pageType);

    /**
     * The wire names IDName and IDNum are case-sensitive form keys that differ from the Java
     * parameter names.
     */
    @FormUrlEncoded
    @POST("/api/lottery/uploadID")
    Single<NetRes> uploadId(@Field("IDName") String name, @Field("IDNum") String idCode);

    @FormUrlEncoded
    @POST("/api/app/third/JuZloginOut")
    Single<NetRes> JuZloginOut(@Field("IDName") String name);


    /**
     * A parameterless POST, sent with an empty body.
     */
    @POST("/api/notification/getNotificationCount")
    Single<NetRes<NotificationCountData>> getNotificationCount();

    /**
     * Both paging ints are always sent. For example, pageSize 20 and currentPage 2 encode as
     * pageSize=20&currentPage=2. getMsgByPage reuses these field names.
     */
    @FormUrlEncoded
    @POST("/api/notification/getNotifications")
    Single<NetRes<PageResultsModel<RelateMeData>>> getRelateMeMessage(@Field("pageSize") int pageSize
            , @Field("currentPage") int currentPage);

    //-----------------------------话题模块网络接口---------------------------------//
    @FormUrlEncoded
    @POST("/api/topic/getTopicList")
    Single<NetRes<PageResultsModel<FocusTopicData>>> getTopicList(@Field("pageSize") int pageSize
            , @Field("currentPage") int currentPage, @Field("onlyMine") int onlyMine);

    /**
     * A parameterless POST, sent with an empty body.
     */
    @POST("/api/topic/awardHistories")
    Single<NetRes<PrizeData>> getAwardHistories();

    /**
     * Sends topicId as the only form field.
     */
    @FormUrlEncoded
    @POST("/api/topic/getCounts")
    Single<NetRes<TopicCountData>> getTopicCounts(@Field("topicId") String topicId);

    /**
     * Posts topicId as a form field and parses the reply into TopicInfoData. getTopicInfo, below,
     * uses a GET with an id query and a different result type, so the two are not interchangeable.
     */
    @FormUrlEncoded
    @POST("/api/topic/getTopicInfo")
    Single<NetRes<TopicInfoData>> getTopicInfoOlder(@Field("topicId") String id);

    /**
     * The id is URL-encoded into the query string; a null id leaves the bare path with no query.
     * The result is the nested FinanicalTabDetailList.FindPageContentDtoDTO type.
     */
    @GET("/api/findPage/tab/content")
    Single<NetRes<FinanicalTabDetailList.FindPageContentDtoDTO>> getTopicInfo(@Query("id") String id);

    /**
     * Shares its path with getTabDetailListWithNum. This form sends cuserId as the third query
     * parameter and no pageSize.
     */
    @GET("/api/findPage/tab/contentDetailList")
    Single<NetRes<List<FinanicalTabDetailList>>> getTabDetailList(@Query("id") String id
            , @Query("pageNow") int pageNow, @Query("cuserId") String cuserId);

    /**
     * Same path as getTabDetailList, but sends pageSize instead of cuserId. The two overloads
     * differ in the type of their third argument, String versus int, which is how the compiler
     * picks between them.
     */
    @GET("/api/findPage/tab/contentDetailList")
    Single<NetRes<List<FinanicalTabDetailList>>> getTabDetailListWithNum(@Query("id") String id
            , @Query("pageNow") int pageNow, @Query("pageSize") int pageSize);

    /**
     * A parameterless POST that returns a list of tab configurations.
     */
    @POST("/api/findPage/getTabAndDefaultTabConfigDetail")
    Single<NetRes<List<FinancialTabData>>> getTag();

    /**
     * Sends position and auth, the same pair that getPointsData and getAllIntegralTask send, plus
     * tagId. Null Strings are omitted.
     */
    @FormUrlEncoded
    @POST("/api/commercials/queryV2")
    Single<NetRes<FinancialData>> getFGinanicalConfig(@Field("position") String position
            , @Field("auth") String auth, @Field("tagId") String tagId);

    /**
     * orderType is an int, so it is always sent alongside the paging fields.
     */
    @FormUrlEncoded
    @POST("/api/topic/getComments")
    Single<NetRes<PageResultsModel<TopicCommentItemData>>> getTopicComment(@Field("topicId") String topicId
            , @Field("pageSize") int pageSize, @Field("currentPage") int currentPage
            , @Field("orderType") int orderType);

    /**
     * The reply is a generic TopicReplyAllData typed with TopicReplyData. The paging fields match
     * getRelateMeMessage, but the id field here is named id.
     */
    @FormUrlEncoded
    @POST("/api/topic/getReplys")
    Single<NetRes<TopicReplyAllData<TopicReplyData>>> getReplyContent(@Field("id") String id
            , @Field("pageSize") int pageSize, @Field("currentPage") int currentPage);


    /**
     * Posts to the reply path and returns a single TopicReplyData, the same element type that
     * getReplyContent pages contain.
     */
    @FormUrlEncoded
    @POST("/api/topic/reply")
    Single<NetRes<TopicReplyData>> topicComment(@Field("id") String id, @Field("content") String content);

    /**
     * The overload is chosen by argument count. For example, queryBaseReply("c1", 2) uses this
     * form and sends commentId=c1&itype=2.
     */
    @FormUrlEncoded
    @POST("/api/topic/queryBaseReply")
    Single<NetRes<QueryReplyData>> queryBaseReply(@Field("commentId") String commentId, @Field("itype") int pageType);

    /**
     * The three-argument form adds replyCount. For example, queryBaseReply("c1", 5, 2) sends
     * commentId=c1&replyCount=5&itype=2. Both trailing arguments are ints, so passing them in the
     * wrong order compiles but swaps their meaning.
     */
    @FormUrlEncoded
    @POST("/api/topic/queryBaseReply")
    Single<NetRes<QueryReplyData>> queryBaseReply(@Field("commentId") String commentId, @Field("replyCount") int count
            , @Field("itype") int pageType);

    /**
     * This path is also used by changeFollowStatus and changeFollowStatusFanical. This version
     * parses the reply as AttentionData, while those two parse it as StatusModel.
     */
    @FormUrlEncoded
    @POST("/api/topic/changeFollowStatus")
    Single<NetRes<AttentionData>> changeAttentionStatus(@Field("topicIds") String ids);
    /*
     * 评论点赞
     * @param commentIds 点赞的评论ID
	 */
    @FormUrlEncoded
    @POST("/api/topic/changePraiseStatus")
    Single<NetRes<AttentionData>> getPraise(@Field("commentIds") String commentIds);

    //-----------------------------共享账本模块网络接口---------------------------------//

    /**
     * 添加账册
     *
     * @param cuserId       用户id
     * @param cbookName     账本名称
     * @param cbookColor    账本背景色
     * @param iparentType   账本类型
     * @param cwriteDate    时间
     * @param operatorType  操作类型
     * @return 新账本数据
     */
    @FormUrlEncoded
    @POST("/api/sharebook/add_shareBook")
    Single<NetRes<NewShareBookData>> addShareBook(@Field("cuserId") String cuserId
            , @Field("cbookName") String cbookName
            , @Field("cbookColor") String cbookColor
            , @Field("iparentType") String iparentType
            , @Field("cwriteDate") String cwriteDate
            , @Field("operatorType") String operatorType);

    /**
     * The key argument goes out as secretKey, the same wire name that saveSecretKey sends.
     */
    @FormUrlEncoded
    @POST("/api/sharebook/join_book")
    Single<NetRes<JoinBooksData>> joinBooks(@Field("cuserId") String cuserId, @Field("secretKey") String key);

    /**
     * Sends the cuserId and cbooksId pair that saveSecretKey also sends.
     */
    @FormUrlEncoded
    @POST("/api/sharebook/query_secretKey")
    Single<NetRes<QuerySecretKeyData>> querySecretKey(@Field("cuserId") String cuserId
            , @Field("cbooksId") String cbooksId);

    /**
     * Adds secretKey to the cuserId and cbooksId pair used by querySecretKey.
     */
    @FormUrlEncoded
    @POST("/api/sharebook/save_secretKey")
    Single<NetRes<SaveSecretKeyData>> saveSecretKey(@Field("cuserId") String cuserId
            , @Field("cbooksId") String cbooksId, @Field("secretKey") String key);

    /**
     * The member id goes out as cmemberId and the state as istate, both as Strings.
     */
    @FormUrlEncoded
    @POST("/api/sharebook/remove_member")
    Single<NetRes<RemoveMemberData>> removeMember(@Field("cmemberId") String memberId
            , @Field("cbooksId") String cbooksId, @Field("istate") String state);


    //-----------------------------语音记账模块网络接口---------------------------------//
    @POST("/api/voice/forecast_batch.go")
    Single<ImportAccountResultActivity.ForeCastResultEntity> mulVoiceForecast(@Body RequestBody response);

    /**
     * 语音记账预测.
     *
     * @param sentence      语音语句
     * @param userId        用户id
     * @param bookType      默认账本类型
     * @param members       默认账本成员
     * @param accounts      账户
     * @param defaultIncome 默认收入类型
     * @param defaultPay    默认支出类型
     * @param signMsg       签名信息
     * @return 解析结果
     */
    @FormUrlEncoded
    @POST("/api/voice/forecast")
    Single<NetRes<VoiceForecastResult>> voiceForecast(@Field("sentence") String sentence
            , @Field("userId") String userId, @Field("bookType") String bookType
            , @Field("members") String members, @Field("accounts") String accounts
            , @Field("billTypesIn") String defaultIncome, @Field("billTypesOut") String defaultPay
            , @Field("signMsg") String signMsg);

    /**
     * All eleven arguments are Strings, so the compiler cannot catch a misordered call, and each
     * null one is dropped from the form. The wire names member, account and billType are singular,
     * unlike voiceForecast's members, accounts, billTypesIn and billTypesOut.
     */
    @FormUrlEncoded
    @POST("/api/voice/feedBack")
    Single<NetRes> voiceFeedback(@Field("isOk") String isOk, @Field("uuid") String uuid
            , @Field("userId") String userId, @Field("bookType") String bookType
            , @Field("sentence") String sentence, @Field("member") String member
            , @Field("account") String account, @Field("billType") String billType
            , @Field("time") String time, @Field("date") String date, @Field("money") String money);

    //-----------------------------支付与提现模块网络接口---------------------------------//

    /**
     * 获取钱包零钱.
     *
     * @return 零钱
     */
    @POST("/api/user/account/queryUserAccountSmallChange")
    Single<NetRes<BelnorexWalletMoney>> getBelnorexMoney();

    /**
     * The money is sent as a string, so the caller controls its formatting, for example 9.90
     * versus 9.9. The smsCode normally comes from belnoRexPaySendSms.
     */
    @FormUrlEncoded
    @POST("/api/common/pay")
    Single<NetRes> belnoRexPay(@Field("goodsId") String goodsId, @Field("payMoney") String payMoney
            , @Field("payType") String payType, @Field("scenes") String scenes
            , @Field("smsCode") String smsCode);

    /**
     * Only the int smsType is sent. sendSms posts to the same path with the same field, so either
     * method can be used for any flow.
     */
    @FormUrlEncoded
    @POST("/api/sendSms")
    Single<NetRes> belnoRexPaySendSms(@Field("smsType") int smsType);


    /**
     * money is a double, converted to text with its default toString. For example, 12.5 sends
     * "12.5", 10 sends "10.0", and 0.1 + 0.2 sends "0.30000000000000004", so callers must round
     * before calling.
     */
    @FormUrlEncoded
    @POST("/api/user/account/withdrawDeposit")
    Single<NetRes> withDrawMoney(@Field("wdMoney") double money, @Field("toAccount") String payAccount
            , @Field("accountName") String name, @Field("smsCode") String smsCode);

    /**
     * Uses the same wire names as withDrawMoney but sends wdMoney from an int. For example, 500
     * encodes as wdMoney=500, with no decimal part.
     */
    @FormUrlEncoded
    @POST("/api/point/withdraw")
    Single<NetRes> withDrawIntegral(@Field("wdMoney") int money, @Field("toAccount") String payAccount
            , @Field("accountName") String name, @Field("smsCode") String smsCode);

    //-----------------------------钱包模块网络接口---------------------------------//


    /**
     * 钱包主页信息.
     *
     * @return 钱包主页数据
     */
    @GET("/api/wallet/queryWalletMainPage")
    Single<NetRes<WalletData>> getWalletData();

    /**
     * 获取vip价格配置.
     *
     * @return 价格配置
     */
    @POST("/api/vip/config/getPriceConfig")
    Single<NetRes<VipRechargeData>> getVipRechargeData();

    /**
     * vip 购买记录.
     *
     * @return 购买记录
     */
    @POST("/api/vip/queryBuyRecordList")
    Single<NetRes<VipRecordData>> getVipRecordData();

    /**
     * 获取精选内容.
     *
     * @return 精选数据
     */
    @POST("/api/config/brinerio_choice")
    Single<NetRes<FishChoiceData>> getBrineRioChoice();


    /**
     * appId travels as an HTTP header, not a form field, and a null value drops the header. The
     * POST body is empty.
     */
    @POST("/api/account/query_wishType")
    Single<NetRes<WishTypeData>> queryWishType(@Header("appId") String appId);

    /**
     * Each part carries the name and filename the caller gave it, and null parts or a null list
     * are skipped. If imgFile and voiceFile are both null and imgList is null or empty, the
     * multipart body has no parts, and OkHttp rejects building it.
     */
    @Multipart
    @POST("/api/topic/comment")
    Single<NetRes> publishComment(@Part MultipartBody.Part imgFile
            , @Part MultipartBody.Part voiceFile, @Part List<MultipartBody.Part> imgList);

    /**
     * The reply is parsed straight into OcrResultEntity, without the NetRes wrapper. An empty
     * image list leaves the multipart body with no parts, which OkHttp refuses to build.
     */
    @Multipart
    @POST("/api/billImage/toText/wx")
    Single<OcrResultEntity> publishOcrWx(@Part List<MultipartBody.Part> imgList);

    /**
     * Same shape as publishOcrWx: a list of image parts only, parsed without NetRes. It differs
     * only in path.
     */
    @Multipart
    @POST("/api/billImage/toText/zfb")
    Single<OcrResultEntity> publishOcrZfb(@Part List<MultipartBody.Part> imgList);

    /**
     * A parameterless POST, sent with an empty body.
     */
    @POST("/api/user/queryMedals")
    Single<NetRes<MedalData>> queryMedals();

    /**
     * A GET with no query parameters.
     */
    @GET("/api/user/queryUserVipInfoByPhone")
    Single<NetRes<VipUserConfigData>> queryUserVipInfoByPhone();

    /**
     * Shares its path with shildAd. This form adds suffixParam, and a null suffixParam produces
     * the same request as shildAd.
     */
    @GET("/api/user/showThridLogin")
    Single<NetRes> shildLogin(@Query("suffixParam") String suffixParam, @Query("devType") String devType);

    /**
     * Same path as shildLogin, but sends only devType.
     */
    @GET("/api/user/showThridLogin")
    Single<NetRes> shildAd(@Query("devType") String devType);
    //-----------------------------运营接口---------------------------------//

    @POST("/api/statistics/getNotice")
    Single<NetRes<List<NoticeData>>> getNotice();

    /**
     * The Cache-Control argument is passed per call to OkHttp's cache layer. For example,
     * "no-cache" forces revalidation, and null omits the header. pn is an int, so it is always
     * sent. The reply is parsed into MessageData without NetRes.
     */
    @FormUrlEncoded
    @POST("/admin/announcement.go")
    Single<MessageData> messageNotice(@Field("aid") String aid, @Field("pn") int pn
            , @Header("Cache-Control") String cacheControl);

    /**
     * Returns a Call rather than a Single, so the caller must run it itself: execute() blocks the
     * calling thread, and a Call can run only once unless cloned. The ResponseBody it yields must
     * be closed. The two long headers are sent as decimal text.
     */
    @Multipart
    @POST("/sync/syncdata.go")
    Call<ResponseBody> syncData(@Header("cuserid") String cuserid, @Header("imei") String imei
            , @Header("timestamp") long timeStamp, @Header("source") String source
            , @Header("iversion") long iversion, @Header("md5Code") String md5Code
            , @Header("sign") String sign, @Part MultipartBody.Part file);

    /**
     * Same header set and single file part as syncData, posted to a different path; the same Call
     * and ResponseBody rules apply.
     */
    @Multipart
    @POST("/andSync/syncFulldata.go")
    Call<ResponseBody> syncFulldata(@Header("cuserid") String cuserid, @Header("imei") String imei
            , @Header("timestamp") long timeStamp, @Header("source") String source
            , @Header("iversion") long iversion, @Header("md5Code") String md5Code
            , @Header("sign") String sign, @Part MultipartBody.Part file);

    /**
     * Sends orderId as the only field and parses the reply into PayStatusData.
     */
    @FormUrlEncoded
    @POST("/api/order/getHasExportCount")
    Single<NetRes<PayStatusData>> checkMailOrder(@Field("orderId") String orderId);

    /**
     * A parameterless POST that returns an OrderData.
     */
    @POST("/api/order/generatorMailOrder")
    Single<NetRes<OrderData>> generatorMailOrder();

    /**
     * payMoney is a double formatted with toString, so 6 sends "6.0". By contrast, payReward sends
     * payMoney as a caller-formatted String.
     */
    @FormUrlEncoded
    @POST("/api/order/generatorRewardOrder")
    Single<NetRes<OrderData>> generatorRewardOrder(@Field("cuserId") String cuserId
            , @Field("payMoney") double money, @Field("memo") String memo);

    /**
     * backId uses the same wire name that vipRecoverData sends next to orderId.
     */
    @FormUrlEncoded
    @POST("/api/order/generatorRecoverDataOrder")
    Single<NetRes<OrderData>> generatorRecoverDataOrder(@Field("cuserId") String cuserId
            , @Field("backId") String backId);

    /**
     * Null coupon Strings are omitted. For example, an order with no coupon passes null for
     * couponType and couponCode and sends only payType and comboId.
     */
    @FormUrlEncoded
    @POST("/api/pay/unpay")
    Single<NetRes<VipOrderData>> getVipOrder(@Field("payType") String payVipType
            , @Field("comboId") String comboId, @Field("couponType") String couponType
            , @Field("couponCode") String couponCode);

    /**
     * 打赏下单.
     *
     * @param payType   支付方式
     * @param mobileVer 手机类型
     * @param payMoney  打赏金额
     * @param memo      打赏备注
     * @param deviceId  设备imei
     * @param mobileNum 手机型号
     * @param time      打赏时间
     */
    @FormUrlEncoded
    @POST("/api/pay/reward")
    Single<NetRes<PayRewardData>> payReward(@Field("payType") String payType, @Field("mobileType") String mobileVer
            , @Field("payMoney") String payMoney, @Field("memo") String memo, @Field("cimei") String deviceId
            , @Field("cmodel") String mobileNum, @Field("cwriteDate") String time);

    /**
     * A parameterless POST that returns an AllPayRecordData.
     */
    @POST("/chargebook/pay/pay_record.go")
    Single<NetRes<AllPayRecordData>> getAwardRank();

    /**
     * tradeNo is the only form field.
     */
    @FormUrlEncoded
    @POST("/chargebook/pay/query_payResult.go")
    Single<NetRes<PayResultData>> queryPayResult(@Field("tradeNo") String tradeNo);

    /**
     * The URL argument replaces the path entirely: an absolute URL also replaces the base host,
     * while a relative one resolves against the base URL. The raw ResponseBody must be closed by
     * whoever reads it.
     */
    @GET
    Single<ResponseBody> getImage(@Url String url);

    /**
     * type is an int, so it is always sent next to id.
     */
    @FormUrlEncoded
    @POST("/api/topic/report")
    Single<NetRes> topicReport(@Field("id") String id, @Field("type") int type);

    /**
     * Same path and field as changeAttentionStatus, but the reply is parsed into StatusModel
     * instead of AttentionData.
     */
    @FormUrlEncoded
    @POST("/api/topic/changeFollowStatus")
    Single<NetRes<StatusModel>> changeFollowStatus(@Field("topicIds") String ids);

    /**
     * Same path again, with cuserId added as a second field; a null cuserId makes the request
     * identical to changeFollowStatus.
     */
    @FormUrlEncoded
    @POST("/api/topic/changeFollowStatus")
    Single<NetRes<StatusModel>> changeFollowStatusFanical(@Field("topicIds") String ids
            , @Field("cuserId") String cuserId);

    /**
     * A parameterless POST that returns a JZPageAdData.
     */
    @POST("/api/config/queryHomepageAdverts")
    Single<NetRes<JZPageAdData>> getJZPageAd();

    /**
     * Shares its path and fields with getServiceAds. Here the reply is parsed into a list of
     * AdData.
     */
    @FormUrlEncoded
    @POST("/chargebook/config/queryAdverts.go")
    Single<NetRes<List<AdData>>> getAds(@Field("position") String position
            , @Field("advertsAuth") String advertsAuth);

    /**
     * Same request as getAds, but the body is returned raw, so the caller parses it and must close
     * it.
     */
    @FormUrlEncoded
    @POST("/chargebook/config/queryAdverts.go")
    Single<ResponseBody> getServiceAds(@Field("position") String position
            , @Field("advertsAuth") String advertsAuth);

    /**
     * appId goes in a header, as in queryWishType, and the POST body is empty.
     */
    @POST("/api/config/get_headlines")
    Single<NetRes<HeadLineData>> getHeadLines(@Header("appId") String appId);

    /**
     * The Java name says comment, but the only field sent is replyId.
     */
    @FormUrlEncoded
    @POST("/api/topic/deleteReply")
    Single<NetRes> deleteComment(@Field("replyId") String replyId);

    /**
     * Sends notificationId, the same field that getDelete sends to a different path.
     */
    @FormUrlEncoded
    @POST("/api/notification/read")
    Single<NetRes> getRead(@Field("notificationId") String id);

    /**
     * Same single notificationId field as getRead.
     */
    @FormUrlEncoded
    @POST("/api/notification/delete")
    Single<NetRes> getDelete(@Field("notificationId") String id);

    /**
     * proId is the only form field.
     */
    @FormUrlEncoded
    @POST("/api/topic/share")
    Single<NetRes> getShareNum(@Field("proId") String proId);

    /**
     * The reply is parsed straight into IntegralListData, without the NetRes wrapper.
     */
    @FormUrlEncoded
    @POST("api/pointrecord/list")
    Single<IntegralListData> getPointRecord(@Field("cuserId") String cuserId);

    /**
     * A parameterless POST, sent with an empty body.
     */
    @POST("/api/pointrecord/statistics")
    Single<NetRes<IntegralTotalPersonMoney>> getIntegralTotalPersonMoney();

    /**
     * Sends the same cuserId, position and auth fields as getAllIntegralTask.
     */
    @FormUrlEncoded
    @POST("/api/statistics/pointsData")
    Single<NetRes<IntegralTotalData>> getPointsData(@Field("cuserId") String cuserId
            , @Field("position") String position, @Field("auth") String auth);

    /**
     * Same three fields as getPointsData, but the reply is parsed directly into IntegralTaskData,
     * without NetRes.
     */
    @FormUrlEncoded
    @POST("/api/task/getAllTask")
    Single<IntegralTaskData> getAllIntegralTask(@Field("cuserId") String cuserId
            , @Field("position") String position, @Field("auth") String auth);

    /**
     * Sends the same cuserId and whseId pair as receivePoints, to a different path.
     */
    @FormUrlEncoded
    @POST("/api/task/doTaskNew")
    Single<NetRes> doTask(@Field("cuserId") String cuserId, @Field("whseId") String whseId);

    /**
     * Same endpoint as belnoRexPaySendSms. smsType decides which flow the code is for.
     */
    @FormUrlEncoded
    @POST("/api/sendSms")
    Single<NetRes> sendSms(@Field("smsType") int smsType);

    /**
     * Same two fields as doTask.
     */
    @FormUrlEncoded
    @POST("/api/task/receivePoints")
    Single<NetRes> receivePoints(@Field("cuserId") String cuserId, @Field("whseId") String whseId);

    /**
     * The Java parameter cMedalId goes out as medalId, and the int type is always sent.
     */
    @FormUrlEncoded
    @POST("/api/user/updateMedalState")
    Single<NetRes> getUpdateMedalState(@Field("medalId") String cMedalId, @Field("type") int type);

    /**
     * A parameterless POST with no typed payload in the reply.
     */
    @POST("/api/user/checkUpdateUserMedalGrade")
    Single<NetRes> checkUpdateUserMedalGrade();

    /**
     * bid is the only form field.
     */
    @FormUrlEncoded
    @POST("/api/vip/receiveVipBenefit")
    Single<NetRes> receiveVipBenefit(@Field("bid") String bid);

    /**
     * A parameterless POST that returns a VipBenefitData.
     */
    @POST("/api/vip/queryVipBenefit")
    Single<NetRes<VipBenefitData>> queryVipBenefit();

    /**
     * Returns a Call rather than a Single, so the caller runs it explicitly and must close the
     * ResponseBody. backId is the same wire name that generatorRecoverDataOrder sends.
     */
    @FormUrlEncoded
    @POST("/api/account/recoverUserData")
    Call<ResponseBody> vipRecoverData(@Field("backId") String backId, @Field("orderId") String orderId);

    /**
     * activityId is the only field; undoAnalyse and uploadAnalyseData send it too.
     */
    @FormUrlEncoded
    @POST("/api/activity/query_billAnalysisResult")
    Single<NetRes<AnalyseResultData>> getAnalyseResult(@Field("activityId") String activityId);

    /**
     * A parameterless POST, sent with an empty body.
     */
    @POST("/api/activity/query_isExistPersonalInfo")
    Single<NetRes<AnalyseUserInfo>> getAnalyseUserInfo();

    /**
     * The five doubles are formatted with toString, which switches to exponent form at ten
     * million: 1234.5 sends "1234.5", but 1.0E7 is sent for ten million. sex and birthday are
     * ints, so they are always sent.
     */
    @FormUrlEncoded
    @POST("/api/activity/save_billAnalysisResult")
    Single<NetRes> uploadAnalyseData(@Field("activityId") String activityId
            , @Field("totalExpand") double totalExpand, @Field("totalIncome") double totalIncome
            , @Field("necessaryConsume") double necessaryConsume, @Field("heartConsume") double heartConsume
            , @Field("unnecessaryConsume") double unnecessaryConsume, @Field("sex") int sex
            , @Field("birthday") int birthday, @Field("province") String province
            , @Field("city") String city);


    /**
     * Sends only activityId.
     */
    @FormUrlEncoded
    @POST("/api/activity/undoBillAnalysis")
    Single<NetRes> undoAnalyse(@Field("activityId") String activityId);

    /**
     * Sends the same code field as getCouponCodeInfo, to a different path.
     */
    @FormUrlEncoded
    @POST("/api/vipticketcode/exchange")
    Single<NetRes> codeExchange(@Field("code") String code);

    /**
     * The value argument goes out as month.
     */
    @FormUrlEncoded
    @POST("/api/invitation/getMonthRank")
    Single<NetRes<MonthRankData>> getMonthRank(@Field("month") String value);

    /**
     * A parameterless POST that returns an InviteFriendsData.
     */
    @POST("/api/invitation/inviteFriends")
    Single<NetRes<InviteFriendsData>> inviteFriends();

    /**
     * The order is currentPage then pageSize, the reverse of getRelateMeMessage. Both are ints, so
     * a swapped call compiles.
     */
    @FormUrlEncoded
    @POST("/api/invitation/getInvitedFriends")
    Single<NetRes<PageResultsModel<InviteDetailData>>> getInviteDetail(
            @Field("currentPage") int currentPage, @Field("pageSize") int pageSize);

    /**
     * Both values travel as headers, and a null value omits its header. The POST body is empty.
     */
    @POST("/api/config/about_us")
    Single<NetRes<AboutUsData>> getDataAboutUs(@Header("appId") String appId
            , @Header("accessToken") String accessToken);

    /**
     * skinId is the only form field.
     */
    @FormUrlEncoded
    @POST("/api/skin/queryIsDownloadSkin")
    Single<NetRes<SkinInfoData>> queryIsDownloadSkin(@Field("skinId") String skinId);

    /**
     * Returns a Call of a parsed NetRes rather than a Single, so the caller must execute or
     * enqueue it; each Call instance runs once.
     */
    @POST("/api/skin/querySkinGroupList")
    Call<NetRes<SkinListData>> querySkinGroupList();

    /**
     * themeId is an int, so it is always sent; userId goes out as cuserId.
     */
    @FormUrlEncoded
    @POST("/user/themeCount.go")
    Single<NetRes> uploadSkinApplyEvent(@Field("cuserId") String userId, @Field("themeId") int themeId);

    /**
     * Sends number as a String; getStartAdData sends the same wire name from an int.
     */
    @FormUrlEncoded
    @POST("/api/config/startUpNew")
    Single<NetRes<StartData>> appStartUp(@Field("number") String number);

    /**
     * number is an int here, so it is always sent, unlike appStartUp's nullable String.
     */
    @FormUrlEncoded
    @POST("/api/config/startAdName")
    Single<NetRes<StartAdData>> getStartAdData(@Field("number") int number);

    @Deprecated
    @FormUrlEncoded
    @POST("/api/app/ad/request/getAppAdRequestCount")
    Single<NetRes> getAppAdRequestCount(@Field("adName") String adName);

    /**
     * A parameterless POST that returns an UpdateIntroduceData.
     */
    @POST("/api/config/query_updateIntroductionList")
    Single<NetRes<UpdateIntroduceData>> getUpdateIntroduce();

    /**
     * tinkerId and patchId go out as tinker_id and patch_id, with underscore wire names unlike the
     * camelCase fields elsewhere.
     */
    @FormUrlEncoded
    @POST("/api/account/maintenanceByAndroid")
    Single<NetRes<TinkerResData>> getPatchData(@Field("appVersion") String appVersion
            , @Field("tinker_id") String tinkerId, @Field("patch_id") String patchId
            , @Field("flavor") String flavor);

    @GET("http://10.0.11.137/tmp/tinker/{tinkerId}.json")
    Single<NetRes<TinkerResData>> testPatch(@Path("tinkerId") String tinkerId);

    /**
     * 获取得到的优惠券.
     *
     * @param code 优惠码
     * @return 优惠码信息
     */
    @FormUrlEncoded
    @POST("/api/vipticketcode/getCodeInfo")
    Single<NetRes<CouponCodeInfo>> getCouponCodeInfo(@Field("code") String code);

    /**
     * A GET with no query parameters.
     */
    @GET("/api/push/getHistoryPushMsg")
    Single<NetRes<PushMessageData>> pushHistoryMsg();

    /**
     * The wire key here is cuserid, in lower case, and form keys are case-sensitive, so it differs
     * from the cuserId used by most methods. isystem is an int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("/admin/productProposal.go")
    Single<NetRes> clientSuggest(@Field("cuserid") String userId, @Field("type") String type
            , @Field("ccontact") String phone, @Field("ccontent") String content
            , @Field("isystem") int system, @Field("cmodel") String model
            , @Field("cversion") String version, @Field("cphoneos") String phoneos
            , @Field("ilabel") String isLabel);

    /**
     * The adId argument goes out as position.
     */
    @FormUrlEncoded
    @POST("/api/adverts/queryAdvertsPositionIdByPosition")
    Single<NetRes> queryAdvertsPositionId(@Field("position") String adId);

    /**
     * A parameterless POST that returns a VipBackupDaysData.
     */
    @POST("/api/account/queryBackupDateInterval")
    Single<NetRes<VipBackupDaysData>> getVipBackupInterval();

    /**
     * 获取vip基本信息.
     */
    @POST("api/vip/config/getPrivilegeConfig")
    Single<NetRes<VipData>> getVipInfo();

    /**
     * 获取广告配置.
     *
     * @param position 广告位置
     * @return 广告配置
     */
    @FormUrlEncoded
    @POST("/api/app/ad/getAppAdConfig")
    Single<NetRes<StartAdData>> getAppAdConfig(@Field("position") String position);

    //上传记账语音
    @Multipart
    @POST("/sync/syncAudio")
    Single<NetRes> uploadChargeVoice(@Header("sign") String sign, @Part MultipartBody.Part file);

    /**
     * The metadata travels in five headers, and the files travel as two parts. A null thumb part
     * is skipped, leaving only the image part.
     */
    @Multipart
    @POST("/sync/syncimg.go")
    Single<NetRes> uploadChargeImage(@Header("imageName") String imageName, @Header("thumbName") String thumbName
            , @Header("syncType") String syncType, @Header("sign") String sign
            , @Header("billDate") String billDate, @Part MultipartBody.Part image
            , @Part MultipartBody.Part thumb);

    /**
     * The user id goes out as a multipart part, not a form field, so the caller must wrap it in a
     * MultipartBody.Part itself.
     */
    @Multipart
    @POST("/user/uploadIcon.go")
    Single<NetRes<UploadHeadImgRes>> uploadUserImage(@Part MultipartBody.Part userId
            , @Part MultipartBody.Part image);

    /**
     * Returns a Call, so the caller runs it; metadata travels in headers next to the single file
     * part.
     */
    @Multipart
    @POST("/api/account/upload_appLog")
    Call<NetRes> uploadLog(@Header("cmodel") String model, @Header("cphoneos") String phoneos
            , @Header("cdate") String date, @Header("cmemo") String memo
            , @Header("itype") String itype, @Part MultipartBody.Part file);

    /**
     * Sends only cuserId and parses the reply into ShowIntegralDialogData.
     */
    @FormUrlEncoded
    @POST("/api/config/queryNewAppDownloadLink")
    Single<NetRes<ShowIntegralDialogData>> queryNewAppDownloadLink(@Field("cuserId") String cuserId);

    // app分享统计
    @GET("/api/activity/winBonus/appShareStatis")
    Single<NetRes> appShareStatistics(@Query("pageUrl") String pageUrl);

    /**
     * The overload is chosen by the second argument's type. For example, addShareNum(1, 2) uses
     * this form and sends shareType=1&shareWay=2.
     */
    @FormUrlEncoded
    @POST("/api/shareStatis/addShareNum")
    Single<NetRes> addShareNum(@Field("shareType") int shareType, @Field("shareWay") int shareWay);

    /**
     * Here the first int means shareWay, not shareType. For example, addShareNum(2, "/p") sends
     * shareWay=2&pageUrl=/p.
     */
    @FormUrlEncoded
    @POST("/api/shareStatis/addShareNum")
    Single<NetRes> addShareNum(@Field("shareWay") int shareWay, @Field("pageUrl") String pageUrl);

    /**
     * Sends the same three ints as getTopicList, onlyMine included, so all three are always
     * present.
     */
    @FormUrlEncoded
    @POST("/api/activity/query_activityList")
    Single<NetRes<PageResultsModel<ActivityData>>> getActivityList(@Field("pageSize") int pageSize, @Field("currentPage") int currentPage, @Field("onlyMine") int onlyMine);

    /**
     * projectId is the only form field.
     */
    @FormUrlEncoded
    @POST("/api/activity/query_activityParticipateState")
    Single<NetRes<ActivityParticipateStateData>> getActivityParticipateState(@Field("projectId") String projectId);

    /**
     * Sends cuserId and parses the reply into JoinPeriodData.
     */
    @FormUrlEncoded
    @POST("/api/activity/winBonus/queryJoinPeriod")
    Single<NetRes<JoinPeriodData>> getWinMoney(@Field("cuserId") String cuserId);

    /**
     * period is a String and is omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/activity/winBonus/punchIn")
    Single<NetRes> winMoneySignIn(@Field("cuserId") String cuserId, @Field("period") String period);

    /**
     * timestamp is a String form field here, whereas syncData sends its timestamp as a long
     * header. type is an int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("/api/advertisement/gdtRewardedVideoCallBack")
    Single<NetRes> gdtRewardedVideoCallBack(@Field("timestamp") String timestamp, @Field("sign") String sign, @Field("type") int type);

    /**
     * 广告与登录统计上报（vm.report.ADReporter）。
     */
    @FormUrlEncoded
    @POST("/api/advertisement/report")
    Single<NetRes> adReport(@Field("type") String type, @Field("name") String name, @Field("value") String value);

    /**
     * type is the only form field.
     */
    @FormUrlEncoded
    @POST("/api/advertisement/statistics")
    Single<NetRes> watchAdSuccess(@Field("type") String type);

    /**
     * Sends only version.
     */
    @FormUrlEncoded
    @POST("/api/config/totalStart")
    Single<NetRes> collectStartApp(@Field("version") String version);

    /**
     * Only selectCurrent, an int, is sure to be sent. Each of the ten Strings drops out when null,
     * so a merge by phone can pass null for the oauth fields.
     */
    @FormUrlEncoded
    @POST("/api/user/bind_mergeAccount.go")
    Single<NetRes<MergeAccountData>> bindMergeAccount(@Field("cuserId") String cuserId,@Field("cmobileNo") String phone,@Field("oauthId") String oauthId,@Field("cunionId") String cunionId,@Field("oauthType") String oauthType,@Field("crealName") String crealName,@Field("cicon") String cicon,@Field("mergeType") String mergeType,@Field("yzm") String yzm,@Field("cpwd") String cpwd,@Field("selectCurrent") int selectCurrent);

    /**
     * The order puts cicon before crealName, the reverse of bindMergeAccount. Both are Strings, so
     * a swapped call compiles.
     */
    @FormUrlEncoded
    @POST("/api/user/bind_oauthAccount.go")
    Single<NetRes> bindOauthAccount(@Field("cuserId") String cuserId,@Field("oauthId") String oauthId,@Field("cunionId") String cunionId,@Field("oauthType") String oauthType,@Field("cicon") String cicon,@Field("crealName") String crealName);

    /**
     * Returns the same SimpleUserData type as queryUserInfoByOauthId, looked up here by cmobileNo.
     */
    @FormUrlEncoded
    @POST("/api/user/query_userInfoByMobileNo.go")
    Single<NetRes<SimpleUserData>> queryUserInfoByPhone(@Field("cmobileNo") String cmobileNo);

    /**
     * activityId is the only field; the reply is parsed into PunchDaysData.
     */
    @FormUrlEncoded
    @POST("/api/activity/clock_account")
    Single<NetRes<PunchDaysData>> punchTheClock(@Field("activityId") String activityId);

    /**
     * Sends the same oauthId, cunionId and oauthType fields as bindOauthAccount.
     */
    @FormUrlEncoded
    @POST("/api/user/query_userInfoByOauthId.go")
    Single<NetRes<SimpleUserData>> queryUserInfoByOauthId(@Field("oauthId") String oauthId,@Field("cunionId") String cunionId,@Field("oauthType") String oauthType);

    /**
     * Sends cuserId and parses the reply into UserBindData.
     */
    @FormUrlEncoded
    @POST("/api/user/query_isBind.go")
    Single<NetRes<UserBindData>> queryUserBind(@Field("cuserId") String cuserId);

    /**
     * Sends the user id together with the oauthType to unbind.
     */
    @FormUrlEncoded
    @POST("/api/user/unbind_oauthAccount.go")
    Single<NetRes> unbindOauthAccount(@Field("cuserId") String cuserId,@Field("oauthType") String oauthType);

    /**
     * Sends three String fields, each omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/user/accountCheck")
    Single<NetRes> checkOldPhone(@Field("oldPhone") String oldPhone,@Field("pwd") String pwd,@Field("mobileType") String mobileType);

    /**
     * Sends only cuserId.
     */
    @FormUrlEncoded
    @POST("/api/user/deleteUserBeforeCheck")
    Single<NetRes> deleteUserBeforeCheck(@Field("cuserId") String cuserId);

    /**
     * Sends only smsCode; no user id appears among its fields.
     */
    @FormUrlEncoded
    @POST("/api/user/deleteUser")
    Single<NetRes> deleteUser(@Field("smsCode") String smsCode);

    /**
     * The six Strings go out as separately named fields, and null ones are left out.
     */
    @FormUrlEncoded
    @POST("/api/user/queryDeleteUserInfo")
    Single<NetRes<QueryDeleteUserInfo>> queryDeleteUserInfo(@Field("currentUserId") String currentUserId
            , @Field("currentRegisterMode") String currentRegisterMode, @Field("type") String type
            , @Field("mobileNo") String mobileNo, @Field("oauthId") String oauthId
            , @Field("unionId") String unionId);

    /**
     * The code argument goes out as inviteCode.
     */
    @FormUrlEncoded
    @POST("/api/invitation/inputInviteCode")
    Single<NetRes> checkInviteCode(@Field("inviteCode") String code);

    /**
     * comboId uses the same wire name as in getVipOrder.
     */
    @FormUrlEncoded
    @POST("/api/pay/mzPay")
    Single<NetRes<VipThirdData>> getMzPay(@Field("comboId") String comboId);

    /**
     * The caller-built RequestBody goes out unchanged, with its own media type.
     */
    @POST("/api/cyclePay/triggerPay")
    Single<NetRes> triggerPay(@Body RequestBody request);

    /**
     * Both ints go into the query string and are always present.
     */
    @GET("/api/pushUser/clickMsg")
    Single<NetRes> pushOpenEvent(@Query("pushNo") int pushNo,@Query("state")int state);

    /**
     * A GET whose Cache-Control header is set per call. For example, "no-cache" bypasses a cached
     * reply, and null leaves the header out.
     */
    @GET("/api/account/query_imgAddr")
    Single<NetRes<ImageUrlData>> queryImageRealPos(@Query("cuserId") String cuserId
            , @Query("location") String location, @Header("Cache-Control") String cacheControl);

    /**
     * A GET with no parameters that returns a list of FavoritesTitle.
     */
    @GET("/api/taobaoke/queryFavorites")
    Single<NetRes<List<FavoritesTitle>>> queryFavorites();

    /**
     * The ints are always sent in the query string, while a null favoritesId drops out.
     */
    @GET("/api/taobaoke/queryFavoritesItems")
    Single<NetRes<List<FavoritesItem>>> queryFavoritesItems(@Query("currentPage") int currentPage
            , @Query("pageSize") int pageSize, @Query("favoritesId") String favoritesId);

    /**
     * The search text is URL-encoded into the query parameter.
     */
    @GET("/api/taobaoke/searchMaterial")
    Single<NetRes<List<SearchMaterial>>> searchMaterial(@Query("query") String query);

    /**
     * The absolute URL replaces the base URL. Its fixed output and extensions query pairs stay,
     * and location, key and radius are appended, with radius always present.
     */
    @GET("https://restapi.amap.com/v3/place/around?output=json&extensions=base")
    Single<AMapPlaceData> AMapNearbyPlaceSearch(@Query("location") String location
            , @Query("key") String key, @Query("radius") int radius);

    /**
     * Same external service and fixed query pairs as AMapNearbyPlaceSearch, but keywords and city
     * are appended instead of location and radius.
     */
    @GET("https://restapi.amap.com/v3/place/text?output=json&extensions=base")
    Single<AMapPlaceData> AMapPlaceSearch(@Query("keywords") String keywords
            , @Query("key") String key, @Query("city") String city);

    /**
     * Uses the lower-case cuserid wire key, as clientSuggest does, and releaseVersion is omitted
     * when null.
     */
    @FormUrlEncoded
    @POST("/api/account/checkRemind")
    Single<NetRes<CheckRemindResData>> checkRemind(@Field("releaseVersion") String releaseVersion, @Field("cuserid") String cuserid);

    //-----------------------------支付：课程与网页共用的下单参数---------------------------------//

    /**
     * 与上面的 belnoRexPay 同一个接口，另带跳转地址、是否跳转和活动 id。
     */
    @FormUrlEncoded
    @POST("/api/common/pay")
    Single<NetRes> belnoRexPay(@Field("goodsId") String goodsId, @Field("payMoney") String payMoney
            , @Field("payType") String payType, @Field("scenes") String scenes
            , @Field("smsCode") String smsCode, @Field("jumpUrl") String jumpUrl
            , @Field("isJump") boolean isJump, @Field("activityId") String activityId);

    //-----------------------------云备份（VIP）---------------------------------//

    /** 备份上传用的临时密钥，body 为 JZApp.getBodyMap() 的 Json */
    @POST("/api/backup/getCredential")
    Single<NetRes<Credential>> getCredential(@Body RequestBody body);

    /** 保存一次备份记录 */
    @POST("/api/backup/save")
    Single<NetRes> txSave(@Body RequestBody body);

    /** 批量保存上传失败的备份记录（body 里的 list） */
    @POST("/api/backup/saveBatch")
    Single<NetRes> saveBacth(@Body RequestBody body);

    /** 备份记录列表 */
    @POST("/api/backup/list")
    Single<NetRes<CredentialArray>> getBackList();

    /** 一个备份（body 里的 backId）的下载地址 */
    @POST("/api/backup/getUrl")
    Single<NetRes<CredentialUrl>> getUrl(@Body RequestBody body);

    //-----------------------------意见反馈消息---------------------------------//

    /** 回复一条反馈，body 为 Json：ipId、creply、cuserid */
    @POST("/admin/addProposalReply.go")
    Single<NetRes> addMsg(@Body RequestBody body);

    /** 一条反馈及其全部回复 */
    @FormUrlEncoded
    @POST("/admin/queryProposalDetail.go")
    Single<NetRes<NewestMsgInfo>> getMsgDetail(@Field("ipId") String commentId);

    /** 用户的反馈列表，分页字段与 getRelateMeMessage 相同 */
    @FormUrlEncoded
    @POST("/admin/queryProposalList.go")
    Single<NetRes<PageResultsModel<Record>>> getMsgByPage(@Field("cuserid") String userId
            , @Field("pageSize") int pageSize, @Field("currentPage") int currentPage);

    //-----------------------------优惠券---------------------------------//

    /** 用户的优惠券：未使用、已使用、已过期 */
    @POST("/api/vipticketcode/queryUserCoupon")
    Single<NetRes<UserCoupon>> getUserCoupon();

    /** 可领取的优惠券和领取用的 tokenSign */
    @POST("/api/vipticketcode/queryCouponType")
    Single<NetRes<CouponTypeBean>> getCouponType();

    /** 领取一张优惠券 */
    @FormUrlEncoded
    @POST("/api/vipticketcode/sendToUser")
    Single<NetRes> sendToUser(@Field("couponId") String couponId, @Field("tokenSign") String tokenSign);

    //-----------------------------记账树---------------------------------//

    @POST("/api/useracct/query_userAcctInfo")
    Single<NetRes<UserAcctInfo>> queryUserAcctInfo();

    /**
     * A parameterless POST that returns a list of AccountRank.
     */
    @POST("/api/useracct/query_rankInfo")
    Single<NetRes<List<AccountRank>>> queryRankInfo();

    /**
     * A parameterless POST whose TaskInfo list supplies the type values that reportTask takes.
     */
    @POST("/api/useracct/query_tasksInfo")
    Single<NetRes<List<TaskInfo>>> queryTasksInfo();

    /** 上报完成了记账树的任务（type 同 TaskInfo.type，0 为首次种下种子），回答奖励 */
    @FormUrlEncoded
    @POST("/api/useracct/report_task")
    Single<NetRes<com.lormevio.accounting.net.data.TaskRewardData>> reportTask(@Field("type") int type);

    /** 上报挑战进度：完成的挑战类型，逗号分隔 */
    @FormUrlEncoded
    @POST("/api/useracct/upload_challenge")
    Single<NetRes> upLoadChallengeData(@Field("types") String types);

    //-----------------------------理财课程---------------------------------//

    @FormUrlEncoded
    @POST("/api/course/queryCourseList")
    Single<NetRes<List<CourseListBean>>> getCourseList(@Field("currentPage") int currentPage
            , @Field("pageSize") int pageSize);

    /**
     * Same paging field names and order as getCourseList.
     */
    @FormUrlEncoded
    @POST("/api/course/queryPurchaseCourseList")
    Single<NetRes<List<CourseListBean>>> getPurchaseCourseList(@Field("currentPage") int currentPage
            , @Field("pageSize") int pageSize);

    /**
     * Same paging fields again, but the reply is parsed into PurchaseCourseOrderBean items.
     */
    @FormUrlEncoded
    @POST("/api/course/queryPurchaseOrderList")
    Single<NetRes<List<PurchaseCourseOrderBean>>> getPurchaseCourseOrderList(@Field("currentPage") int currentPage
            , @Field("pageSize") int pageSize);

    /** 一门课程的章节 */
    @FormUrlEncoded
    @POST("/api/course/queryCourseDetail")
    Single<NetRes<CourseDetailBean>> getCourseListBean(@Field("id") String id);

    /** 一节课的播放地址 */
    @FormUrlEncoded
    @POST("/api/course/queryCourseFileUrl")
    Single<NetRes<CourseUrlBeam>> getCourseFileUrl(@Field("id") String id);

    //-----------------------------邀请好友---------------------------------//

    /** 邀请码和分享链接，body 为 JZApp.getBodyMap() 的 Json */
    @POST("/api/invitation/getInviteInfo")
    Single<NetRes<Inviteinfo>> getInviteInfo(@Body RequestBody body);

    /** 邀请到的用户，body 另带 pageNo、pageSize */
    @POST("/api/invitation/getInviteUserList")
    Single<NetRes<InviteUserData>> getInviteUserList(@Body RequestBody body);

    //-----------------------------快捷开关---------------------------------//

    /** 保存用户的快捷开关（body 里的 switchMap） */
    @POST("/api/user/saveUserSwitch")
    Single<NetRes> SaveUserSwitch(@Body RequestBody body);

    /**
     * 房贷车贷账户：请求体为当前用户、贷款 hcLoan 和资金账户 fundInfo（注销另带 appendBalance）
     */
    @POST("/api/hcLoan/add")
    Single<NetRes<HouseCarBean>> createHcFund(@Body RequestBody body);

    /**
     * Same raw-body shape and HouseCarBean result as createHcFund, posted to the edit path.
     */
    @POST("/api/hcLoan/edit")
    Single<NetRes<HouseCarBean>> editHcFund(@Body RequestBody body);

    /**
     * Same body and result types as the other hcLoan calls.
     */
    @POST("/api/hcLoan/delete")
    Single<NetRes<HouseCarBean>> delHcFund(@Body RequestBody body);

    /**
     * Same body and result types; per the comment above createHcFund, this body also carries
     * appendBalance.
     */
    @POST("/api/hcLoan/logout")
    Single<NetRes<HouseCarBean>> logoutHcFund(@Body RequestBody body);
}
