// Plain stand-in for the WeChat OpenSDK (billing not rebuilt): the answer to a PayReq, always ErrCode.ERR_USER_CANCEL here.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
