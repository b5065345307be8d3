/*
 * Shows one consultation's conversation, chosen by the oiid extra, and keeps it current by
 * polling. requestTeletext loads the whole consultation once: it fills the header and title, marks
 * the order read, sets the lastId cursor and chooses between the call button and the text input. A
 * Timer posts to the main-thread Handler every 2 s, and each tick reads lastId to decide between
 * no request, a full reload or an incremental fetch. requestIng stops ticks from starting a second
 * load while one is pending. Back and the title's left button go home when the screen was opened
 * from a push, and otherwise just finish.
 */
package com.lordetra.dr.activity.mine;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.InquiryListActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.AnwserApiBean;
import com.lordetra.dr.bean.apiBean.AwserInfoApiBean;
import com.lordetra.dr.bean.apiBean.EletextApiBean;
import com.lordetra.dr.bean.apiBean.OrdersReadApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.ChatAdapter;
import com.lordetra.dr.ui.view.ChatHeaderView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends BaseActivity implements PermissionInterface {
    /**
     * Intent extra key for the consultation id; if it is missing, none of this screen's network
     * requests are ever sent, because every path to one goes through an oiid check.
     */
    public static final String KEY_OIID = "oiid";
    LinearLayoutManager manager;
    private RecyclerView.SmoothScroller smoothScroller;
    private IRecyclerView recyclerView;
    private ChatAdapter chatAdapter;
    private ChatHeaderView chatHeaderView;
    public PermissionHelper permissionHelper;
    private String oiid;
    private EletextApiBean eletextApiBean;
    private TitleView titleView;//标题栏
    private TextView tvCall;
    private TextView tvSendMsg;
    private RelativeLayout rlSendMsg;
    private EditText etMsg;
    /**
     * Polling cursor: "-1" (the initial value) means don't poll, "0" means reload the full list,
     * and any other value is the aid of the newest shown answer, used as the start point of the
     * next incremental fetch.
     */
    private String lastId = "-1";
    private TimerTask task;
    private Timer timer;
    /**
     * True while a teletext, full-list or answer-info request is pending; reply and mark-read
     * requests leave it alone.
     */
    private boolean requestIng = false;
    private String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
    private String orderId;
    private boolean fromPush = false;
    /**
     * Timer callbacks run on the Timer's own thread, so they send message 1 here, and the Handler
     * runs requestNewMsg on the thread that created it, the activity's main thread, where views
     * can be touched.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestNewMsg();
                    break;
            }
        }
    };

    @Override
    protected void onInitVariable() {
        oiid = getIntent().getStringExtra(KEY_OIID);
        // Decides whether leaving this screen finishes it or goes to the home page.
        fromPush = getIntent().getBooleanExtra("from_push", false);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_chat);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        permissionHelper = new PermissionHelper(this, this);
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        titleView = (TitleView) findViewById(R.id.view_title);
        // The left click is handled by the listener below instead, so the from-push rule in
        // finishActivity applies.
        titleView.autoBack(false);
        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick click) {
                if (click == TitleView.ViewClick.CLICK_LEFT) {
                    finishActivity();
                }
            }
        });
        chatHeaderView = new ChatHeaderView(this);
        chatHeaderView.setOiid(oiid);
        chatAdapter = new ChatAdapter(this);
        recyclerView.addHeaderView(chatHeaderView);
        recyclerView.setIAdapter(chatAdapter);
        tvCall = (TextView) findViewById(R.id.tv_call);
        tvSendMsg = (TextView) findViewById(R.id.tv_send_msg);
        etMsg = (EditText) findViewById(R.id.et_msg);
        rlSendMsg = (RelativeLayout) findViewById(R.id.rl_send_msg);
        // SNAP_TO_START lines the target item up with the top of the list when a smooth scroll
        // ends.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        InquiryListActivity.needRef = true;
    }

    @Override
    protected void onRequestData() {
        requestTeletext();
        // The timer starts at once, but its ticks do nothing until requestTeletext's response
        // moves lastId off "-1".
        openTimerTask();
    }

    @Override
    protected void onEvent() {
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call itself happens in requestPermissionsSuccess once CALL_PHONE is granted.
                permissionHelper.requestPermissions(permissions);

            }
        });
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReplyGo(etMsg.getText().toString());
            }
        });
    }

    /**
     * Does nothing for 0 or 1 items; with 5 items it scrolls to position 4.
     */
    private void smoothMoveToLast() {
        if (chatAdapter.getItemCount() > 1) {
            smoothScroller.setTargetPosition(chatAdapter.getItemCount() - 1);
            manager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Worked case: type "1" with answers whose aids are 10, 11 and 12 sets lastId to "12", drops
     * the first answer, and shows the answers with aids 11 and 12.
     */
    private void requestTeletext() {
        if (!TextUtils.isEmpty(oiid)) {
            requestIng = true;
            chatHeaderView.setOiid(oiid);
            Request<String> requestAll = NetJSONManager.get(ApiConstant.POST_ORDERSTELETEXT);
            requestAll.add("oiid", oiid);
            NetJSONManager.getInstance().add(requestAll, new NetResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    requestIng = false;
                    eletextApiBean = (EletextApiBean) object;
                    // Set before the branches, so a null bean, a non-1 code or null data makes the
                    // next tick reload the full list.
                    lastId = "0";
                    if (eletextApiBean != null) {
                        if (eletextApiBean.getCode() != 1) {
                            Toast.makeText(ChatActivity.this, eletextApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else if (eletextApiBean.getData() != null) {
                            requestOrdersRead(eletextApiBean.getData().getOrderid());
                            if (eletextApiBean.getData().getType().equals("2")) {
                                titleView.setCenterTxt("问诊详情");
                                if (eletextApiBean.getData().getAnwser() != null && eletextApiBean.getData().getAnwser().size() > 0) {
                                    chatHeaderView.setPhone(eletextApiBean.getData().getAnwser().get(0).getPhone());
                                }
                                // Type "2" stops polling; only the first answer's phone is used,
                                // and the answers are not put in the list.
                                lastId = "-1";
                            } else {
                                orderId = eletextApiBean.getData().getOrderid();
                                titleView.setCenterTxt("问诊详情");
                                chatAdapter.setPatientHeadImg(eletextApiBean.getData().getPatient_head());
                                chatAdapter.setDoctorHead(eletextApiBean.getData().getDoctor_head());
                                if (eletextApiBean.getData().getAnwser() != null && eletextApiBean.getData().getAnwser().size() > 0) {
                                    lastId = eletextApiBean.getData().getAnwser().get(eletextApiBean.getData().getAnwser().size() - 1).getAid();
                                }
                                // The cursor was read from the last element above, so removing the
                                // first one does not move it; a one-element list becomes empty but
                                // lastId still advances.
                                if (eletextApiBean.getData().getType().equals("1") && eletextApiBean.getData().getAnwser() != null && eletextApiBean.getData().getAnwser().size() > 0) {
                                    eletextApiBean.getData().getAnwser().remove(0);
                                }
                                chatAdapter.setDatas(eletextApiBean.getData().getAnwser());
                                smoothMoveToLast();
                            }
                            // setValue shows the call button for type "2" and the message input
                            // for every other type.
                            setValue(eletextApiBean);
                        }
                    }
                    // Runs for every success outcome, including a null bean or an error code, so
                    // the header always receives the latest response.
                    chatHeaderView.setValue(eletextApiBean);
                }


                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    requestIng = false;
                    // After a failed load the cursor is "0", so the next tick retries through
                    // requestAllMsg.
                    lastId = "0";
                }
            }, EletextApiBean.class);
        }
    }

    /**
     * Only called while lastId is "0". A null bean or a failure leaves the cursor at "0", so the
     * reload is retried on every tick until it succeeds.
     */
    private void requestAllMsg() {
        if (!TextUtils.isEmpty(oiid)) {
            requestIng = true;
            chatHeaderView.setOiid(oiid);
            Request<String> requestAll = NetJSONManager.get(ApiConstant.POST_ORDERSTELETEXT);
            requestAll.add("oiid", oiid);
            NetJSONManager.getInstance().add(requestAll, new NetResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    requestIng = false;
                    eletextApiBean = (EletextApiBean) object;
                    if (eletextApiBean != null) {
                        lastId = "0";
                        if (eletextApiBean.getCode() != 1) {
                            Toast.makeText(ChatActivity.this, eletextApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else if (eletextApiBean.getData() != null) {
                            if (eletextApiBean.getData().getType().equals("2")) {
                                lastId = "-1";
                            } else {
                                orderId = eletextApiBean.getData().getOrderid();
                                chatAdapter.setDatas(eletextApiBean.getData().getAnwser());
                                // Only type "1" with a non-empty list moves the cursor; for any
                                // other non-"2" type lastId stays "0" and every tick reloads the
                                // full list.
                                if (eletextApiBean.getData().getType().equals("1") && eletextApiBean.getData().getAnwser() != null && eletextApiBean.getData().getAnwser().size() > 0) {
                                    lastId = eletextApiBean.getData().getAnwser().get(eletextApiBean.getData().getAnwser().size() - 1).getAid();
                                }
                                smoothMoveToLast();
                            }
                        }
                    }
                }


                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    requestIng = false;
                }
            }, EletextApiBean.class);
        }

    }

    /**
     * orderId comes from the last successful full load. A non-empty result moves lastId to the
     * last returned aid and appends the items, while an empty or null result keeps lastId, so the
     * next tick asks again with the same aid.
     */
    private void requestAwserInfo(String aid, String orderId) {
        requestIng = true;
        Request<String> requestAll = NetJSONManager.get(ApiConstant.GET_INTERROGATION_AWSER_INFO);
        requestAll.add("aid", aid);
        requestAll.add("orderid", orderId);
        NetJSONManager.getInstance().add(requestAll, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                requestIng = false;
                AwserInfoApiBean awserInfoApiBean = (AwserInfoApiBean) object;
                if (awserInfoApiBean != null) {
                    if (awserInfoApiBean.getData() != null && awserInfoApiBean.getData().size() > 0) {
                        lastId = awserInfoApiBean.getData().get(awserInfoApiBean.getData().size() - 1).getAid();
                        chatAdapter.addMsg(awserInfoApiBean.getData());
                        smoothMoveToLast();
                    }
                }
            }


            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                requestIng = false;
            }
        }, AwserInfoApiBean.class);
    }

    //标记订单已读
    private void requestOrdersRead(String orderId) {
        Request<String> requestAll = NetJSONManager.post(ApiConstant.POST_ORDERS_READ);
        requestAll.add("orderid", orderId);
        // Both callbacks are empty, so the outcome of marking the order read is ignored and never
        // retried.
        NetJSONManager.getInstance().add(requestAll, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
            }


            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

            }
        }, OrdersReadApiBean.class);

    }

    /**
     * Visibility is only changed when data is present; a null bean or null data leaves the views
     * as they were.
     */
    public void setValue(EletextApiBean eletextApiBean) {
        if (eletextApiBean != null) {
            if (eletextApiBean.getData() != null) {
                if (eletextApiBean.getData().getType().equals("2")) {
                    tvCall.setVisibility(View.VISIBLE);
                    rlSendMsg.setVisibility(View.GONE);
                } else {
                    tvCall.setVisibility(View.GONE);
                    rlSendMsg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void requestReplyGo(String msg) {
        // Empty text or a missing oiid sends nothing. This request does not set requestIng, so it
        // can run alongside a polling request.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(oiid)) {
            Request<String> requestGo = NetJSONManager.post(ApiConstant.POST_ORDERSREPLYGO);
            requestGo.add("oiid", oiid);
            requestGo.add("anwser", msg);
            NetJSONManager.getInstance().add(requestGo, new NetResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    AwserInfoApiBean ordersReplygoApiBean = (AwserInfoApiBean) object;
                    if (ordersReplygoApiBean != null) {
                        if (ordersReplygoApiBean.getCode() != 1) {
                            Toast.makeText(ChatActivity.this, ordersReplygoApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            // The keyboard is hidden using the focused view's window token before
                            // the field is cleared; on an error code or failure the text stays in
                            // the field.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            etMsg.setText("");
                        }
                    }
                }


                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    Toast.makeText(ChatActivity.this, "信息发送失败:", Toast.LENGTH_LONG).show();
                }
            }, AwserInfoApiBean.class);
        }
    }

    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // No call is made when the header has no phone number, even after permission is granted.
        if (!TextUtils.isEmpty(chatHeaderView.getPhone())) {
            Utils.callPhone(this, chatHeaderView.getPhone());
        }
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(ChatActivity.this, "请开启权限再使用此功能", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to permissionHelper, which was built with this activity as its
        // PermissionInterface.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both fields are nulled so openTimerTask can run again without leaving an earlier Timer
     * posting ticks.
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

    private void openTimerTask() {

        // Cancelling first means at most one Timer posts ticks at a time.
        cancelTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        };
        timer.schedule(task, 1000, 2000); // 1s后启动任务，每2s执行一次

    }

    private void requestNewMsg() {

        // A tick is skipped while a request is in flight.
        if (!requestIng) {
            // For example, with lastId "12" and orderId "A", a tick calls requestAwserInfo("12",
            // "A").
            if (!TextUtils.isEmpty(lastId) && !lastId.equals("-1")) {
                if (lastId.equals("0")) {
                    requestAllMsg();
                } else {
                    requestAwserInfo(lastId, orderId);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Timer.cancel discards every scheduled task, so no new ticks are posted once the
            // activity is destroyed.
            timer.cancel();
        }
    }

    /**
     * Both the title's left button and onBackPressed follow this rule: opened from a push, leaving
     * calls gotoHomePage, and otherwise the screen just finishes.
     */
    private void finishActivity() {
        if (fromPush) {
            gotoHomePage();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (fromPush){
            gotoHomePage();
        }else {
            finish();
        }
    }
}
