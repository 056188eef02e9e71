/*
 * Outcomes of following or unfollowing a user id, with a shared network-error case.
 */
package com.sydatro.mask.business.user.follow;

public interface FollowCallback {
    void onFollowSucc(String uid);

    void onFollowFailed(String msg);

    void onCancelFollowSucc(String uid);

    void onCancelFollowFailed(String msg);

    void onNetError();
}
