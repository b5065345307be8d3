/*
 * A bottom popup for entering a payment password, working in one of two modes. In withdraw mode, a
 * finished password is posted with the card id and amount to the withdrawals endpoint. On success
 * the popup closes, the result screen opens and a hosting BaseActivity finishes. In pay mode, the
 * password alone is posted for verification, and success notifies the registered Listener and
 * closes the popup. The mode is read only when PasswordView reports the input finished, so setData
 * or setType must be called before typing ends.
 */
package com.lordetra.dr.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.WithDrawResultActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.ResetPasswordApiBean;
import com.lordetra.dr.bean.apiBean.WithDrawalsRecordApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.OnPasswordInputFinish;
import com.lordetra.dr.ui.view.PasswordView;
import com.lordetra.dr.util.DialogUtils;

import razerdp.basepopup.BasePopupWindow;

public class InputPayPasswordFromBottomPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * These mode values are compared against type when the password input finishes; type starts as
     * TYPE_WITHDRAW.
     */
    public static int TYPE_WITHDRAW = 2;//提现
    public static int TYPE_PAY = 1;//购买
    private Context context;
    private TextView tvMoney;
    private PasswordView pwdView;
    private ImageView ivClose;

    private String password;
    private Listener listener;
    private String carid;
    private float price;
    /**
     * In both templates %1$s receives String.valueOf(price). For example, 12.5f shows as 12.5 and
     * 100f as 100.0.
     */
    private String strMoney1 = "提现金额%1$s元";
    private String strMoney2 = "支付金额%1$s元";

    private int type = TYPE_WITHDRAW;


    public InputPayPasswordFromBottomPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        this.context = context;
        // These lookups run inside the constructor, so they need the popup content to exist once
        // super(context) returns.
        tvMoney = findViewById(R.id.tv_withdraw_money);
        pwdView = findViewById(R.id.pwd_view);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Any type other than TYPE_PAY, including values set through setType, takes the
                // withdraw path.
                if (type == TYPE_PAY) {
                    // The password is read at the moment input finishes. requestRecord reads it
                    // from pwdView itself.
                    requestRepassword(pwdView.getStrPassword());
                } else {
                    requestRecord();
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(String cardid, float price) {
        this.carid = cardid;
        this.price = price;
        // This forces withdraw mode, overriding any earlier setType call.
        type = TYPE_WITHDRAW;
        tvMoney.setText(String.format(strMoney1, String.valueOf(price)));
    }

    public void setData(float price) {
        // This switches to pay mode. The amount is only displayed, because the verify request
        // sends just the password.
        this.type = TYPE_PAY;
        tvMoney.setText(String.format(strMoney2, String.valueOf(price)));
    }

    public void setListener(Listener callBack) {
        this.listener = callBack;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Both slides take 200 ms here, not the 300 ms of the speed popup.
        return getTranslateVerticalAnimation(1, 0, 200);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 200);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_input_pay_password_from_bottom);
    }

    /**
     * No view in this class is given this listener; the close icon uses its own anonymous one.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 提交提现申请
     */
    public void requestRecord() {
        DialogUtils.showLoadingDialog(context);
        // Posts carid, price and the entered password. carid is null unless setData(cardid, price)
        // has run.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_WITHDRAWALS_RECORD);
        request.add("carid", carid);
        request.add("price", price);
        request.add("password", pwdView.getStrPassword());
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                WithDrawalsRecordApiBean bean = (WithDrawalsRecordApiBean) response;
                // A null parsed bean only closes the loading dialog. A code other than 1 shows the
                // server's msg and keeps the popup open for another try.
                if (bean != null) {
                    if (bean.getCode() != 1) {
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        dismiss();
                        Intent it = new Intent(context, WithDrawResultActivity.class);
                        context.startActivity(it);
                        // The finish step happens only when the popup was built with a
                        // BaseActivity context.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).finish();
                        }
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // A network failure only closes the loading dialog, with no message, and leaves
                // the popup open.
                DialogUtils.dismissLoadingDialog();
            }
        }, WithDrawalsRecordApiBean.class);
    }

    private void requestRepassword(String s) {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_REPASSWORD);
        request.add("password", s);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                ResetPasswordApiBean passwordBean = (ResetPasswordApiBean) response;
                if (passwordBean != null) {
                    if (passwordBean.getCode() != 1) {
                        Toast.makeText(context, passwordBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // With no listener set, a verified password leaves the popup open.
                        if (null != listener) {
                            listener.onSucceed();
                            dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                // Unlike the withdraw request, a failure here also tells the user to check the
                // network and retry.
                Toast.makeText(context, "验证密码失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        }, ResetPasswordApiBean.class);
    }

    public interface Listener {
        void onSucceed();
    }
}
