/*
 * Sends the profile completion form to UserApi2.completeRegister and tells a UserInfoView how it
 * went. Code 0 makes the view reload its data, and other codes show the server's message through
 * showMessage2.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.util.location.LocationInfo;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.UserInfoView;

import java.util.List;

public class ProfilePresenter extends SoftRefHolder<UserInfoView> {
    public ProfilePresenter(UserInfoView referent) {
        super(referent);
    }

    /**
     * Every value goes to completeRegister in the same order, as the view supplied it. heightCode
     * is an int, weight and bust are strings, and appearance is a list of ints.
     */
    public void saveProfile(int professionCode, String programCodes, String datingRegionCodes,
                            int heightCode, String weightCode, String bustCode, List<Integer> appearanceCodes,
                            String qq, String wechat, String introduction, LocationInfo locationInfo) {
        UserApi2.getInstance().completeRegister(professionCode, programCodes, datingRegionCodes,
                heightCode, weightCode, bustCode, appearanceCodes, qq, wechat, introduction, locationInfo,
                new ApiCallback<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse entity, Object args) {
                        if (!checkResponse(entity)) {
                            return;
                        }
                        UserInfoView view = referent.get();
                        if (entity.getCode() == 0) {
                            // No response data is read on success. The view is only told to load
                            // its data again.
                            view.loadData();
                        } else {
                            view.showMessage2(entity.getMsg());
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!checkResponse(null)) {
                            return;
                        }
                        UserInfoView view = referent.get();
                        // hideLoading runs from onFailure, after checkResponse(null) passes.
                        view.hideLoading();
                    }
                });
    }
}
