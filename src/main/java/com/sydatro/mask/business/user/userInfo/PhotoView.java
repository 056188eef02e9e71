/*
 * Contract for a photo list screen: loading state, the list of Photo items, messages and errors.
 */
package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.user.api.entity.Photo;

import java.util.List;

public interface PhotoView {
    void showLoading();

    void showPhotos(List<Photo> photos);

    void showMessage(String msg);

    void hideLoading();

    void showError(String msg);
}
