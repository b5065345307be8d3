/*
 * Shows the outcome after a balance payment and returns the user to the meeting flow. The status
 * text and top icon follow isPaySucc, which is only set at its declaration, so the success state
 * is displayed. The title's left button, the look-order button and the system back key all go
 * through back(). back() sets MeetingPromotionActivity.needRefData before finishing.
 */
package com.lordetra.dr.activity.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.view.TitleView;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener{
    private TitleView viewTitle;
    private TextView tvPayStatus;
    private boolean isPaySucc=true;
    private TextView lookOrder;
    private TextView tvHomePage;
    @Override
    protected void onInitVariable() {
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_pay_result);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_LEFT) {
                    back();
                }
            }
        });
        tvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        lookOrder = (TextView) findViewById(R.id.look_order);
        tvHomePage = (TextView) findViewById(R.id.tv_home_page);
        if (isPaySucc) {
            tvPayStatus.setText("报名成功");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_pay_succ);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // the intrinsic size first; otherwise the icon would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvPayStatus.setCompoundDrawables(null, drawable, null, null);
        } else {
            tvPayStatus.setText(getResources().getText(R.string.str_pay_fail));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_pay_fail);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvPayStatus.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        lookOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.look_order:
                back();
                break;
        }
    }

    private void back() {
        MeetingPromotionActivity.needRefData=true;
        this.finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }


}
