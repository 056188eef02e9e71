package com.sydatro.mask.business.user.follow;

import com.sydatro.mask.business.user.api.entity.Order;

/**
 * Two success forms, an Order or a result string. Both report viaWeChat.
 */
public interface OrderCallback {
    void onSuccess(Order order, boolean viaWeChat);

    void onFailed(String error);

    void onSuccess(String result, boolean viaWeChat);

    void onCancel();

    void onNetError();
}
