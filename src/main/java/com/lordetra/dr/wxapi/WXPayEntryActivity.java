/*
 * Receives WeChat payment responses. The WeChat API object is created in onInitView and handles
 * the launching intent, and onNewIntent does the same for each later intent. onResp reacts only to
 * pay responses: it opens PayResultActivity on success, shows a toast for every outcome, then
 * closes the activity.
 */
package com.lordetra.dr.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lordetra.dr.activity.mine.PayResultActivity;
import com.lordetra.dr.base.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;

	@Override
	protected void onInitVariable() {

	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onRequestData() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before that intent is handed to
		// the API.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onEvent() {

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
			// The code treats errCode 0 as success and -2 as the user cancelling; any other code
			// is shown as a failure. The activity finishes after every pay response.
			int errCord = resp.errCode;
			if(errCord == 0){
				Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                startActivity(intent);
				Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_LONG).show();
			}else if(errCord == -2){
				Toast.makeText(WXPayEntryActivity.this, "已取消支付", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}
}
