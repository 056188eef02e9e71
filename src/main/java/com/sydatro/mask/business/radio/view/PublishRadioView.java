/*
 * Outcomes PublishRadioPresenter reports after a publish attempt.
 */
package com.sydatro.mask.business.radio.view;

public interface PublishRadioView {

    void onPublishSuccess();

    void onPublishError(String error);

    void onNetworkError();
}
