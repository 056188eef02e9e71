/*
 * Receives WeChat's payment reply and posts its raw error code over the default EventBus, then
 * closes.
 */
package com.sydatro.mask.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydatro.mask.business.values.IntProperty;
import com.sydatro.mask.pay.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：以 IntProperty(errCode) 通知支付页，0 为成功
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Stores the newest intent first so getIntent stays in step with the reply passed to
        // handleIntent.
        WeChatHelper.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every reply is posted whatever its outcome, so the receiver must read the value to tell
        // success from a failure or a cancel.
        IntProperty result = new IntProperty();
        result.setValue(resp.errCode);
        EventBus.getDefault().post(result);
        finish();
    }
}
