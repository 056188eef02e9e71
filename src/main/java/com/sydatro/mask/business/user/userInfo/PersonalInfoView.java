/*
 * Contract for a screen showing one PersonalInfo, with loading, message and error callbacks around
 * it.
 */
package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.user.api.entity.PersonalInfo;

public interface PersonalInfoView {

    void showLoading();

    void showPersonalInfo(PersonalInfo personalInfo);

    void showMessage(String msg);

    void hideLoading();

    void showError(String msg);
}
