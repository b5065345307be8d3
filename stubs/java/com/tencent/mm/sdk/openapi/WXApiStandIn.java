// Stand-in for the WeChat open SDK (com.tencent.mm.sdk; not available here): no WeChat app can be reached, so a pay
// request is never paid. sendReq answers it the way WeChat answers a payment that failed: it starts the app's
// <package>.wxapi.WXPayEntryActivity, and handleIntent there hands on a failure response (errCode -1). No intent
// ever yields a success.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    /** WeChat's "failed" result code. */
    private static final int ERR_COMM = -1;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    /** There is no WeChat app to register with. */
    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    /**
     * Only pay requests are answered; any other request is not sent.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_TYPE, req.getType());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = ERR_COMM;
        handler.onResp(resp);
        return true;
    }
}
