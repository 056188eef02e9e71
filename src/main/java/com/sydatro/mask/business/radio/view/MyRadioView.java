/*
 * Callbacks MyRadioPresenter uses for the user's own broadcasts: the list, errors, network
 * failure, deleting one and short messages.
 */
package com.sydatro.mask.business.radio.view;

import com.sydatro.mask.business.radio.api.entity.Radio;

import java.util.List;

public interface MyRadioView {

    void showRadioList(List<Radio> list);

    void showErrorMessage(String message);

    void onNetworkError();

    void removeRadio(String radioId);

    void showToast(String message);
}
