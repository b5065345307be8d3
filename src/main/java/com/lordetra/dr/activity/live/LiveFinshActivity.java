/*
 * Summary screen shown when a live broadcast ends. It reads a status text, a live id and a viewer
 * count from the intent and shows the status and count right away. When the count is positive, it
 * first posts the count to the server and then, whether that post succeeds or fails, requests the
 * broadcast summary. The summary fills the duration, online number, name and avatar. With a count
 * of zero or less only the summary is requested, and both requests are skipped when the id is
 * empty.
 */
package com.lordetra.dr.activity.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.AddRemindApiBean;
import com.lordetra.dr.bean.apiBean.LivendApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

/**
 * @desc 直播结束页面
 */
public class LiveFinshActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_STATUS_STR = "key_status_str";
    public static final String KEY_COUNT      = "key_count";
    private ImageView ivHead;
    private TextView  tvName;
    private TextView  liveStatu;
    private TextView  tvCount;
    private TextView  tvTime;
    private TextView  btGohome;
    private String    status;
    private int       count;
    private String    id;

    @Override
    protected void onInitVariable() {
        status = getIntent().getStringExtra(KEY_STATUS_STR);
        id = getIntent().getStringExtra("live_id");
        // Defaults to 0 when the extra is missing, which sends onRequestData straight to the
        // summary request.
        count = getIntent().getIntExtra(KEY_COUNT, 0);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_livefinsh);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        liveStatu = (TextView) findViewById(R.id.live_statu);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btGohome = (TextView) findViewById(R.id.bt_gohome);
        if (!TextUtils.isEmpty(status)) {
            liveStatu.setText(status);
        }
        // A count of zero or less leaves the layout's own text in place.
        if (count > 0) {
            tvCount.setText(count + "");
        }
    }

    @Override
    protected void onRequestData() {
        if (count > 0) {
            requestAddOnline();
        } else {
            requestLivend();
        }
    }

    @Override
    protected void onEvent() {
        btGohome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_gohome:
                this.finish();
                break;

        }
    }

    /**
     * The loading dialog shown here is not dismissed in either callback. requestLivend shows it
     * again and dismisses it once the summary returns.
     */
    private void requestAddOnline() {
        if (!TextUtils.isEmpty(id)) {
            DialogUtils.showLoadingDialog(this);
            Request<String> request = NetJSONManager.post(ApiConstant.POST_ADD_ONLINE);
            request.add("id", id);
            request.add("num", count);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object json) {
                    // The summary is requested in both callbacks, so the screen still loads its
                    // data when posting the count fails.
                    requestLivend();
                }

                @Override
                public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                    requestLivend();
                }
            }, AddRemindApiBean.class);
        }

    }

    private void requestLivend() {
        if (!TextUtils.isEmpty(id)) {
            DialogUtils.showLoadingDialog(this);
            Request<String> request = NetJSONManager.post(ApiConstant.POST_GET_LIVEND);
            request.add("id", id);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object json) {
                    DialogUtils.dismissLoadingDialog();
                    LivendApiBean apiBean = (LivendApiBean) json;
                    if (apiBean != null) {
                        // On a non-1 code only the message is shown, and the views keep the values
                        // taken from the intent.
                        if (apiBean.getCode() != 1) {
                            Toast.makeText(LiveFinshActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            if (apiBean.getData() != null) {
                                tvTime.setText(getTime(apiBean.getData().getTimes()));
                                // Overwrites the count that was shown from the intent with the
                                // server's online number.
                                tvCount.setText(apiBean.getData().getNum_online());
                                tvName.setText(apiBean.getData().getName());
                                ImageManager.loadConerImage(LiveFinshActivity.this, apiBean.getData().getHead(), ivHead,
                                        R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(LiveFinshActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
                }
            }, LivendApiBean.class);
        }

    }

    /**
     * Formats a number of seconds as clock text and adds an hours part only from 3600 up. Each
     * part is zero-padded to two digits. For example, 3725 gives hours 1 → "01:", minutes 125/60 =
     * 2 → "02:", seconds 125%60 = 5 → "05", so "01:02:05", while 125 gives "02:05". Hours of 100
     * or more keep all their digits.
     */
    public String getTime(int time) {
        StringBuffer sb = new StringBuffer();
        int n;
        if (time >= 3600) {
            n = time / 3600;
            sb.append(time / 3600 < 10 ? "0" + n + ":" : n + ":");
            n = (time % 3600) / 60;
            changeTimes(time, n, sb);

        } else {
            n = (time % 3600) / 60;
            changeTimes(time, n, sb);

        }
        return sb.toString();
    }

    /**
     * Appends the given minutes, then seconds taken as time%3600%60. Reassigning n changes only
     * this method's copy.
     */
    private void changeTimes(long time, int n, StringBuffer sb) {
        sb.append(n < 10 ? "0" + n + ":" : n + ":");
        n = (int) (((time % 3600) % 60));
        sb.append(n < 10 ? "0" + n : (n + ""));
    }
}
