/*
 * Shows one doctor's profile for the "doctor_id" extra. requestDoctorInfo fetches the profile, and
 * handleView caches it in doctorInfoApiBean and fills the header, the count rows, the specialty
 * text and the package prices. The count rows open consultation, comment, live and post lists,
 * each passed the same doctor id. The image-text button opens PayActivity. The follow button reads
 * the cached is_follow flag: if the doctor is already followed, customDlg asks for confirmation
 * before cancelling; otherwise the follow request goes out at once. A successful follow or cancel
 * refetches the profile so the button label and counts update.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.post.PostListByDoctorActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.PackageItemBean;
import com.lordetra.dr.bean.apiBean.DoctorInfoApiBean;
import com.lordetra.dr.bean.apiBean.FollowApiBean;
import com.lordetra.dr.bean.apiBean.FollowCancelApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.CustomDlg;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.util.DialogUtils;

import java.util.List;

public class DoctorInfoActivity extends BaseActivity implements View.OnClickListener {

    private String doctorID;
    private InfoItemView view_positional_title;
    private TextView tv_cancel_follow;
    private InfoItemView view_job_title;
    private InfoItemView view_posting;
    private InfoItemView view_live;
    private InfoItemView view_dispatch_price;
    private ImageView iv_doctor_head;
    private TextView tv_doctor_name;
    private InfoItemView view_hospital;
    private InfoItemView view_section;
    private InfoItemView view_follow;
    private InfoItemView view_favourable_comment;
    private InfoItemView view_image_text_price;
    private InfoItemView view_tel_order;
    private TextView tv_specialty;
    private InfoItemView view_order_count;
    private ImageView iv_qrcode;
    /**
     * The last response that handleView accepted with non-null data. It is null before then, and
     * both the follow button and the confirm dialog refuse to act while it is null.
     */
    DoctorInfoApiBean doctorInfoApiBean;
    private TextView tv_btn_imagetext;
    private TextView tv_btn_tel;

    private InfoItemView view_comment;

    private InfoItemView view_specialty;

    /**
     * Built once in initDialog and reused for every cancel-follow confirmation.
     */
    CustomDlg customDlg;

    @Override
    protected void onInitVariable() {
        // Read before any request, because requestDoctorInfo sends it as "did" and the click
        // handlers pass it on.
        doctorID = getIntent().getStringExtra("doctor_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_doctor_info);

        initView();
    }

    @Override
    protected void onRequestData() {
        requestDoctorInfo();
    }

    @Override
    protected void onEvent() {
        // These four rows only open other screens; the follow and pay buttons are wired below.
        view_order_count.setOnClickListener(this);
        view_comment.setOnClickListener(this);
        view_live.setOnClickListener(this);
        view_posting.setOnClickListener(this);

        tv_btn_imagetext.setOnClickListener(this);
        tv_cancel_follow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each row-click case below passes doctorID on as the "doctor_id" extra, so the target
        // screen can work with the same doctor.
        switch (v.getId()) {
            case R.id.view_order_count:
                Intent intentO = new Intent(DoctorInfoActivity.this, ConsultationListActivity.class);
                intentO.putExtra("doctor_id", doctorID);
                startActivity(intentO);
                break;
            case R.id.view_comment:
                Intent intentC = new Intent(DoctorInfoActivity.this, CommentListActivity.class);
                intentC.putExtra("doctor_id", doctorID);
                startActivity(intentC);
                break;
            case R.id.view_live:
                Intent intentL = new Intent(DoctorInfoActivity.this, LiveListActivity.class);
                intentL.putExtra("doctor_id", doctorID);
                startActivity(intentL);
                break;
            case R.id.view_posting:
                Intent intentP = new Intent(DoctorInfoActivity.this, PostListByDoctorActivity.class);
                intentP.putExtra("doctor_id", doctorID);
                startActivity(intentP);
                break;
            case R.id.tv_btn_imagetext:
                // Starts PayActivity with no extras.
                Intent intent = new Intent(DoctorInfoActivity.this, PayActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_cancel_follow:
                // If the profile has not loaded yet, or it came back without data, the follow
                // button only shows a failure toast.
                if ((doctorInfoApiBean != null) && (doctorInfoApiBean.getData() != null)) {
                    // An is_follow of 1 matches the cancel-follow label set in handleView, so the
                    // button asks for confirmation. Any other value follows right away.
                    if (doctorInfoApiBean.getData().getIs_follow() ==1) {
                        customDlg.show();
                    } else {
                        // Uses the did from the cached response, not doctorID from the intent.
                        requestFollow(doctorInfoApiBean.getData().getDid());
                    }
                } else {
                    Toast.makeText(DoctorInfoActivity.this, "获取该用户信息失败", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Must run after setContentView. Before that, each findViewById here returns null and later
     * calls on these fields would throw.
     */
    public void initView(){
        iv_doctor_head = findViewById(R.id.iv_doctor_head);
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_cancel_follow = findViewById(R.id.tv_cancel_follow);
        view_positional_title = findViewById(R.id.view_positional_title);
        view_hospital = findViewById(R.id.view_hospital);
        view_section = findViewById(R.id.view_section);
        view_job_title = findViewById(R.id.view_job_title);
        view_follow = findViewById(R.id.view_follow);
        view_favourable_comment = findViewById(R.id.view_favourable_comment);

        view_image_text_price = findViewById(R.id.view_image_text_price);
        view_tel_order = findViewById(R.id.view_tel_order);
        view_dispatch_price = findViewById(R.id.view_dispatch_price);

        view_specialty = findViewById(R.id.view_specialty);
        tv_specialty = findViewById(R.id.tv_specialty);
        view_order_count = findViewById(R.id.view_order_count);
        view_comment = findViewById(R.id.view_comment);
        view_posting = findViewById(R.id.view_posting);
        view_live = findViewById(R.id.view_live);

        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_btn_imagetext = findViewById(R.id.tv_btn_imagetext);
        tv_btn_tel = findViewById(R.id.tv_btn_tel);

        tv_cancel_follow.setOnClickListener(this);
        // Creating the dialog here means customDlg exists before any click can call
        // customDlg.show().
        initDialog();
    }

    private void initDialog() {
        // Confirmation text and button label for cancelling a follow.
        customDlg = new CustomDlg(this, "您确定不再关注该用户吗？", "不再关注");
        customDlg.setListener(new CustomDlg.Listener() {
            @Override
            public void onConfirm() {
                // The cache is checked again when the user confirms, because the cancel request
                // reads the did at that moment.
                if ((doctorInfoApiBean != null) && (doctorInfoApiBean.getData() != null)) {
                    requestFollowCancel(doctorInfoApiBean.getData().getDid());
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void requestDoctorInfo() {
        // Unlike the follow requests, this uses the one-argument loading dialog.
        DialogUtils.showLoadingDialog(DoctorInfoActivity.this);
        Request<String> request = NetJSONManager.get(ApiConstant.POST_DOCTORINFO);
        request.add("did", doctorID);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                // This local variable shadows the field. The field only changes inside handleView.
                DoctorInfoApiBean doctorInfoApiBean = (DoctorInfoApiBean) object;
                if (doctorInfoApiBean != null) {
                    // A non-1 code shows the server message, but handleView still runs, so any
                    // data in that response still fills the screen.
                    if (doctorInfoApiBean.getCode() != 1) {
                        Toast.makeText(DoctorInfoActivity.this, doctorInfoApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    handleView(doctorInfoApiBean);
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(DoctorInfoActivity.this, "获取医生详情失败", Toast.LENGTH_LONG).show();
            }
        }, DoctorInfoApiBean.class);
    }

    /**
     * Posts the cancel with the doctor's id in "fdid". On code 1 it refetches the profile and
     * shows a success toast; on any other code it shows the server message.
     */
    private void requestFollowCancel(final String id) {
        DialogUtils.showLoadingDialog(DoctorInfoActivity.this, false);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_DOCTOR_FOLLOWCANCEL);
        request.add("fdid", id);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                FollowCancelApiBean followCancelApiBean = (FollowCancelApiBean) object;
                if (followCancelApiBean != null) {
                    if (followCancelApiBean.getCode() != 1) {
                        Toast.makeText(DoctorInfoActivity.this, followCancelApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Refetching makes handleView set the follow label again and update the
                        // follower count.
                        requestDoctorInfo();
                        // Sets the static flag FollowListActivity.needRefDoctorList to true, for
                        // that screen to read. A successful follow does not set it.
                        FollowListActivity.needRefDoctorList = true;
                        Toast.makeText(DoctorInfoActivity.this, "取消关注成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                Toast.makeText(DoctorInfoActivity.this, "取消关注失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        }, FollowCancelApiBean.class);
    }

    /**
     * Works like requestFollowCancel against the follow endpoint, with the same "fdid" parameter
     * and the same refetch on success.
     */
    private void requestFollow(final String id) {
        DialogUtils.showLoadingDialog(DoctorInfoActivity.this, false);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_DOCTOR_FOLLOW);
        request.add("fdid", id);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                FollowApiBean followApiBean = (FollowApiBean) object;
                if (followApiBean != null) {
                    if (followApiBean.getCode() != 1) {
                        Toast.makeText(DoctorInfoActivity.this, followApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        requestDoctorInfo();
                        Toast.makeText(DoctorInfoActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                Toast.makeText(DoctorInfoActivity.this, "关注失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        }, FollowApiBean.class);
    }

    private void handleView(DoctorInfoApiBean doctorInfoApiBean) {
        // A response without data is ignored completely, so the previous screen contents and the
        // cache stay as they were.
        if ((doctorInfoApiBean != null) && (doctorInfoApiBean.getData() != null)) {
            this.doctorInfoApiBean = doctorInfoApiBean;
            ImageManager.loadImage(this, doctorInfoApiBean.getData().getHead(), iv_doctor_head, R.mipmap.default_head);
            ImageManager.loadImage(this, doctorInfoApiBean.getData().getQrcode(), iv_qrcode, R.mipmap.default_img);
            tv_doctor_name.setText(doctorInfoApiBean.getData().getDoctor_name());


            // 1 shows the cancel-follow label and any other value shows the follow label, matching
            // the branch in onClick.
            if (doctorInfoApiBean.getData().getIs_follow() == 1) {
                tv_cancel_follow.setText("取消关注");
            } else {
                tv_cancel_follow.setText("关注");
            }
            view_positional_title.setValue(doctorInfoApiBean.getData().getPosition());
            view_hospital.setValue(doctorInfoApiBean.getData().getHospital_name());
            view_section.setValue(doctorInfoApiBean.getData().getKeshi());
            view_follow.setValue(doctorInfoApiBean.getData().getFollow_num());
            // A null or empty praise rate shows a fixed fallback text instead of a blank.
            if (!TextUtils.isEmpty(doctorInfoApiBean.getData().getPraise_rate())) {
                view_favourable_comment.setValue(doctorInfoApiBean.getData().getPraise_rate());
            } else {
                view_favourable_comment.setValue("暂无");
            }

            // Prefixing "" turns the value into a String for setValue. A null value would appear
            // as the text "null".
            view_order_count.setValue("" + doctorInfoApiBean.getData().getJiezhen_num());
            view_comment.setValue(doctorInfoApiBean.getData().getEvalutae_num());
            view_posting.setValue(doctorInfoApiBean.getData().getPostmsg_num());
            view_live.setValue(doctorInfoApiBean.getData().getLive_num());
            tv_specialty.setText(doctorInfoApiBean.getData().getAbstractX());

            // Each package sets one price row by type: "1" sets the image-text price, "2" the
            // phone price, "3" the dispatch price; other types are skipped. If two packages share
            // a type, the later one wins. For example, price 50 with type "2" shows 50元 in the
            // phone row. A null or empty list leaves all three rows unchanged.
            List<PackageItemBean> packageItemBeans = doctorInfoApiBean.getData().getPackageX();
            if ((packageItemBeans != null) && (packageItemBeans.size() > 0)) {
                for (PackageItemBean packageItemBean : packageItemBeans) {
                    if (packageItemBean.getType().equals("1")) {
                        view_image_text_price.setValue(packageItemBean.getPrice() + "元");
                    } else if (packageItemBean.getType().equals("2")) {
                        view_tel_order.setValue(packageItemBean.getPrice() + "元");
                    } else if (packageItemBean.getType().equals("3")) {
                        view_dispatch_price.setValue(packageItemBean.getPrice() + "元");
                    }
                }
            }

        }
    }
}
