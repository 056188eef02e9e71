package com.sydatro.mask.business.world.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.business.world.api.WorldApi;
import com.sydatro.mask.business.world.api.bean.RespWorldList;
import com.sydatro.mask.business.world.view.WorldListView;

public class WorldListPresenter extends SoftRefHolder<WorldListView> {
    private int pageIndex;

    public WorldListPresenter(WorldListView referent) {
        super(referent);
    }

    public void loadWorldList(boolean visitor, boolean sortByTime, boolean refresh, int total, boolean hotFragment, String region, boolean vip, boolean followFilter, boolean onlineFilter) {

        if (refresh) {
            pageIndex = 1;
        }

        if (visitor) { //如果是游客，返回游客位置相关的列表
            requestLocationList(total, 1);
            return;
        }

        requestWorldList(sortByTime, total, hotFragment, region, vip, followFilter, onlineFilter);
    }

    private void requestWorldList(boolean sortByTime, int total, boolean hotFragment, String region, boolean vip, boolean followFilter, boolean onlineFilter) {
        WorldApi.getInstance().loadWorldList(sortByTime, total, pageIndex, region, hotFragment, vip, followFilter, onlineFilter, new ApiCallback<RespWorldList>() {
            @Override
            public void onStart() {
                if (checkResponse(null)) {
                    referent.get().onNetError();
                }
            }

            @Override
            public void onResult(RespWorldList result, Object extraData) {
                if (!checkResponse(result)) {
                    return;
                }

                if (result.getCode() == 0) {
                    referent.get().onWorldListSuccess(result.getData().getList(), result.getData().getTotal(), (Integer) extraData);
                    pageIndex = (Integer) extraData + 1;
                } else {
                    referent.get().onWorldListFailed(result.getMsg());
                }
            }
        });
    }

    private void requestLocationList(int total, int requestType) {
        String latitude, longitude;
        if (LocationHelper.getInstance().getLocationInfo() != null) {
            latitude = LocationHelper.getInstance().getLocationInfo().getLatitude();
            longitude = LocationHelper.getInstance().getLocationInfo().getLongitude();
        } else {
            latitude = "";
            longitude = "";
        }

        WorldApi.getInstance().loadVisitorList(total, pageIndex, longitude, latitude, requestType, new ApiCallback<RespWorldList>() {
            @Override
            public void onStart() {
                if (checkResponse(null)) {
                    referent.get().onNetError();
                }
            }

            @Override
            public void onResult(RespWorldList result, @Nullable Object extraData) {
                if (!checkResponse(result)) {
                    return;
                }

                if (result.getCode() == 0) {
                    referent.get().onWorldListSuccess(result.getData().getList(), result.getData().getTotal(), (Integer) extraData);
                    pageIndex = (Integer) extraData + 1;
                } else {
                    referent.get().onWorldListFailed(result.getMsg());
                }
            }
        });
    }
}
