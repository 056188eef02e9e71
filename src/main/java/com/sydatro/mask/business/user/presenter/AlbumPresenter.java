/*
 * Loads the user's album and uploads single photos through UserApi2, passing each outcome to a
 * PhotoView. Both requests follow one pattern: checkResponse gates the callback, code 0 is
 * success, other codes pass on the server message, and a network failure only hides the loading
 * indicator.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespAlbum;
import com.sydatro.mask.business.user.userInfo.PhotoView;

public class AlbumPresenter extends SoftRefHolder<PhotoView> {

    /**
     * The view is held by SoftRefHolder and read back through referent inside the callbacks.
     */
    public AlbumPresenter(PhotoView obj) {
        super(obj);
    }

    public void loadAlbum() {
        UserApi2.getInstance().loadMyAlbum(new ApiCallback<RespAlbum>() {
            @Override
            public void onResult(RespAlbum obj, Object tag) {
                if(checkResponse(obj)) {
                    PhotoView photoView = referent.get();
                    // On code 0 getData goes straight to showPhotos; otherwise showError gets the
                    // reply's message.
                    if(obj.getCode() == 0) {
                        photoView.showPhotos(obj.getData());
                    } else {
                        photoView.showError(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed request has no response, so null is passed to checkResponse.
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }

    /**
     * Note the order in the call below: index comes before albumId, unlike this method's parameters.
     */
    public void uploadPhoto(String photoUrl, String albumId, int index, boolean removed) {
        // The arguments are forwarded without checks, so any validation of index or photoUrl has
        // to happen in the caller.
        UserApi2.getInstance().uploadAlbum(photoUrl, index, albumId, removed, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, Object tag) {
                if(checkResponse(obj)) {
                    PhotoView photoView = referent.get();
                    // Success only calls showLoading; nothing from the reply beyond its code is
                    // read.
                    if(obj.getCode() == 0) {
                        photoView.showLoading();
                    } else {
                        photoView.showMessage(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }
}
