/*
 * Loads paged user lists for the world screen and reports them to a WorldListView. loadWorldList
 * chooses between the filtered world list and, for visitors, a location-based visitor list. Both
 * requests read the shared pageIndex, which a refresh resets to 1 and each successful response
 * moves to the page after the one it answered. A loaded page, a server error message and a network
 * failure map to the three view callbacks.
 */
package com.sydatro.mask.business.world.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.business.world.api.WorldApi;
import com.sydatro.mask.business.world.api.bean.RespWorldList;
import com.sydatro.mask.business.world.view.WorldListView;

public class WorldListPresenter extends SoftRefHolder<WorldListView> {
    /**
     * Next page to request. It is 0 until a refresh sets it to 1, and it is rewritten from each
     * successful response rather than advanced when a request is sent.
     */
    private int pageIndex;

    public WorldListPresenter(WorldListView referent) {
        super(referent);
    }

    public void loadWorldList(boolean visitor, boolean latestOnly, boolean refresh, int pageSize, boolean vipOnly, String city, boolean videoAuthenticatedOnly, boolean onlineOnly, boolean newOnly) {

        if (refresh) {
            pageIndex = 1;
        }

        if (visitor) { //如果是游客，返回游客位置相关的列表
            // Visitors skip every filter flag: only pageSize and the shared pageIndex reach the
            // visitor request, and gender is fixed at 1.
            requestLocationList(pageSize, 1);
            return;
        }

        requestWorldList(latestOnly, pageSize, vipOnly, city, videoAuthenticatedOnly, onlineOnly, newOnly);
    }

    private void requestWorldList(boolean latestOnly, int pageSize, boolean vipOnly, String city, boolean videoAuthenticatedOnly, boolean onlineOnly, boolean newOnly) {
        WorldApi.getInstance().loadWorldList(latestOnly, pageSize, pageIndex, city, vipOnly, videoAuthenticatedOnly, onlineOnly, newOnly, new ApiCallback<RespWorldList>() {
            @Override
            public void onFailure() {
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
                    // extraData is read as the page number this response answered and is passed on
                    // to the view as its page index; a null extraData would fail when unboxed.
                    referent.get().onWorldListSuccess(result.getData().getList(), result.getData().getTotal(), (Integer) extraData);
                    // Worked example: a reply for page 3 sets pageIndex to 4, so the next
                    // non-refresh call asks for page 4.
                    pageIndex = (Integer) extraData + 1;
                } else {
                    referent.get().onWorldListFailed(result.getMsg());
                }
            }
        });
    }

    private void requestLocationList(int pageSize, int gender) {
        String latitude, longitude;
        // When LocationHelper has no location info, empty strings are sent for both coordinates
        // instead of failing the request.
        if (LocationHelper.getInstance().getLocationInfo() != null) {
            latitude = LocationHelper.getInstance().getLocationInfo().getLatitude();
            longitude = LocationHelper.getInstance().getLocationInfo().getLongitude();
        } else {
            latitude = "";
            longitude = "";
        }

        WorldApi.getInstance().loadVisitorList(pageSize, pageIndex, longitude, latitude, gender, new ApiCallback<RespWorldList>() {
            @Override
            public void onFailure() {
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
                    // Paging mirrors the world list: the answered page plus one becomes the next
                    // page for either request type.
                    pageIndex = (Integer) extraData + 1;
                } else {
                    referent.get().onWorldListFailed(result.getMsg());
                }
            }
        });
    }
}
