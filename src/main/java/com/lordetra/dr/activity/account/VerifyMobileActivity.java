/*
 * Runs a phone sign-in screen where the user enters a mobile number, requests an SMS code, and
 * submits both with the open ID and open type taken from the launching Intent. Tapping the code
 * button checks the number, starts a 60-second countdown, and sends the code request. The
 * countdown runs on a Timer thread that posts ticks to a main-thread Handler, and a failed request
 * resets it. Two text watchers share the isMobile and identifyingLength fields and recolor the
 * next button through a StateListener. A successful login is routed by the server's login status
 * to another screen, and this screen then finishes.
 */
package com.lordetra.dr.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.bean.apiBean.RegcodeApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyMobileActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_mobile;
	private EditText et_verfyCode;

	private TextView bt_verfyCode;
	private ImageView iv_back;
	private TextView bt_next;

	private boolean isMobile;
	private StateListener stateListener;
	public static final byte TYPE_REGISTER = 0;
	public static final byte TYPE_FORGET_PASSWORD = 1;
	public static final String KEY_TYPE = "key_type";

	public static final String KEY_OPENID = "openid";
	public static final String KEY_OPENTYPE = "opentype";
	public static final String KEY_MIBILE = "mobile";
	public static final String KEY_CANEDITMOBILE = "editmobile";
	private boolean editmobile=true;// true 可修改手机号，false 不可以修改手机号
	private byte type =TYPE_REGISTER;

	private String openID;
	private String openType;
	private String mobile;
	@Override
	protected void onInitVariable() {
		// If the extra is absent the type falls back to TYPE_REGISTER, and a missing
		// KEY_CANEDITMOBILE below leaves the number editable.
		type = getIntent().getByteExtra(KEY_TYPE,TYPE_REGISTER);
		openID = getIntent().getStringExtra(KEY_OPENID);
		openType = getIntent().getStringExtra(KEY_OPENTYPE);
		mobile = getIntent().getStringExtra(KEY_MIBILE);
		editmobile = getIntent().getBooleanExtra(KEY_CANEDITMOBILE,true);
	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.act_verify_mobile);
		Utils.addLoginActivity(this);
		initView();

	}

	@Override
	protected void onRequestData() {

	}

	private void initView() {
		et_mobile = (EditText) findViewById(R.id.et_input_mobile);
		bt_verfyCode = (TextView) findViewById(R.id.bt_regist_code);
		bt_verfyCode.setOnClickListener(this);

		et_verfyCode = (EditText) findViewById(R.id.et_input_verfy_code);

		bt_next = (TextView) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);


		et_mobile.addTextChangedListener(new MobileNumChangedListener());
		et_verfyCode.addTextChangedListener(new IdentifyingChangedListener());

		// The listener is assigned before the prefill below, so the setText call fires the number
		// watcher and the button color matches a prefilled number from the start.
		stateListener = new StateListener() {
			@Override
			public void onChange(boolean isLegal) {
				if (isLegal) {
					bt_next.setBackgroundResource(R.drawable.corner_button_sel);
				} else {
					bt_next.setBackgroundResource(R.drawable.corner_button_un_sel);
				}
			}
		};
		// The number is prefilled only when the extra is non-empty. With editmobile false, both
		// focus flags are cleared, so the number stays visible but cannot receive keyboard input.
		if(!TextUtils.isEmpty(mobile)){
			et_mobile.setText(mobile);
			if(!editmobile){
				et_mobile.setFocusable(false);
				et_mobile.setFocusableInTouchMode(false);
			}
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bt_regist_code:
				requestRegcode();
				break;

			case R.id.bt_next:
				// The button color only shows state and the button is never disabled, so the full
				// check runs again on every tap.
				if (verifyPasswordAndMobile()) {
					requestLogin(openType,openID);
				}
				break;
		}
	}

	/**
	 * Returns true only when the number is non-empty and passes isMobile, and the code is
	 * non-empty and fails isChinese. The checks run in that order, and only the first failure
	 * shows its toast.
	 */
	private boolean verifyPasswordAndMobile() {
		boolean result = false;
		String vCode = "";
		if (et_verfyCode != null) {
			vCode = et_verfyCode.getText().toString();
		}
		String mobile = "";
		if (et_mobile != null) {
			mobile = et_mobile.getText().toString();
		}
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, R.string.str_mobile_err_empty, Toast.LENGTH_LONG).show();
		} else if (!docotor.tincent.com.common.base.Utils.isMobile(mobile)) {
			Toast.makeText(this, R.string.str_mobile_err, Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(vCode)) {
			Toast.makeText(this, R.string.str_verfycode_err_empty, Toast.LENGTH_LONG).show();
		} else if (docotor.tincent.com.common.base.Utils.isChinese(vCode)) {
			Toast.makeText(this, R.string.str_verfycode_err_chinese, Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}

		return result;
	}

	private void requestRegcode(){
		// A non-zero timerTime or a set timer means a countdown is running, so taps are ignored until
		// the countdown ends or is cancelled.
		if(timerTime!=0||timer!=null){
			return;
		}
		String mobile = "";
		if (et_mobile != null) {
			mobile = et_mobile.getText().toString();
		}
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, R.string.str_mobile_err_empty, Toast.LENGTH_LONG).show();
			return;
		} else if (!docotor.tincent.com.common.base.Utils.isMobile(mobile)) {
			Toast.makeText(this, R.string.str_mobile_err, Toast.LENGTH_LONG).show();
			return;
		}
		// The countdown starts before the request is sent and is reset if the send fails.
		openTimerTask();
		Request<String> request = NetJSONManager.post(ApiConstant.GET_SEND_CODE);
		request.add("phone",mobile);
		request.add("imgCode","2344");
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(Object tag) {
				RegcodeApiBean dataBean = (RegcodeApiBean) tag;
				if (dataBean != null) {
					// A code other than 1 only shows the server message, and the countdown keeps
					// running in that case.
					if (dataBean.getCode() != 1) {
						Toast.makeText(VerifyMobileActivity.this, dataBean.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				cancelTimer();
				// Ticks already queued are dropped so a late one cannot overwrite the label.
				// Resetting timerTime, together with cancelTimer nulling timer, lets the guard in
				// requestRegcode accept the next tap.
				handler.removeMessages(1);
				timerTime = 0;
				bt_verfyCode.setText("重新获取");
				Toast.makeText(VerifyMobileActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
			}
		},RegcodeApiBean.class);
	}
	/**
	 * The type and uid come from the Intent's open type and open ID. The phone and code are read
	 * from the fields at the moment of sending.
	 */
	private void requestLogin(String type, String uid) {
		DialogUtils.showLoadingDialog(this);
		Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGIN);
		request.add("type", type);
		request.add("openid", uid);
		request.add("phone", et_mobile.getText().toString());
		request.add("code", et_verfyCode.getText().toString());
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(Object tag) {
				DialogUtils.dismissLoadingDialog();
				LoginBean dataBean = (LoginBean) tag;
				loginSucc(dataBean);

			}

			@Override
			public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				DialogUtils.dismissLoadingDialog();
				Toast.makeText(VerifyMobileActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			}

		}, LoginBean.class);
	}

	private void loginSucc(LoginBean dataBean) {

		if (dataBean == null) {
			Toast.makeText(VerifyMobileActivity.this, "登录失败！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// A code other than 1 shows the message but does not return, so routing still goes ahead
		// if the response carries a token.
		if (dataBean.getCode() != 1) {
			Toast.makeText(VerifyMobileActivity.this, dataBean.getMsg(), Toast.LENGTH_LONG).show();
		}

		if (dataBean.getData() == null || TextUtils.isEmpty(dataBean.getData().getToken())) {
			Toast.makeText(VerifyMobileActivity.this, TextUtils.isEmpty(dataBean.getMsg()) ? "登录失败" : dataBean.getMsg(), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// Status "0" saves the token and phone and opens the tab screen. Statuses "1" and "2" open
		// the authentication screen with type 0 or 1. Status "3" depends on the approval status.
		if (dataBean.getData().getLogin_status().equals("0")) {
			SharedPreferenceManager.addToSharedPreferences(this, "user_token", dataBean.getData().getToken());
			SharedPreferenceManager.addToSharedPreferences(this, "user_mobile", dataBean.getData().getPhone());
			Intent intent = new Intent(VerifyMobileActivity.this, FragmentTabActivity.class);
			startActivity(intent);

		} else if (dataBean.getData().getLogin_status().equals("1")) {
			// The token reaches the authentication screen through its static token field rather
			// than an Intent extra, and it is not saved to preferences on this path.
			AuthenticationActivity.token = dataBean.getData().getToken();
			Intent intent = new Intent(VerifyMobileActivity.this, AuthenticationActivity.class);
			intent.putExtra("from_login", false);
			intent.putExtra("type", 0);
			startActivity(intent);
		} else if (dataBean.getData().getLogin_status().equals("2")) {
			AuthenticationActivity.token = dataBean.getData().getToken();
			Intent intent = new Intent(VerifyMobileActivity.this, AuthenticationActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		} else if (dataBean.getData().getLogin_status().equals("3")) {
			// Approval status "1" or "-1" is handled like status "0". Any other value opens the
			// pending screen without saving the token.
			if (dataBean.getData().getApproval_status().equals("1")
				||dataBean.getData().getApproval_status().equals("-1")) {
				SharedPreferenceManager.addToSharedPreferences(this, "user_token", dataBean.getData().getToken());
				SharedPreferenceManager.addToSharedPreferences(this, "user_mobile", dataBean.getData().getPhone());
				Intent intent = new Intent(VerifyMobileActivity.this, FragmentTabActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(VerifyMobileActivity.this, ApprovalPendingActivity.class);
				startActivity(intent);
			}

		}
		// Every path that did not return ends here, so a status outside "0" to "3" simply closes
		// the screen.
		finish();
	}

	@Override
	protected void onEvent() {

	}

	class MobileNumChangedListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			isMobile = docotor.tincent.com.common.base.Utils.isMobile(s.toString());
			if (stateListener != null) {
				// The expression equals isMobile && identifyingLength >= 1. For example, a valid
				// number with an empty code gives false and the unselected drawable.
				stateListener.onChange(!(!isMobile || identifyingLength < 1));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	class IdentifyingChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The length is read from the field itself and stored for the number watcher, which
			// combines it with its own isMobile result.
			identifyingLength = et_verfyCode.getText().toString().length();

			if (stateListener != null) {
				stateListener.onChange(!(!isMobile || identifyingLength < 1));
			}
		}
	}

	/**
	 * Shared by both watchers, so each recolor uses the other field's last stored value.
	 */
	private int identifyingLength = 0;

	private TimerTask task;
	private Timer timer;

	/**
	 * Counts seconds elapsed in the current countdown, and 0 means no countdown is running.
	 */
	private int timerTime = 0;

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so handleMessage can update views while ticks come from the Timer thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:

					// On the 60th tick the label is restored and the timer, task and count are
					// cleared. Before that the label shows 60 minus the count, so after the first
					// tick it shows 59.
					if (timerTime >= 60) {
						bt_verfyCode.setText("重新获取");
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (task != null) {
							task.cancel();
							task = null;
						}
						timerTime = 0;
					} else {
						bt_verfyCode.setText(String.format("剩余%d秒", 60 - timerTime));
					}
					break;

			}
		}
	};

	/**
	 * Any earlier Timer and task are cancelled first, so a new task is always built.
	 */
	private void openTimerTask() {
		cancelTimer();
		timer = new Timer();
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's background thread, so it only bumps the count and
					// leaves the view change to the Handler.
					timerTime++;

					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
		}
		// The first tick comes after 1000 ms and later ticks follow every 1000 ms, so the 60th
		// tick lands about a minute after the tap.
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * Both references are nulled after cancelling. The requestRegcode guard tests timer for null,
	 * and a cancelled TimerTask cannot be scheduled again, which is why openTimerTask must build a
	 * new one.
	 */
	private void cancelTimer() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer thread and clears queued ticks so the Handler does not update views
		// after the activity is destroyed.
		cancelTimer();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Receives true when the number is valid and the code is non-empty, and false otherwise.
	 */
	public interface StateListener {
		void onChange(boolean isLegal);
	}

}
