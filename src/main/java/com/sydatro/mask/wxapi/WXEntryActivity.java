/*
 * Receives WeChat's reply to a login request and hands a successful authorisation code to the rest
 * of the app over the default EventBus, then closes itself.
 */
package com.sydatro.mask.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydatro.mask.business.values.ItemHolder;
import com.sydatro.mask.pay.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录回调：授权成功时以 ItemHolder(100, code) 通知登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the reply carried by the launching intent and calls onReq or onResp
        // on this activity.
        WeChatHelper.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent matches the reply being handled when the
        // activity is reused.
        setIntent(intent);
        WeChatHelper.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful login reply is posted; a cancelled or failed one, or any other reply
        // type, just closes the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ItemHolder holder = new ItemHolder();
            holder.setPosition(100);
            // The authorisation code goes in the third field of ItemInfo and the first two stay
            // empty; position 100 is the marker the receiving side checks.
            holder.setInfo(new ItemHolder.ItemInfo("", "", ((SendAuth.Resp) resp).code));
            EventBus.getDefault().post(holder);
        }
        finish();
    }
}
