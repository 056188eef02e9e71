/*
 * Contract for the purchase screen: membership and pay-channel lists, the created order, the
 * payment outcome as order info or failure text, query failures, and general messages and errors.
 */
package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.user.api.entity.MemberShip;
import com.sydatro.mask.business.user.api.entity.Order;
import com.sydatro.mask.business.user.api.entity.PayChannel;

import java.util.List;

/**
 * 商品中心View
 */
public interface PurchaseView {
    void showMessage3(String msg);

    void showMemberships(List<MemberShip> list);

    void hideLoading();
    void showError(String msg);

    void showPayChannels(List<PayChannel> list);

    void onOrderCreated(Order order);

    void onPayFailed(String msg);

    void onPaySuccess(String orderInfo);

    void onQueryFailed(String msg);

}
