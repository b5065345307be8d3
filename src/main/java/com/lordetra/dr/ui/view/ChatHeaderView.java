/*
 * Header view for a consultation chat that fills a fixed layout from an EletextApiBean: patient
 * name, date, allergy line, illness time, a combined name, sex and age line, title, content, a
 * round avatar and up to three picture thumbnails plus a more button. The phone number must be set
 * with setPhone before setValue, because setValue copies it into the telephone row only at that
 * moment. Clicking a thumbnail opens PhotoInfoActivity for that picture, and the more button opens
 * MorePhotoActivity with the picture array kept from the last setValue. The event listener and
 * oiid are held for other code; nothing in this class calls them.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.MorePhotoActivity;
import com.lordetra.dr.activity.post.PhotoInfoActivity;
import com.lordetra.dr.bean.apiBean.EletextApiBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;
import com.lordetra.dr.util.Utils;

public class ChatHeaderView extends LinearLayout implements View.OnClickListener {

    private LinearLayout llImgs;
    private ImageView ivFirst;
    private ImageView ivTwo;
    private ImageView ivThreen;
    private ImageView ivHead;
    private ImageView ivMore;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvAllergies;
    private InfoItemView viewTelInfo;
    private InfoItemView viewPatientInfo;
    private View viewLine;
    private View imgsLine;
    private View telLine;
    private InfoItemView viewIllnessTime;
    private String phone = "";
    private String[] pics;

    private TextView tvChatTitle;
    private TextView tvChatInfo;

    private String name = "%1$s提问";
    /**
     * Filled in setValue with one of two words, chosen by whether is_allergy equals "1".
     */
    private String allergy = "%1$s过敏史";
    /**
     * Filled with patient name, sex name and the age with its suffix, separated by spaces.
     */
    private String info = "%1$s %2$s %3$s";
    private Context context;


    public OnEventListener onEventListener;

    public void setOiid(String oiid) {
        this.oiid = oiid;
    }

    public String oiid;

    public interface OnEventListener{
        void onSendMsgSucc(String oiid);

        void onSendMsgFail(String oiid);
    }

    public void setOnEventListener(OnEventListener l) {
        this.onEventListener = l;
    }


    public ChatHeaderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }



    public ChatHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getPhone(){
        return this.phone;
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.view_chat_header, this);
        llImgs = findViewById(R.id.ll_imgs);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvDate = findViewById(R.id.tv_date);
        tvAllergies = findViewById(R.id.tv_allergies);
        viewIllnessTime = findViewById(R.id.view_illness_time);
        viewPatientInfo = findViewById(R.id.view_patient_info);
        viewTelInfo = findViewById(R.id.view_tel_info);
        telLine = findViewById(R.id.tel_line);

        imgsLine = findViewById(R.id.imgs_line);

        ivFirst = findViewById(R.id.iv_first);
        ivTwo = findViewById(R.id.iv_two);
        ivThreen = findViewById(R.id.iv_threen);
        ivMore = findViewById(R.id.iv_more);
        viewLine = findViewById(R.id.view_line);
        tvChatTitle = findViewById(R.id.tv_chat_title);
        tvChatInfo = findViewById(R.id.tv_chat_info);

        // The telephone row and picture strip start hidden, so a header with no data shows neither
        // until setValue decides.
        viewTelInfo.setVisibility(GONE);
        telLine.setVisibility(GONE);


        imgsLine.setVisibility(GONE);
        llImgs.setVisibility(GONE);

        ivFirst.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThreen.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    /**
     * 显示聊天内容
     */
    public void setValue(EletextApiBean  apiBean){

        // A null bean, null data or empty type returns early and leaves the view as it was,
        // including values from an earlier call.
        if(apiBean == null || apiBean.getData() == null
                || TextUtils.isEmpty(apiBean.getData().getType())){
            return;
        }

        // Only type "2" shows the phone row, filled with whatever phone holds at this point.
        if(apiBean.getData().getType().equals("2")){
            viewTelInfo.setVisibility(VISIBLE);
            telLine.setVisibility(VISIBLE);
            viewTelInfo.setValue(phone);
        }else{
            viewTelInfo.setVisibility(GONE);
            telLine.setVisibility(GONE);
        }

        // The picture string is split by Utils.convertStrToArray and kept in pics for the click
        // handler; a null or empty result hides the strip and its divider.
        pics = Utils.convertStrToArray(apiBean.getData().getPics());
        if(pics == null || pics.length == 0){
            llImgs.setVisibility(GONE);
            imgsLine.setVisibility(GONE);
        }else{
            // All four slots are hidden first, then one thumbnail per picture up to three is
            // shown, and the more button appears only with four or more. Example: five pictures
            // show three thumbnails plus more, and more later passes all five to
            // MorePhotoActivity.
            ivMore.setVisibility(GONE);
            ivThreen.setVisibility(GONE);
            ivTwo.setVisibility(GONE);
            ivFirst.setVisibility(GONE);
            if(pics.length > 3){
                ivMore.setVisibility(VISIBLE);
                ivThreen.setVisibility(VISIBLE);
                ivTwo.setVisibility(VISIBLE);
                ivFirst.setVisibility(VISIBLE);
            }else if(pics.length == 3){
                ivThreen.setVisibility(VISIBLE);
                ivTwo.setVisibility(VISIBLE);
                ivFirst.setVisibility(VISIBLE);
            }else if(pics.length == 2){
                ivTwo.setVisibility(VISIBLE);
                ivFirst.setVisibility(VISIBLE);
            }else if(pics.length == 1){
                ivFirst.setVisibility(VISIBLE);
            }

            // Loads at most the first three URLs into the thumbnails, each with the small default
            // image as placeholder.
            for (int i = 0; i < pics.length && i < 3; i++) {
                switch (i){
                    case 0:
                        ImageManager.loadImage(context, pics[i], ivFirst, R.mipmap.default_img_small);
                        break;
                    case 1:
                        ImageManager.loadImage(context, pics[i], ivTwo, R.mipmap.default_img_small);
                        break;
                    case 2:
                        ImageManager.loadImage(context, pics[i], ivThreen, R.mipmap.default_img_small);
                        break;
                }
            }

            imgsLine.setVisibility(VISIBLE);
            llImgs.setVisibility(VISIBLE);
        }

        tvName.setText(apiBean.getData().getPatient_name());
        tvDate.setText(apiBean.getData().getCreatetime());

        // The allergy line is rewritten only when is_allergy is non-empty; any value other than
        // "1" gives the other word.
        if(!TextUtils.isEmpty(apiBean.getData().getIs_allergy()))
            tvAllergies.setText(String.format(allergy, apiBean.getData().getIs_allergy().equals("1")? "有": "无"));
        viewIllnessTime.setValue(apiBean.getData().getIllness_time());
        // The age gets its suffix appended before it is passed as the third format argument.
        viewPatientInfo.setValue(String.format(info, apiBean.getData().getPatient_name(),
                apiBean.getData().getSex_name(), apiBean.getData().getAge() + "岁"));
        tvChatTitle.setText(apiBean.getData().getTitle());
        tvChatInfo.setText(apiBean.getData().getContent());
        // The avatar is loaded through ImageManager with a rounded-corner transformation on all
        // corners and the default head image as placeholder.
        ImageManager.loadConerImage(context, apiBean.getData().getPatient_head(),
                ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);

    }

    @Override
    public void onClick(View view) {
        // Each thumbnail checks that pics exists and is long enough before opening
        // PhotoInfoActivity with the URL under key_pic_url and key_type 1; a click before any
        // pictures arrive does nothing.
        switch (view.getId()) {
            case R.id.iv_first:
                //点击第一张图片
                if(pics != null) {
                    if (pics.length > 0) {
                        Intent intent = new Intent(context, PhotoInfoActivity.class);
                        intent.putExtra("key_pic_url", pics[0]);
                        intent.putExtra("key_type", 1);
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.iv_two:
                //点击第二张图片
                if(pics != null) {
                    if (pics.length > 1) {
                        Intent intent = new Intent(context, PhotoInfoActivity.class);
                        intent.putExtra("key_pic_url", pics[1]);
                        intent.putExtra("key_type", 1);
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.iv_threen:
                //点击第三张图片
                if(pics != null) {
                    if (pics.length > 2) {
                        Intent intent = new Intent(context, PhotoInfoActivity.class);
                        intent.putExtra("key_pic_url", pics[2]);
                        intent.putExtra("key_type", 1);
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.iv_more:
                //点击更多图片
                Intent intent = new Intent(context, MorePhotoActivity.class);
                intent.putExtra("pics", pics);
                context.startActivity(intent);
                break;
        }
    }
}
