/*
 * Outcomes of a member action: success, failure, cancel, finish or network error.
 */
package com.sydatro.mask.business.user.follow;

public interface MemberActionCallback {
    void onSuccess();

    void onFailed();

    void onCancel();

    void onFinish();

    void onNetError();
}
