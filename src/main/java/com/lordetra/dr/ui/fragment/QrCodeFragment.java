/*
 * Shows the doctor's card: name, follow, order and review counts, position, department, hospital,
 * the price and status colouring of three consultation types, the QR code and a rounded head
 * image. initView fills these from a HomepageApiBean. It is called by setUserInfo and on every
 * onResume with the shared Constants.homepageApiBean, so data changed elsewhere shows when the
 * screen returns. The share button builds a share sheet from the same shared bean, and the
 * activity row opens the activity management screen.
 */
package com.lordetra.dr.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.ActivityManagerActivity;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean.Data.InterrogationConfigBean;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.ShareView;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.List;

/**
 * 名片和二维码，显示详情信息
 *
 */
public class QrCodeFragment extends BaseFragment {

    private View view;
    private ImageView ivHead;
    private TextView tvGraphicNum;
    private TextView tvGraphic;
    private TextView tvPai;
    private TextView tvPaiNum;
    private TextView tvPhoneNum;
    private TextView tvPhone;
    private TextView tvShare;
    private TextView tvJob;
    private TextView tvName;
    private LinearLayout rlUserInfo;
    private TextView tvFollowCount;
    private TextView tvConsultationCount;
    private TextView tvCommentCount;
    private TextView tvSection;
    private TextView tvHospital;
    private ImageView ivQrcode;
    /**
     * Kept so the next share click can destroy the previous sheet before a new one is made.
     */
    private ShareView shareView;
    private LinearLayout llActivity;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // view must already be inflated by setContentView, because every lookup here reads it.
        tvShare = (TextView) view.findViewById(R.id.tv_share);
        tvGraphicNum = (TextView) view.findViewById(R.id.tv_graphic_num);
        tvGraphic = (TextView) view.findViewById(R.id.tv_graphic);
        tvPai = (TextView) view.findViewById(R.id.tv_pai);
        tvPaiNum = (TextView) view.findViewById(R.id.tv_pai_num);
        tvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvJob = (TextView) view.findViewById(R.id.tv_jab);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        rlUserInfo = (LinearLayout) view.findViewById(R.id.rl_user_info);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvFollowCount = (TextView) view.findViewById(R.id.tv_follow_count);
        tvConsultationCount = (TextView) view.findViewById(R.id.tv_consultation_count);
        tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        tvSection = (TextView) view.findViewById(R.id.tv_section);
        tvHospital = (TextView) view.findViewById(R.id.tv_hospital);
        ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        llActivity = (LinearLayout) view.findViewById(R.id.ll_activity);
    }

    @Override
    protected void onInitEvent() {
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is shared until the homepage data has loaded; before that the click is
                // silently ignored.
                if (Constants.homepageApiBean == null || Constants.homepageApiBean.getData() == null) {
                    return;
                }
                if (shareView != null) {
                    shareView.destroy();
                }
                // The share link, title, description and image come from the shared bean's forward
                // URL, doctor name, hospital name and head image.
                shareView = new ShareView(context);
                shareView.setShareUrl(Constants.homepageApiBean.getData().getForwardUrl());
                shareView.setShareTitle(Constants.homepageApiBean.getData().getDoctor_name());
                shareView.setShareInfo(Constants.homepageApiBean.getData().getHospital_name());
                shareView.setShareImg(Constants.homepageApiBean.getData().getHead());
                shareView.showActionSheet();
            }
        });

        llActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityManagerActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        return view;
    }

    @Override
    public void setUserInfo(HomepageApiBean info) {
        initView(info);
    }

    @Override
    public void onResume() {
        super.onResume();
        initView(Constants.homepageApiBean);
    }

    private void initView(HomepageApiBean info) {
        // With no data the call returns before touching any view, so the earlier text stays on
        // screen.
        if (info == null || info.getData() == null) {
            return;
        }
        tvName.setText(info.getData().getDoctor_name());
        tvFollowCount.setText("关注：" + info.getData().getFollow_num());
        tvConsultationCount.setText("接单：" + info.getData().getJiezhen_num());
        tvCommentCount.setText("评价：" + info.getData().getEvalutae_num());
        tvJob.setText(info.getData().getPosition());
        tvSection.setText(info.getData().getKeshi());
        tvHospital.setText(info.getData().getHospital_name());
        // A null list leaves all three price rows as they were. Entries that match none of the
        // branches below are skipped, and null entries are passed over.
        List<InterrogationConfigBean> data = info.getData().getInterrogation_config();
        if (data != null) {
            for (InterrogationConfigBean bean : data) {
                if (bean == null) {
                    continue;
                }
                // Branches are tried in order and the first match wins. Coid "1655" or a name with
                // the first keyword goes to the first row, and coid "1656" or the second keyword
                // goes to the second. The third row is matched by name only. Example: an entry
                // with coid "1655" whose name holds the second keyword still lands in the first
                // row.
                if ((!TextUtils.isEmpty(bean.getCoid()) && bean.getCoid().equals("1655")) || (!TextUtils.isEmpty(bean.getName()) && bean.getName().indexOf("图文") != -1)) {
                    // Status "1" colours the price and its label with color_12a182; any other
                    // status uses color_999999.
                    if (bean.getStatus().equals("1")) {
                        tvGraphicNum.setTextColor(context.getResources().getColor(R.color.color_12a182));
                        tvGraphic.setTextColor(context.getResources().getColor(R.color.color_12a182));
                    } else {
                        tvGraphicNum.setTextColor(context.getResources().getColor(R.color.color_999999));
                        tvGraphic.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }
                    tvGraphicNum.setText(bean.getPrice());
                } else if ((!TextUtils.isEmpty(bean.getCoid()) && bean.getCoid().equals("1656")) || (!TextUtils.isEmpty(bean.getName()) && bean.getName().indexOf("电话") != -1)) {
                    if (bean.getStatus().equals("1")) {
                        tvPhoneNum.setTextColor(context.getResources().getColor(R.color.color_12a182));
                        tvPhone.setTextColor(context.getResources().getColor(R.color.color_12a182));
                    } else {
                        tvPhoneNum.setTextColor(context.getResources().getColor(R.color.color_999999));
                        tvPhone.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }
                    tvPhoneNum.setText(bean.getPrice());
                } else if (!TextUtils.isEmpty(bean.getName()) && bean.getName().indexOf("派单") != -1) {
                    // In this row the price is set before the colours, unlike the other two rows;
                    // the order makes no difference to the result.
                    tvPaiNum.setText(bean.getPrice());
                    if (bean.getStatus().equals("1")) {
                        tvPaiNum.setTextColor(context.getResources().getColor(R.color.color_12a182));
                        tvPai.setTextColor(context.getResources().getColor(R.color.color_12a182));
                    } else {
                        tvPaiNum.setTextColor(context.getResources().getColor(R.color.color_999999));
                        tvPai.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }
                }
            }
        }
        // The QR code and head image load through ImageManager, each with its own default image
        // resource. The head image is drawn with all corners rounded.
        ImageManager.loadImage(context,info.getData().getQrcode(),ivQrcode, R.mipmap.default_img_small);
        ImageManager.loadConerImage(context, info.getData().getHead(), ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
    }
}
