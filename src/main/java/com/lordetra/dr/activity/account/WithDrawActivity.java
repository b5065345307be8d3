/*
 * Runs a withdrawal screen that shows the withdrawable amount passed in KEY_MONEY and loads the
 * user's bank card list. The user picks a card from a bottom popup and enters an amount limited to
 * two decimal places. The card id and amount then go to a pay-password popup. Other screens can
 * steer it through the static crid and needRef: a non-empty crid preselects the matching card once
 * the list loads, and needRef set true reloads the list on the next resume.
 */
package com.lordetra.dr.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ChoiceCarListDataItemBean;
import com.lordetra.dr.bean.apiBean.ChoiceCarApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.InputPayPasswordFromBottomPopup;
import com.lordetra.dr.ui.dialog.SelBankFromBottomPopup;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener
		, SelBankFromBottomPopup.Listener
{
	public static final String KEY_MONEY="money";
	public static boolean needRef=false;
	public static String crid;

	private EditText etMoney;
	private TextView tvAmount;
	private TextView tvWithdrawMoneyAll;
	private TextView btOk;
	private TextView tvCardInfo;
	private TextView tvWithdrawMoney;
	private SelBankFromBottomPopup carListPopub;
	private InputPayPasswordFromBottomPopup inputPayPasswordPopub;
	private List<ChoiceCarListDataItemBean> carList=new ArrayList<>();
	/**
	 * The withdrawable ceiling, taken from the Intent with a default of 0.
	 */
	private float money=0f;
	private String strMoney="可提现%1$s元";
	/**
	 * Fills in the bank name and card number after a fixed mask prefix.
	 */
	private String strInfo="%1$s  (**** **** **** %2$s)";

	@Override
	protected void onInitVariable() {
		money = getIntent().getFloatExtra(KEY_MONEY,0f);
	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.act_withdraw);

		// Both statics are reset each time the view is built, so values left by an earlier
		// instance do not carry over.
		crid="";

		tvWithdrawMoney=(TextView)findViewById(R.id.tv_withdraw_money);
		needRef=false;
		etMoney=(EditText)findViewById(R.id.et_money);
		etMoney.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
		tvAmount=(TextView)findViewById(R.id.tv_amount);
		tvCardInfo=(TextView)findViewById(R.id.tv_card_info);
		tvWithdrawMoneyAll=(TextView)findViewById(R.id.tv_withdraw_money_all);
		btOk=(TextView)findViewById(R.id.bt_ok);
		tvWithdrawMoneyAll.setOnClickListener(this);
		// String.valueOf prints the float as is, so 100.5f shows as "100.5".
		tvAmount.setText(String.format(strMoney,String.valueOf(money)));

		carListPopub=new SelBankFromBottomPopup(this);
		carListPopub.setListener(this);
		inputPayPasswordPopub=new InputPayPasswordFromBottomPopup(this);
	}

	@Override
	protected void onRequestData() {
		requestCarList();
	}

	@Override
	protected void onEvent() {
		 btOk.setOnClickListener(this);
		 tvWithdrawMoneyAll.setOnClickListener(this);
		 tvCardInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bt_ok:{
				// A parse failure, such as an empty field, leaves 0, which the positive-amount
				// check below rejects. The card check runs first. An amount of 150 against a limit
				// of 100 reaches the third check and is refused.
				float curMoney=0f;
				try {
					curMoney=Float.parseFloat(etMoney.getText().toString());
				}catch (Exception ex){

				}
				if(itemBean ==null){
					Toast.makeText(this,"请选择或者输入银行卡信息",Toast.LENGTH_LONG).show();
					break;
				}
				if(curMoney<=0){
					Toast.makeText(this,"请输入提现金额",Toast.LENGTH_LONG).show();
					break;
				}
				if(curMoney>money){
					Toast.makeText(this,"提现金额大于了可提现金额",Toast.LENGTH_LONG).show();
					break;
				}
				inputPayPasswordPopub.setData(itemBean.getBcid(),curMoney);
				inputPayPasswordPopub.showPopupWindow();
				break;
			}
			case R.id.tv_card_info:{
				Utils.hideKeyboard(etMoney);
				carListPopub.setDatas(carList);
				carListPopub.showPopupWindow();
				break;
			}
			case R.id.tv_withdraw_money_all:{
				etMoney.setText(String.valueOf(money));
				break;
			}
		}

	}

	private void requestCarList() {
		DialogUtils.showLoadingDialog(this);
		Request<String> request = NetJSONManager.get(ApiConstant.POST_CHOICECAR);
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(Object tag) {
				DialogUtils.dismissLoadingDialog();
				ChoiceCarApiBean carListBean = (ChoiceCarApiBean) tag;
				if (carListBean != null) {
					if (carListBean.getCode() != 1) {
						Toast.makeText(WithDrawActivity.this, carListBean.getMsg(), Toast.LENGTH_LONG).show();
					} else if (carListBean.getData() != null) {
						// The list is replaced rather than appended, so repeated reloads from
						// onResume or onActivityResult do not duplicate cards.
						carList.clear();
						carList.addAll(carListBean.getData());
						// The first card whose bcid equals crid becomes the selection. If none
						// matches, the current selection is left unchanged.
						if(!TextUtils.isEmpty(crid)){
							//选中 crid 对应的银行卡
							for (ChoiceCarListDataItemBean bean:carList) {
								if(bean.getBcid().equals(crid)){
									itemBean =bean;
									tvCardInfo.setText(String.format(strInfo, itemBean.getBank_name(), itemBean.getCardnum()));
									break;
								}
							}

						}

					}
				}
			}

			@Override
			public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				DialogUtils.dismissLoadingDialog();
				Toast.makeText(WithDrawActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}
		}, ChoiceCarApiBean.class);
	}
	private ChoiceCarListDataItemBean itemBean;
	@Override
	public void onSelect(ChoiceCarListDataItemBean itemBean) {
		this.itemBean=itemBean;
		tvCardInfo.setText(String.format(strInfo,itemBean.getBank_name(),itemBean.getCardnum()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the card list for every returning request, whatever its codes.
		requestCarList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the reload so one request triggers only one refresh.
		if(needRef){
			onRequestData();
			needRef=false;
		}
	}

	public class DecimalDigitsInputFilter implements InputFilter {

		private final int decimalDigits;

		/**
		 * Constructor.
		 *
		 * @param decimalDigits maximum decimal digits
		 */
		public DecimalDigitsInputFilter(int decimalDigits) {
			this.decimalDigits = decimalDigits;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int lenght = dest.length();
			int dotPos = -1;
			//判断前面字符中的“.”是否存在

			for (int i = 0;i<lenght ;i++){
				char c = dest.charAt(i);
				if (c == '.' || c == ','){
					dotPos = i;
					break;
				}
			}

			if (dotPos >= 0){

				//有小数点，看是否是小数点插入的字符.
				if (source.equals(".") || source.equals(",")){
					return "";
				}

				// Only edits placed after the separator are counted, so digits can still be added
				// in front of it.
				if (dstart > dotPos) {
					//小数后面的位数
					int count = lenght - dotPos - 1 - (dend - dstart) + (end - start);

					if (count > decimalDigits) {
						//多位小数
						return "";
					}
				}

			}
			return null;
		}
	}

}
