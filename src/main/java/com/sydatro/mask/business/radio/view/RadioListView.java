/*
 * Callbacks RadioListPresenter uses to show a page of broadcasts, an error or a network failure.
 */
package com.sydatro.mask.business.radio.view;

import com.sydatro.mask.business.radio.api.entity.Radio;

import java.util.List;

public interface RadioListView {

    void showRadioList(List<Radio> list, boolean isFirstPage);

    void showErrorMessage(String message);

    void onNetworkError();
}
