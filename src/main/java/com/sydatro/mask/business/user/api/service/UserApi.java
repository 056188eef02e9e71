/*
 * Retrofit interface for the signed-in user's account, social, chat, privacy, location and dating
 * wish requests. Writes are POSTs whose body is a request bean, while reads are GETs that take a
 * query map and return a typed response; calls whose reply needs only a status use BaseResponse.
 * Three reads, the following list, the own album and the own dating wishes, return CacheableCall
 * instead of Call. Several reads share a reply type: RespUserInfo serves own info, others' info
 * and the card, and RespUserList serves both recommendations and following.
 */
package com.sydatro.mask.business.user.api.service;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.netWork.NetworkConstants;
import com.sydatro.mask.basic.netWork.cache.CacheableCall;
import com.sydatro.mask.business.user.api.bean.ReqAddWish;
import com.sydatro.mask.business.user.api.bean.ReqBlackList;
import com.sydatro.mask.business.user.api.bean.ReqCancelFollow;
import com.sydatro.mask.business.user.api.bean.ReqCompleteRegister;
import com.sydatro.mask.business.user.api.bean.ReqDeleteWish;
import com.sydatro.mask.business.user.api.bean.ReqFeedback;
import com.sydatro.mask.business.user.api.bean.ReqFollow;
import com.sydatro.mask.business.user.api.bean.ReqGreet;
import com.sydatro.mask.business.user.api.bean.ReqLocation;
import com.sydatro.mask.business.user.api.bean.ReqReport;
import com.sydatro.mask.business.user.api.bean.ReqSignUpDate;
import com.sydatro.mask.business.user.api.bean.ReqUpdateInfo;
import com.sydatro.mask.business.user.api.bean.ReqUpdateSetting;
import com.sydatro.mask.business.user.api.bean.ReqUploadAlbum;
import com.sydatro.mask.business.user.api.bean.ReqUploadVideo;
import com.sydatro.mask.business.user.api.bean.RespAlbum;
import com.sydatro.mask.business.user.api.bean.RespPersonalInfo;
import com.sydatro.mask.business.user.api.bean.RespSnsChatCount;
import com.sydatro.mask.business.user.api.bean.RespSnsInfo;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.api.bean.RespUserList;
import com.sydatro.mask.business.user.api.bean.RespUserSig;
import com.sydatro.mask.business.user.api.bean.RespWishList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * logout posts a bare NetworkConstants, the base class of beans such as ReqAddWish and
 * ReqFeedback, so any of them would type-check there. block and unblock take the same ReqBlackList
 * and differ only by path. The dating wish writes each have their own bean: ReqAddWish to add,
 * ReqDeleteWish with the wish id to delete, ReqSignUpDate to enroll. Query maps are sent as given,
 * so keys and value types must match what each endpoint expects, and a null key or value makes
 * Retrofit throw when the request is built.
 */
public interface UserApi {

    //退出登录
    @POST("v1/account/logout")
    Call<BaseResponse> logout(@Body NetworkConstants constants);

    //用户举报
    @POST("v1/account/report")
    Call<BaseResponse> report(@Body ReqReport report);

    //意见反馈
    @POST("v1/system/feedback")
    Call<BaseResponse> sendFeedback(@Body ReqFeedback report);

    //获取推荐用户列表
    @GET("v1/account/recommends")
    Call<RespUserList> getRecommends(@QueryMap Map<String, Object> maps);

    //关注用户
    @POST("v1/account/follow")
    Call<BaseResponse> follow(@Body ReqFollow reqFollow);

    //取消关注
    @POST("v1/account/follow/cancel")
    Call<BaseResponse> cancelFollow(@Body ReqCancelFollow cancelFollow);

    //获取关注列表
    @GET("v1/account/following")
    CacheableCall<RespUserList> getFollowing(@QueryMap Map<String, Object> maps);

    //拉黑
    @POST("v1/account/block")
    Call<BaseResponse> block(@Body ReqBlackList reqBlackList);

    //解除拉黑
    @POST("v1/account/unblock")
    Call<BaseResponse> unblock(@Body ReqBlackList reqFollow);

    //更新个人信息
    @POST("v1/account/info/update")
    Call<BaseResponse> updateInfo(@Body ReqUpdateInfo reqUpdateInfo);

    //获取个人自己信息
    @GET("v1/account/info/mine")
    Call<RespUserInfo> getMyInfo(@QueryMap Map<String, Object> map);

    //获取其他用户信息
    @GET("v1/account/info/others")
    Call<RespUserInfo> getOthersInfo(@QueryMap Map<String, Object> map);

    //获取用户名片
    @GET("v1/account/info/card")
    Call<RespUserInfo> getInfoCard(@QueryMap Map<String, Object> map);

    //完成注册
    @POST("v1/account/register/finish")
    Call<BaseResponse> completeRegister(@Body ReqCompleteRegister completeRegister);

    //上传相册
    @POST("v1/account/photoAlbum/upload")
    Call<BaseResponse> uploadAlbum(@Body ReqUploadAlbum uploadAlbum);

    //上传视频
    @POST("v1/account/info/uploadVideo")
    Call<BaseResponse> uploadVideo(@Body ReqUploadVideo uploadVideo);

    //获取登录im的 sig
    @GET("v1/chat/sig")
    Call<RespUserSig> getChatSig(@QueryMap Map<String, Object> map);

    //获取im 的 userId
    @GET("v1/chat/userIdentifier")
    Call<BaseResponse> getChatUserIdentifier(@QueryMap Map<String, Object> map);

    //获取 sns 信息
    @GET("v1/account/snsInfo")
    Call<RespSnsInfo> getSnsInfo(@QueryMap Map<String, Object> map);

    //获取个人剩余可解锁聊天次数
    @GET("v1/account/dailyUnlockNumber")
    Call<RespSnsChatCount> getDailyUnlockNumber(@QueryMap Map<String, Object> map);

    //打招呼
    @POST("v1/account/greeting")
    Call<BaseResponse> greet(@Body ReqGreet reqGreet);

    //获取我的相册
    @GET("v1/account/photoAlbum/mine")
    CacheableCall<RespAlbum> getMyAlbum(@QueryMap Map<String, Object> map);

    //更新个人隐私信息
    @POST("v1/account/privacy/update")
    Call<BaseResponse> updatePrivacySetting(@Body ReqUpdateSetting reqUpdateSetting);

    //查询个人隐私设置
    @GET("v1/account/privacy")
    Call<RespPersonalInfo> getPrivacy(@QueryMap Map<String, Object> map);

    //上传位置
    @POST("v1/system/uploadLocation")
    Call<BaseResponse> uploadLocation(@Body ReqLocation uploadLocation);

    //添加约会心愿单
    @POST("v1/account/datingWish/add")
    Call<BaseResponse> addDatingWish(@Body ReqAddWish reqAddWish);

    //删除约会心愿单
    @POST("v1/account/datingWish/delete")
    Call<BaseResponse> deleteDatingWish(@Body ReqDeleteWish reqDeleteWish);

    //报名约会心愿单
    @POST("v1/account/datingWish/enroll")
    Call<BaseResponse> enrollDatingWish(@Body ReqSignUpDate reqSignUpDate);

    //获取我的约会心愿单列表
    @GET("v1/account/datingWish/mine")
    CacheableCall<RespWishList> getMyDatingWishes(@QueryMap Map<String, Object> map);
}
