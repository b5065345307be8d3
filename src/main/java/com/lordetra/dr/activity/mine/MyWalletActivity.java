/*
 * Shows a wallet screen. A header holds the balance, read from the shared
 * Constants.homepageApiBean, and the withdraw button. Below it is a list of amount-detail records
 * loaded from POST_GETAMOUNTDETAIL into WalletAdapter. Tapping a record opens WithDrawInfoActivity
 * with its prid. The withdraw button opens WithDrawActivity with the parsed balance unless that
 * balance is zero. The static needRef flag lets other code ask for a refresh: onResume then
 * reloads the list and the user info, replacing the shared homepage bean, and clears the flag.
 */
package com.lordetra.dr.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.WithDrawActivity;
import com.lordetra.dr.activity.account.WithDrawInfoActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.AmountDetailApiBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.WalletAdapter;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class MyWalletActivity extends BaseActivity {

    private IRecyclerView recyclerView;

    private WalletAdapter adapter;
    private View header;
    private TextView tvAmount;
    private View empty;
    /**
     * Public and static so it can be set from outside this instance. It is cleared in onInitView
     * and right after a refresh starts in onResume, so each time it is set it triggers one reload.
     */
    public static boolean needRef = false;

    @Override
    protected void onInitVariable() {

    }


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.act_my_wallet);
        needRef = false;
        // The header is inflated without a parent and added to the IRecyclerView as a header view,
        // so the balance and withdraw button scroll with the list. The header must exist before
        // onEvent runs, because the withdraw listener is attached through it.
        header = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wallet_list_header, null);
        tvAmount = (TextView) header.findViewById(R.id.tv_amount);
        // The balance is filled in only when the shared homepage data is already loaded; otherwise
        // the header keeps its layout text until requestUserInfo succeeds.
        if (Constants.homepageApiBean != null) {
            tvAmount.setText(Constants.homepageApiBean.getData().getSurplus_money());
        }
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addHeaderView(header);
        adapter = new WalletAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked view's tag must be an AmountDetail or null, or the cast throws; a
                // null tag ignores the click.
                AmountDetailApiBean.AmountDetail amountDetail = (AmountDetailApiBean.AmountDetail) view.getTag();
                if(amountDetail != null) {
                    Intent intent = new Intent(MyWalletActivity.this, WithDrawInfoActivity.class);
                    intent.putExtra("prid", amountDetail.getPrid());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setIAdapter(adapter);
        tvAmount = (TextView) header.findViewById(R.id.tv_amount);
    }

    @Override
    protected void onRequestData() {
        requestOrdersFeetList();
    }

    @Override
    protected void onEvent() {

        header.findViewById(R.id.tv_withdraw_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // m stays 0 when the shared bean is null, the balance is missing or it is not a
                // number, because the catch swallows every such failure. For example, a balance of
                // "12.50" passes 12.5f as the "money" extra, while "abc" shows the no-balance
                // toast.
                float m = 0.0f;
                try {
                    m = Float.parseFloat(Constants.homepageApiBean.getData().getSurplus_money());
                } catch (Exception e) {

                }
                // Only an exact zero is rejected; a negative parsed balance still opens the
                // withdraw screen.
                if (m == 0.0f) {
                    Toast.makeText(MyWalletActivity.this, "你没有可以提现的余额", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MyWalletActivity.this, WithDrawActivity.class);
                    intent.putExtra("money", m);
                    startActivity(intent);
                }

            }
        });

        findViewById(R.id.iv_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestOrdersFeetList() {
        DialogUtils.showLoadingDialog(this, false);
        Request<String> request = NetJSONManager.get(
                ApiConstant.POST_GETAMOUNTDETAIL);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                AmountDetailApiBean amountDetailApiBean = (AmountDetailApiBean) obj;
                // A code other than 1 shows the server's message, but the data is still handed to
                // the adapter, so whatever list came back replaces the current one.
                if (amountDetailApiBean != null) {
                    if (amountDetailApiBean.getCode() != 1) {
                        Toast.makeText(MyWalletActivity.this, amountDetailApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    adapter.setDatas(amountDetailApiBean.getData());
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // On failure only the dialog is dismissed; the adapter keeps its previous data and
                // no message is shown.
                DialogUtils.dismissLoadingDialog();
            }
        }, AmountDetailApiBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run only when needRef was set while the screen was away. The flag is
        // cleared as soon as they are sent, not when they finish, so later resumes do not reload
        // again.
        if (needRef) {
            onRequestData();
            requestUserInfo();
            needRef = false;
        }
    }

    /**
     * Reloads the user info and stores it in the shared Constants.homepageApiBean, so later reads
     * such as the withdraw button's balance parse the new value; on success the header text is
     * updated from it too.
     */
    public void requestUserInfo(){
        Request<String> request= NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                Constants.homepageApiBean=(HomepageApiBean)obj;
                if (Constants.homepageApiBean!=null){
                    tvAmount.setText(Constants.homepageApiBean.getData().getSurplus_money());
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();

            }

        }, HomepageApiBean.class);
    }
}
