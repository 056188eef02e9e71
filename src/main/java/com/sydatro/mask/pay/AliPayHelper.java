/*
 * Runs an Alipay payment on a worker thread and reports the outcome on the main thread through
 * PayCallback. The worker logs the order string, calls payV2, wraps the returned map in PayResult
 * and posts the callback through MainThreadExecutor. Only the result status "9000" counts as
 * success; every other status goes to onFailure.
 */
package com.sydatro.mask.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.lib_thread.ThreadTasks;
import com.sydatro.mask.basic.util.MainThreadExecutor;

import java.util.Map;

public class AliPayHelper {

    public static void pay(final Activity activity, final String orderInfo, final PayCallback callback) {
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                FileLogger.log("@dev aliPay = " + orderInfo);
                PayTask aliPay = new PayTask(activity);
                // payV2 blocks until the payment flow finishes, which is why this runs on a
                // ThreadTasks worker rather than the caller's thread.
                Map<String, String> payResult = aliPay.payV2(orderInfo, true);
                final PayResult result = new PayResult(payResult);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than "9000", including a missing one, ends in
                        // onFailure.
                        if (result != null && "9000".equals(result.getResultStatus())) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    public interface PayCallback{
        void onSuccess();
        void onFailure();
    }

}
