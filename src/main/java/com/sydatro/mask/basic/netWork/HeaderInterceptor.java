/*
 * Adds identifying headers to each outgoing request: the current user's token and id, an empty
 * signature, the device id and a fixed channel value. The original method and body are kept, and
 * the rebuilt request is passed down the chain.
 */
package com.sydatro.mask.basic.netWork;

import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.basic.util.DeviceIdUtils;
import com.sydatro.mask.business.user.CurrentUser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // header() replaces any value the caller already set under the same name, and with no
        // current user the token and userId headers go out as empty strings.
        Request.Builder requestBuilder = originalRequest.newBuilder()
            .header("token",
                CurrentUser.getCurrentUser() != null ? CurrentUser.getCurrentUser().getToken() : "")
            .header("userId",
                CurrentUser.getCurrentUser() != null ? CurrentUser.getCurrentUser().getUserId() : "")
            .header("signature", "")
            .header("deviceId", DeviceIdUtils.getDeviceId(AppContext.getContext()))
            .header("channel", "2")
            .method(originalRequest.method(), originalRequest.body());

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
