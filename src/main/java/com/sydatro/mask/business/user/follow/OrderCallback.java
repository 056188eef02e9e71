package com.sydatro.mask.business.user.follow;

import com.sydatro.mask.business.user.api.entity.Order;

/**
 * Two success forms, an Order or a result string. Both report isChat.
 */
public interface OrderCallback {
    void onSuccess(Order order, boolean isChat);

    void onFailed(String error);

    void onSuccess(String result, boolean isChat);

    void onCancel();

    void onNetError();
}
