/*
 * Follows and unfollows users through UserApi2 and reports to a FollowCallback. On success, the
 * affected id is read from the args object of onResult, not from the method parameter. For follow
 * it is a String, and for unfollow it is the first element of a list. A successful follow also
 * posts an IntHolder(100) on the default EventBus for any subscriber of that type.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.values.IntHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.follow.FollowCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FollowPresenter extends SoftRefHolder<FollowCallback> {
    public FollowPresenter(FollowCallback referent) {
        super(referent);
    }

    public void follow(String userId) {
        UserApi2.getInstance().followUser(userId, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                FollowCallback callback = referent.get();
                if (entity.getCode() == 0) {
                    // args is cast to String and given to onFollowSucc. The callback is notified
                    // before the event is posted.
                    callback.onFollowSucc((String) args);
                    // Posted only for code 0 and only by follow. Unfollow posts nothing.
                    EventBus.getDefault().post(new IntHolder(100));
                } else {
                    callback.onFollowFailed(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                FollowCallback callback = referent.get();
                // Both requests report failure through the same onNetError, so the callback can't
                // tell which one failed.
                callback.onNetError();
            }
        });
    }

    public void unfollow(String userId) {
        // cancelFollow takes a list, so the single id is wrapped: unfollow("7") sends the list
        // ["7"].
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        UserApi2.getInstance().cancelFollow(ids, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                FollowCallback callback = referent.get();
                if (entity.getCode() == 0) {
                    // args is cast to List<String>, and only its first element reaches
                    // onCancelFollowSucc.
                    callback.onCancelFollowSucc(((List<String>)args).get(0));
                } else {
                    callback.onCancelFollowFailed(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                FollowCallback callback = referent.get();
                callback.onNetError();
            }
        });
    }
}
