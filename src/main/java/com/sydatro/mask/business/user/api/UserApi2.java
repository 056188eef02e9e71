package com.sydatro.mask.business.user.api;

import com.sydatro.mask.basic.RequestParams;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.netWork.NetworkConstants;
import com.sydatro.mask.basic.netWork.cache.CacheCallback;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.location.LocationInfo;
import com.sydatro.mask.business.user.CurrentUser;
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
import com.sydatro.mask.business.user.api.service.UserApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * User related api
 */
public final class UserApi2 extends RequestParams {
    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the Retrofit service
     * proxy, only on the first read of ServiceHolder.service. Class initialization runs once, so
     * every request shares one proxy.
     */
    private static final class ServiceHolder {
        private static final UserApi service = ApiClientHolder.getRetrofit().create(UserApi.class);
    }

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static UserApi2 instance;

    public static UserApi2 getInstance() {
        if (instance == null) {
            instance = new UserApi2();
        }
        return instance;
    }

    /**
     * Load self-info and store it as the current user on success
     *
     * @param callback Callback for api request
     */
    public void loadSelfInfo(final ApiCallback<RespUserInfo> callback) {
        // The query map from create() is sent with no extra keys, because the server identifies
        // the caller from it.
        ServiceHolder.service.getMyInfo(create()).enqueue(new Callback<RespUserInfo>() {
            @Override
            public void onResponse(Call<RespUserInfo> call, Response<RespUserInfo> response) {
                // Retrofit's body() is null for a non-2xx reply or an empty body, so it is checked
                // before getCode(). Only code 0 replaces the stored current user.
                if (response.body() != null && response.body().getCode() == 0) {
                    CurrentUser.saveUser(response.body().getData());
                }
                // The caller always receives the body, even when it is null or carries a non-zero
                // code. It has to repeat the code check before trusting the data.
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespUserInfo> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Complete register info
     *
     * @param gender         gender
     * @param avatar         avatar url
     * @param nickname       nickname
     * @param profession     profession
     * @param height         height
     * @param weight         weight
     * @param datingPrograms dating programs
     * @param datingRange    dating range
     * @param birthDay       birth day
     * @param annualIncome   annual income
     * @param location       current location
     * @param callback       Callback for api request
     */
    public void completeRegister(final int gender, final String avatar, final String nickname,
                                 final int profession, final String height, final String weight, final List<Integer> datingPrograms, final String datingRange, final String birthDay, final String annualIncome, final LocationInfo location, final ApiCallback<BaseResponse> callback) {
        // completeRegister sends only the fields that carry a value. Gender is always sent, and
        // every other field stays unset when it is empty, null or not positive.
        ReqCompleteRegister params = new ReqCompleteRegister();
        // setNetworkConfig fills the base request fields first, and the profile fields are added
        // after it.
        setNetworkConfig(params);
        params.setGender(gender);
        if (StringUtil.isNotEmpty(avatar)) {
            params.setAvatar(avatar);
        }
        if (StringUtil.isNotEmpty(nickname)) {
            params.setNickname(nickname);
        }
        // Zero or a negative profession means "not chosen" and leaves the field unset.
        if (profession > 0) {
            params.setProfession(profession);
        }
        if (StringUtil.isNotEmpty(height)) {
            params.setHeight(height);
        }
        if (StringUtil.isNotEmpty(weight)) {
            params.setWeight(weight);
        }
        // A null or empty list leaves datingPrograms unset instead of sending an empty list.
        if (datingPrograms != null && datingPrograms.size() > 0) {
            params.setDatingPrograms(datingPrograms);
        }
        if (StringUtil.isNotEmpty(datingRange)) {
            params.setDatingRange(datingRange);
        }
        if (StringUtil.isNotEmpty(birthDay)) {
            params.setBirthday(birthDay);
        }
        if (StringUtil.isNotEmpty(annualIncome)) {
            params.setAnnualIncome(annualIncome);
        }

        // Longitude, latitude and city are set together from one LocationInfo. A null location
        // leaves all three unset.
        if (location != null) {
            params.setLongitude(location.getLongitude());
            params.setLatitude(location.getLatitude());
            params.setCity(location.getCity());
        }
        ServiceHolder.service.completeRegister(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface of updating the user's personal information
     *
     * @param profession     Profession
     * @param datingPrograms Dating program
     * @param datingRange    Dating range
     * @param height         Height
     * @param weight         Weight
     * @param bust           Bust
     * @param appearance     appearance
     * @param qq             qq number
     * @param wechat         wechat
     * @param introduction   Self-introduction
     * @param annualIncome   annual income
     * @param birthday       birthday
     * @param nickName       nickName
     * @param callback       Callback for api request
     */
    public void updateInfo(final int profession, final List<Integer> datingPrograms, final String datingRange, final String height, final String weight, final String bust, int appearance, final String qq, final String wechat, final String introduction, final String annualIncome, final String birthday, final String nickName, final ApiCallback<BaseResponse> callback) {
        ReqUpdateInfo params = new ReqUpdateInfo();
        setNetworkConfig(params);
        // Unlike completeRegister, this sends profession, appearance and every string field as
        // given, including null or empty values. Only datingPrograms is skipped when null or
        // empty.
        params.setProfession(profession);
        if (datingPrograms != null && datingPrograms.size() > 0) {
            params.setDatingPrograms(datingPrograms);
        }

        params.setDatingRange(datingRange);
        params.setHeight(height);
        params.setWeight(weight);
        params.setBust(bust);
        params.setAppearance(appearance);
        params.setQq(qq);
        params.setWechat(wechat);
        params.setIntroduction(introduction);
        params.setAnnualIncome(annualIncome);
        params.setBirthday(birthday);
        params.setNickName(nickName);

        ServiceHolder.service.updateInfo(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Load other user's info
     *
     * @param userId   UserId
     * @param callback Callback for api request
     */
    public void loadOtherUserInfo(String userId, final ApiCallback<RespUserInfo> callback) {
        String cacheKey = "v1/account/info/others" + userId;
        Map<String, Object> params = create();
        params.put("userId", userId);
        ServiceHolder.service.getOthersInfo(params).enqueue(new Callback<RespUserInfo>() {
            @Override
            public void onResponse(Call<RespUserInfo> call, Response<RespUserInfo> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespUserInfo> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Load the detail of another user
     *
     * @param userId   UserId
     * @param callback Callback for api request
     */
    public void loadUserDetail(final String userId, final ApiCallback<RespUserInfo> callback) {
        Map<String, Object> params = create();
        params.put("userId", userId);
        ServiceHolder.service.getInfoCard(params).enqueue(new Callback<RespUserInfo>() {
            @Override
            public void onResponse(Call<RespUserInfo> call, Response<RespUserInfo> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespUserInfo> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Load a user's sns account information
     *
     * @param userId   UserId
     * @param callback Callback for api request
     */
    public void loadSnsInfo(final String userId, final ApiCallback<RespSnsInfo> callback) {
        Map<String, Object> params = create();
        params.put("userId", userId);
        ServiceHolder.service.getSnsInfo(params).enqueue(new Callback<RespSnsInfo>() {
            @Override
            public void onResponse(Call<RespSnsInfo> call, Response<RespSnsInfo> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespSnsInfo> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface of reporting the user
     *
     * @param userId   UserId
     * @param reason   Reason for reporting
     * @param callback Callback for api request
     */
    public void reportUser(final String userId, final String reason, final ApiCallback<BaseResponse> callback) {
        ReqReport params = new ReqReport();
        params.setUserId(userId);
        params.setReason(reason);
        ServiceHolder.service.report(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }


    /**
     * Interface of deleting dating wish
     *
     * @param id       id of dating wish
     * @param callback Callback for api request
     */
    public void deleteWish(final String id, final ApiCallback<BaseResponse> callback) {
        ReqDeleteWish params = new ReqDeleteWish();
        setNetworkConfig(params);
        params.setId(id);
        ServiceHolder.service.deleteDatingWish(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The wish id is passed back as the second argument, so a caller running several
                // deletes can tell which wish the result belongs to.
                callback.onResult(response.body(), id);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Load the user's own dating wish list
     *
     * @param callback Callback for api request
     */
    public void loadMyWishes(final ApiCallback<RespWishList> callback) {
        Map<String, Object> params = create();
        // This is a fixed key with no user id in it. Both onSuccess and onResponse below forward
        // to onResult with the same arguments, so the caller cannot tell which path delivered the
        // data.
        String cacheKey = "v1/account/datingWish/mine";

        ServiceHolder.service.getMyDatingWishes(params).enqueueWithCache(cacheKey, new CacheCallback<RespWishList>() {
            @Override
            public void onSuccess(Call<RespWishList> call, Response<RespWishList> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onResponse(Call<RespWishList> call, Response<RespWishList> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespWishList> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Interface for adding a dating wish
     *
     * @param presentCode   present code, sent only when positive
     * @param datingProgram dating program, sent only when positive
     * @param callback      Callback for api request
     */
    public void addWish(final int presentCode, final int datingProgram, final ApiCallback<BaseResponse> callback) {
        ReqAddWish params = new ReqAddWish();
        setNetworkConfig(params);
        // A code of zero or below is treated as absent, and the field is left unset. The same
        // applies to datingProgram below.
        if (presentCode > 0) {
            params.setPresentCode(presentCode);
        }
        if (datingProgram > 0) {
            params.setDatingProgram(datingProgram);
        }

        ServiceHolder.service.addDatingWish(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface of personal information privacy settings
     *
     * @param snsAccount         sns account visibility
     * @param locationVisibility location visibility
     * @param callback           Callback for api request
     */
    public void updateSetting(final int snsAccount, final int locationVisibility, final ApiCallback<BaseResponse> callback) {
        ReqUpdateSetting params = new ReqUpdateSetting();
        setNetworkConfig(params);
        // Both privacy values are always sent, and their order does not matter.
        params.setLocationVisibility(locationVisibility);
        params.setSnsAccount(snsAccount);

        ServiceHolder.service.updatePrivacySetting(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Interface for obtaining self-photo albums
     *
     * @param callback Callback for api request
     */
    public void loadMyAlbum(final ApiCallback<RespAlbum> callback) {
        Map<String, Object> params = create();
        String cacheKey = "v1/account/photoAlbum/mine";
        ServiceHolder.service.getMyAlbum(params).enqueueWithCache(cacheKey, new CacheCallback<RespAlbum>() {
            @Override
            public void onSuccess(Call<RespAlbum> call, Response<RespAlbum> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onResponse(Call<RespAlbum> call, Response<RespAlbum> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespAlbum> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface of updating the user's own photo album
     *
     * @param photoUrl Photo url
     * @param index    Photo index
     * @param albumId  album id of photo
     * @param removed  Whether to delete the photo
     * @param callback Callback for api request
     */
    public void uploadAlbum(String photoUrl, final int index, final String albumId, final boolean removed, final ApiCallback<BaseResponse> callback) {
        // One request type serves both setting and deleting an album photo. The removed flag, sent
        // with the url, id and index, decides which.
        ReqUploadAlbum params = new ReqUploadAlbum();
        setNetworkConfig(params);
        params.setUrl(photoUrl);
        params.setId(albumId);
        params.setIndex(index);
        params.setRemoved(removed);

        ServiceHolder.service.uploadAlbum(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Interface to update the user's video
     *
     * @param videoUrl video url
     * @param callback Callback for api request
     */
    public void uploadVideo(String videoUrl, final ApiCallback<BaseResponse> callback) {
        ReqUploadVideo params = new ReqUploadVideo();
        setNetworkConfig(params);
        params.setVideoUrl(videoUrl);
        ServiceHolder.service.uploadVideo(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Send a request that carries only the base parameters
     *
     * @param callback Callback for api request
     */
    public void sendBasicRequest(final ApiCallback<BaseResponse> callback) {
        // The request carries only what setNetworkConfig fills in, and it goes to the service's
        // logout endpoint.
        NetworkConstants params = new NetworkConstants();
        setNetworkConfig(params);
        ServiceHolder.service.logout(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Interface to load user sig
     *
     * @param userId   user id
     * @param callback Callback for api request
     */
    public void loadUserSig(String userId, final ApiCallback<RespUserSig> callback) {
        Map<String, Object> params = create();
        params.put("userId", userId);
        ServiceHolder.service.getChatSig(params).enqueue(new Callback<RespUserSig>() {
            @Override
            public void onResponse(Call<RespUserSig> call, Response<RespUserSig> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespUserSig> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Interface for following
     *
     * @param userId   UserId
     * @param callback Callback for api request
     */
    public void followUser(final String userId, final ApiCallback<BaseResponse> callback) {
        ReqFollow params = new ReqFollow();
        params.setUserId(userId);
        ServiceHolder.service.follow(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The followed userId is echoed as the second argument, so list UIs can update the
                // matching row.
                callback.onResult(response.body(), userId);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Interface for unfollowing
     *
     * @param userIds  userIds of who will be unfollowed
     * @param callback Callback for api request
     */
    public void cancelFollow(final List<String> userIds, final ApiCallback<BaseResponse> callback) {
        ReqCancelFollow params = new ReqCancelFollow();
        params.setUserIdList(userIds);
        ServiceHolder.service.cancelFollow(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The same list instance that was sent is handed back. Changes made to it after
                // this call will show in the callback.
                callback.onResult(response.body(), userIds);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Upload current location info
     *
     * @param city      current city
     * @param longitude current longitude
     * @param latitude  current latitude
     * @param callback  not invoked
     */
    public void updateLocation(String city, String longitude, String latitude, final ApiCallback<BaseResponse> callback) {
        // Fire and forget: the reply and any failure are ignored, and the callback parameter is
        // never used.
        ReqLocation params = new ReqLocation();
        params.setCity(city);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        ServiceHolder.service.uploadLocation(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // do nothing
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // do nothing
            }
        });
    }

    /**
     * Query target user relation
     *
     * @param targetId Target user id
     * @param callback Callback after api request
     */
    public void queryTargetRelation(String targetId, final ApiCallback<BaseResponse> callback) {
        Map<String, Object> params = create();
        // This endpoint takes the id under "targetId", not "userId".
        params.put("targetId", targetId);
        ServiceHolder.service.getChatUserIdentifier(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Load following list
     *
     * @param useCache whether to use the cache, passed back with the result
     * @param pageSize pageSize for pagination
     * @param lastId   lastId for pagination
     * @param callback Callback for api request
     */
    public void loadFollowing(final boolean useCache, int pageSize, String lastId, final ApiCallback<RespUserList> callback) {

        // The key does not include lastId or pageSize, so every page of the following list maps to
        // this one key.
        String cacheKey = "v1/account/following";
        Map<String, Object> params = create();
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        // useCache is passed to enqueueWithCache and also echoed as the second onResult argument.
        // That lets the caller see whether the request was made with the cache enabled.
        ServiceHolder.service.getFollowing(params).enqueueWithCache(useCache, cacheKey, new CacheCallback<RespUserList>() {
            @Override
            public void onSuccess(Call<RespUserList> call, Response<RespUserList> response) {
                callback.onResult(response.body(), useCache);
            }

            @Override
            public void onResponse(Call<RespUserList> call, Response<RespUserList> response) {
                callback.onResult(response.body(), useCache);
            }

            @Override
            public void onFailure(Call<RespUserList> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * load personal information privacy settings
     *
     * @param callback Callback for api request
     */
    public void loadPersonalInfo(final ApiCallback<RespPersonalInfo> callback) {
        ServiceHolder.service.getPrivacy(create()).enqueue(new Callback<RespPersonalInfo>() {
            @Override
            public void onResponse(Call<RespPersonalInfo> call, Response<RespPersonalInfo> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespPersonalInfo> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Load user list
     *
     * @param callback Callback for api request
     */
    public void loadFollowers(final ApiCallback<RespUserList> callback) {
        // The request goes to the service's getRecommends endpoint, with only the base parameters
        // from create().
        ServiceHolder.service.getRecommends(create()).enqueue(new Callback<RespUserList>() {
            @Override
            public void onResponse(Call<RespUserList> call, Response<RespUserList> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespUserList> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Greet users
     *
     * @param userIds  userIds to greet
     * @param callback Callback for api request
     */
    public void greetUsers(List<String> userIds, final ApiCallback<BaseResponse> callback) {
        ReqGreet params = new ReqGreet();
        params.setUserIdList(userIds);
        ServiceHolder.service.greet(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface to submit user feedback
     *
     * @param content  Feedback content description
     * @param pictrue  Feedback picture
     * @param callback Callback for api request
     */
    public void submitFeedback(final String content, final String pictrue, final ApiCallback<BaseResponse> callback) {
        ReqFeedback params = new ReqFeedback();
        params.setContent(content);
        params.setPictrue(pictrue);
        ServiceHolder.service.sendFeedback(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface of adding user to your blacklist
     *
     * @param userId   UserId of the person to blacklist
     * @param callback Callback for api request
     */
    public void addBlackList(final String userId, final ApiCallback<BaseResponse> callback) {
        // The blacklist request takes a list, so the single userId is wrapped in a one-element
        // list.
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        ReqBlackList req = new ReqBlackList();
        req.setUserIdList(ids);
        ServiceHolder.service.block(req).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface of removing user from your blacklist
     *
     * @param userId   UserId of the person to remove from the blacklist
     * @param callback Callback for api request
     */
    public void removeBlackList(final String userId, final ApiCallback<BaseResponse> callback) {

        // The list is built the same way as in addBlackList, and the request goes to unblock
        // instead of block.
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        ReqBlackList req = new ReqBlackList();
        req.setUserIdList(ids);
        ServiceHolder.service.unblock(req).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The interface for user applying for dating
     *
     * @param userId         The user for dating
     * @param datingWishId   dating wish id
     * @param datingPrograms dating programs
     * @param datingCity     dating city
     * @param datingTime     dating Time
     * @param callback       Callback for api request
     */
    public void applyDate(final String userId, final String datingWishId, final List<Integer> datingPrograms, final String datingCity, final long datingTime, final ApiCallback<BaseResponse> callback) {
        ReqSignUpDate params = new ReqSignUpDate();
        params.setUserId(userId);
        params.setDatingWishId(datingWishId);
        // datingPrograms is set as given, with no null or empty check, unlike completeRegister and
        // updateInfo.
        params.setDatingPrograms(datingPrograms);
        params.setDatingCity(datingCity);
        params.setDatingTime(datingTime);

        ServiceHolder.service.enrollDatingWish(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Load chat count
     *
     * @param type     Type identifier, passed back with the result
     * @param callback Callback for api request
     */
    public void loadChatCount(final int type, final ApiCallback<RespSnsChatCount> callback) {
        // type is not sent to the server. It is only returned as the second onResult argument, so
        // one callback can serve several callers.
        ServiceHolder.service.getDailyUnlockNumber(create()).enqueue(new Callback<RespSnsChatCount>() {
            @Override
            public void onResponse(Call<RespSnsChatCount> call, Response<RespSnsChatCount> response) {
                callback.onResult(response.body(), type);
            }

            @Override
            public void onFailure(Call<RespSnsChatCount> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

}
