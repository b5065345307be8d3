/*
 * Collects the card holder's name, card number, bank and branch and checks them. It then passes
 * them as extras to BindBankCardVerifyMobileActivity, which finishes the binding. The KEY_*
 * constants name those extras and are read back by that activity. This screen closes itself when
 * the next screen returns RESULT_CODE_VERIFYMOBILE, so the user does not come back to the filled
 * form.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.view.TitleView;

import docotor.tincent.com.common.base.Utils;

/**
 * 绑定银行卡activity
 */

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {
    private EditText etUserName;
    private EditText etCardNum;
    private EditText etCardBank;
    private EditText etCardBankBranch;
    private TextView tvNext;
    private String name;
    private String cardnum;
    private String bank_name;
    private String bank_branch;
    private TitleView viewTitle;

    /**
     * These extra keys are shared with BindBankCardVerifyMobileActivity.onInitVariable, so
     * renaming one side breaks the other.
     */
    public static final String KEY_NAME = "user_name";
    public static final String KEY_CARDNUM = "cardnum";
    public static final String KEY_CARDBANKNAME = "cardbankname";
    public static final String KEY_CARDBANKBRANCH = "cardbankBranch";

    /**
     * REQUESTCODE_PAYPASSWORD is the request code passed when this screen starts the next one.
     * REQUESTCODE_VERIFYMOBILE is the code BindBankCardVerifyMobileActivity checks in its own
     * onActivityResult.
     */
    public static final int REQUESTCODE_PAYPASSWORD = 100;
    public static final int REQUESTCODE_VERIFYMOBILE = 101;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_bindbankcard);

        viewTitle = (TitleView) findViewById(R.id.view_title);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etCardNum = (EditText) findViewById(R.id.et_card_num);
        etCardBank = (EditText) findViewById(R.id.et_bank);
        etCardBankBranch = (EditText) findViewById(R.id.et_card_bank_branch);
        tvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next://下一步
                // verify has already copied the four field values into name, cardnum, bank_name
                // and bank_branch, and those members are what go into the intent.
                if (verify()) {
                    Intent intent = new Intent(BindBankCardActivity.this, BindBankCardVerifyMobileActivity.class);
                    intent.putExtra(KEY_NAME, name);
                    intent.putExtra(KEY_CARDNUM, cardnum);
                    intent.putExtra(KEY_CARDBANKNAME, bank_name);
                    intent.putExtra(KEY_CARDBANKBRANCH, bank_branch);
                    startActivityForResult(intent, REQUESTCODE_PAYPASSWORD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads all four fields into the member strings, then checks them in order: name present, card
     * number present, card number accepted by Utils.checkBankCard, bank present, branch present.
     * Only the first failing check shows a message, and the method returns true only when every
     * check passes.
     */
    private boolean verify() {
        name = etUserName.getText().toString();
        cardnum = etCardNum.getText().toString();
        bank_name = etCardBank.getText().toString();
        bank_branch = etCardBankBranch.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(cardnum)) {
            Toast.makeText(this, "请输入银行卡卡号", Toast.LENGTH_LONG).show();
        } else if (!Utils.checkBankCard(cardnum)) {
            Toast.makeText(this, "银行卡卡号输入错误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(bank_name)) {
            Toast.makeText(this, "请输入银行", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(bank_branch)) {
            Toast.makeText(this, "请输入开户行", Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the success code from the next screen closes this form. Backing out of that screen
        // returns another code, so the entries stay in place.
        if (resultCode == BindBankCardVerifyMobileActivity.RESULT_CODE_VERIFYMOBILE) {
            finish();
        }
    }
}
