/*
 * Serves /app/v1/item from a JDK HttpServer on a free loopback port and points the app's Retrofit
 * client at it. It then calls a CacheableCall three times, each time with a callback that records
 * every event as a tagged string. With no cached copy yet, the first call expects only the network
 * answer. The second call, using the same key, expects the stored first answer and then a fresh
 * network one. The third passes false and the server answers 500; it expects one failure and no
 * cached result. The server is stopped in finally, so a failed assert does not leave its port
 * open.
 */
package com.sydatro.mask.basic.netWork.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.business.constant.ApiConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheCallAdapterTest {

    /**
     * Declaring CacheableCall as the return type is what gives item() its enqueueWithCache
     * methods.
     */
    interface Service {
        @GET("v1/item") CacheableCall<String> item();
    }

    @Test
    public void cachedResultComesFirstThenTheNetworkOneAndErrorsReachOnFailure() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // A one-element array lets the handler lambda read a status that the test changes later. A
        // captured local int would have to stay effectively final.
        final int[] status = {200};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // BASE_URL ends in /app/ and v1/item is relative, so Retrofit joins them into this path.
        server.createContext("/app/v1/item", exchange -> {
            // Every request increments hits, so the body shows which request produced it: answer1
            // for the first call, answer2 for the second.
            byte[] body = ("answer" + hits.incrementAndGet()).getBytes("UTF-8");
            exchange.sendResponseHeaders(status[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AppContext.init(RuntimeEnvironment.getApplication());
            // BASE_URL must be set before init, so that the Retrofit client built there targets
            // this server.
            ApiConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
            ApiClientHolder.init(false);
            Service service = ApiClientHolder.getRetrofit().create(Service.class);

            List<String> events = new ArrayList<>();
            service.item().enqueueWithCache("item", recorder(events));
            await(events, 1);
            assertEquals("[network:answer1]", events.toString());

            events.clear();
            // The key "item" is the same as in the first call, so this call can find the answer
            // stored by that call.
            service.item().enqueueWithCache("item", recorder(events));
            await(events, 2);
            assertEquals("[cache:answer1, network:answer2]", events.toString());

            events.clear();
            status[0] = 500;
            service.item().enqueueWithCache(false, "item", recorder(events));
            await(events, 1);
            assertEquals("[failure:Server err: 500]", events.toString());
        } finally {
            server.stop(0);
        }
    }

    private static CacheCallback<String> recorder(final List<String> events) {
        return new CacheCallback<String>() {
            @Override public void onSuccess(Call<String> call, Response<String> response) {
                events.add("cache:" + response.body());
            }

            @Override public void onResponse(Call<String> call, Response<String> response) {
                events.add("network:" + response.body());
            }

            @Override public void onFailure(Call<String> call, Throwable t) {
                events.add("failure:" + t.getMessage());
            }
        };
    }

    /**
     * Polls at most 250 times at 20 ms each, about 5 s, and stops as soon as count events have
     * arrived. Each round runs the main looper so that callbacks posted there get delivered. On
     * timeout it just returns, and the caller's assertEquals shows what did arrive.
     */
    private static void await(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
