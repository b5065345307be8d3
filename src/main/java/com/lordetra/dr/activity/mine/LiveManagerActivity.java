/*
 * Runs a form that creates a live broadcast, or edits one when the launching intent carries a
 * live_id extra. Title, presenter and description are typed in, and the first-air time and
 * duration come from two picker widgets. A cover and a poster image each pass through a permission
 * request, a camera or gallery pick and a crop into one of two fixed cache files; isImage1 tells
 * the callbacks which slot is being filled. On submit the form is validated and both files are
 * uploaded at once. Whichever upload succeeds last sends the form with both returned URLs to the
 * add or edit endpoint.
 */
package com.lordetra.dr.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.DisclaimerActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.LivesAddApiBean;
import com.lordetra.dr.bean.apiBean.UpFilesApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.CustomNameFilter;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 创建直播
 */
public class LiveManagerActivity extends BaseActivity implements PermissionInterface {

    private TitleView titleView;

    // 直播标题
    private UserItemView view_live_titel;

    // 主讲人
    private UserItemView view_live_personnel;

    // 首播时间
    private UserItemView view_live_time;

    // 直播时长
    private UserItemView view_live_duration;

    // 附件
    private UserItemView view_attachment;

    // 提交按钮、直播简介
    private TextView bt_ok;
    private EditText et_input_info;

    // 封面图片、海报图片
    private ImageView iv_img1;
    private ImageView iv_img2;

    // 免责申明
    private TextView tvDisclaimer;

    //权限申请
    public PermissionHelper permissionHelper;

    /**
     * Request codes for the camera (1001x) and gallery (1002x) launches. The last digit picks the
     * slot: 1 for the cover and 2 for the poster. The crop step that follows uses the separate
     * codes 5 and 6 for the same two slots.
     */
    private final int request_code_capture1 = 10011;
    private final int request_code_image1 = 10021;
    private final int request_code_capture2 = 10012;
    private final int request_code_image2 = 10022;
    /**
     * Fixed file names for the cropped cover and poster. Each file is the crop output, the bitmap
     * source for its preview and the upload source. An image therefore counts as chosen only while
     * its file exists in the cache folder.
     */
    public static final String CAMERA_CROP_PIC_FILE1 = "camera_crop_pic1.jpg";
    public static final String CAMERA_CROP_PIC_FILE2 = "camera_crop_pic2.jpg";
    /**
     * imageUri holds where the camera was told to write its photo. cropImageUri is the crop target
     * for whichever slot was picked last, and it is read again when the crop result with code 5 or
     * 6 arrives, so only one crop can be in progress at a time.
     */
    Uri imageUri, cropImageUri;

    /**
     * 直播时长
     */
    private OptionsPickerView pvOptions;
    /**
     * Labels offered by the duration picker, filled in onInitVariable. The picker returns an index
     * into this list, and the chosen label text itself is what is sent as the duration.
     */
    private List<String> times = new ArrayList<>();

    /**
     * 时间选择
     */
    private TimePickerView pvTime;

    /**
     * Requested every time an image view is tapped; both must be granted before the camera or
     * gallery choice is offered.
     */
    private String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Slot of the current pick: true for the cover (iv_img1), false for the poster (iv_img2). Set
     * by the image click listeners and read later in upLoadPic to choose the request codes.
     */
    boolean isImage1 = true;

    /**
     * Null or empty means create mode. Otherwise the screen edits this live, and the id is sent
     * with the edit request.
     */
    private String liveId;

    @Override
    protected void onInitVariable() {
        liveId = getIntent().getStringExtra("live_id");

        // Twenty entries: fifteen-minute steps from fifteen minutes to four hours forty-five
        // minutes, then one catch-all for more than five hours. The order matters because the
        // picker hands back a position into this list.
        times.add("十五分钟");
        times.add("三十分钟");
        times.add("四十五分钟");
        times.add("一小时");
        times.add("一小时十五分钟");
        times.add("一小时三十分钟");
        times.add("一小时四十五分钟");
        times.add("二小时");
        times.add("二小时十五分钟");
        times.add("二小时三十分钟");
        times.add("二小时四十五分钟");
        times.add("三小时");
        times.add("三小时十五分钟");
        times.add("三小时三十分钟");
        times.add("三小时四十五分钟");
        times.add("四小时");
        times.add("四小时十五分钟");
        times.add("四小时三十分钟");
        times.add("四小时四十五分钟");
        times.add("大于五小时");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_manager);
        tvDisclaimer = findViewById(R.id.tv_disclaimer);
        titleView = findViewById(R.id.view_title);
        // Edit mode shows an edit title and hides the right button. Create mode shows the button,
        // which onEvent wires to open LiveListActivity.
        if (!TextUtils.isEmpty(liveId)) {
            titleView.setCenterTxt("直播修改");
            titleView.showRight(false);
        } else {
            titleView.setCenterTxt(getResources().getString(R.string.str_live_add));
            titleView.showRight(true);
            titleView.setRightTxtColor(getResources().getColor(R.color.color_333333));
        }
        // The activity is passed as both host and callback target, so permission results come back
        // to requestPermissionsSuccess and requestPermissionsFail.
        permissionHelper = new PermissionHelper(this, this);

        view_live_titel = findViewById(R.id.view_live_title);
        et_input_info = findViewById(R.id.et_input_info);
        et_input_info.setFilters(new InputFilter[]{new CustomNameFilter(99)});//输入框字数限制
        iv_img1 = findViewById(R.id.iv_img1);
        iv_img2 = findViewById(R.id.iv_img2);
        view_live_personnel = findViewById(R.id.view_live_personnel);
        view_live_time = findViewById(R.id.view_live_time);
        view_live_duration = findViewById(R.id.view_live_duration);
        view_attachment = findViewById(R.id.view_attachment);
        bt_ok = findViewById(R.id.bt_ok);

        // Each setter styles one UserItemView row and sets its starting text. checkData compares
        // the two picker rows against those starting placeholders to tell whether a value was
        // chosen.
        setLiveTitleView();//直播标题
        setLivePersonnel();//主讲人
        setLiveTime();//首播时间
        setLiveDurationView();//直播时长
        setAttachmentView();//附件

        /**
         * 直播时间
         */
        initTimePicker();

        /**
         * 直播时长
         */
        initOptionsPicker();

        // 如果文件存在那么删除已经存在的文件
        File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);// 检测裁切图片文件夹是否存在
        if (!fileFolder.exists()) {// 裁切图片文件夹不存在，新建一个
            fileFolder.mkdirs();
        }
        // Crop files left from an earlier session are removed here. The upload step only checks
        // that the files exist, so this stops stale images from being sent. As a result, both
        // images must be picked again on this screen, in create and edit mode alike.
        File cropFile = new File(fileFolder, CAMERA_CROP_PIC_FILE1);
        if (cropFile.exists()) {
            cropFile.delete();
        }

        File cropFile1 = new File(fileFolder, CAMERA_CROP_PIC_FILE2);
        if (cropFile1.exists()) {
            cropFile1.delete();
        }
    }

    /**
     * Returns true only when every text field is non-empty and both picker rows hold a chosen
     * value rather than their placeholder. The checks run in order and only the first failure is
     * toasted. The two images are not checked here; their files are checked when the uploads
     * start.
     */
    private boolean checkData() {
        boolean result = false;
        if (TextUtils.isEmpty(view_live_titel.getEditContent())) {
            Toast.makeText(this, "请输入直播标题", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(view_live_personnel.getEditContent()) || view_live_personnel.getEditContent().equals(getResources().getString(R.string.str_live_duration_txt))) {
            Toast.makeText(this, "请输入主讲人", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(view_live_time.getRightTextContent()) || view_live_time.getRightTextContent().equals(getResources().getString(R.string.str_select))) {
            Toast.makeText(this, "请选择首播时间", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(view_live_duration.getRightTextContent()) || view_live_duration.getRightTextContent().equals(getResources().getString(R.string.str_live_duration_txt))) {
            Toast.makeText(this, "请选择直播的预计时长", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_input_info.getText().toString())) {
            Toast.makeText(this, "请输入直播简介内容", Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 直播标题
     */
    private void setLiveTitleView() {
        view_live_titel.initMine(-1, getResources().getString(R.string.str_live_title), "", false);
        // Turns on the editable field. Its text is later read with getEditContent for both
        // validation and the request.
        view_live_titel.showEdit(true);
        // 直播标题
        view_live_titel.setEditHint(getResources().getString(R.string.str_live_title_input_hint));
        view_live_titel.setEditSize(12);
        view_live_titel.setEditColor(R.color.color_999999);
        view_live_titel.setRootPadding(0, 17, 13, 16);
        view_live_titel.setDividerMarginLeftRight(0, 0);
        view_live_titel.setTextContentSize(14);
        view_live_titel.setTextContentColor(R.color.color_333333);
    }

    /**
     * 主讲人
     */
    private void setLivePersonnel() {
        view_live_personnel.initMine(-1, getResources().getString(R.string.str_live_personnel), "", false);
        view_live_personnel.showEdit(true);
        view_live_personnel.setEditHint("请输入主讲人(必填)");
        view_live_personnel.setEditSize(12);
        view_live_personnel.setEditColor(R.color.color_999999);
        view_live_personnel.setRootPadding(0, 17, 13, 16);
        view_live_personnel.setDividerMarginLeftRight(0, 0);
        view_live_personnel.setTextContentSize(14);
        view_live_personnel.setTextContentColor(R.color.color_333333);
        view_live_personnel.showDivider(false, false);//不展示下划线
    }

    /**
     * 首播时间
     */
    private void setLiveTime() {
        // The right text starts as the str_select placeholder, which checkData treats as no time
        // chosen. The time picker callback overwrites it with the formatted time.
        view_live_time.initMine(-1, getResources().getString(R.string.str_first_live_time), getResources().getString(R.string.str_select), true);
        view_live_time.setRootPadding(0, 17, 13, 16);
        view_live_time.setDividerMarginLeftRight(0, 0);
        view_live_time.setTextContentSize(14);
        view_live_time.setTextContentColor(R.color.color_333333);
        view_live_time.setRightTextColor(R.color.color_999999);
        view_live_time.setRightTextSize(12);
    }

    /**
     * 直播预计时长
     */
    private void setLiveDurationView() {
        // The right text starts as the str_live_duration_txt placeholder, which checkData treats
        // as no duration chosen until the options picker replaces it.
        view_live_duration.initMine(-1, getResources().getString(R.string.str_live_duration), getResources().getString(R.string.str_live_duration_txt), true);
        view_live_duration.setRootPadding(0, 17, 13, 16);
        view_live_duration.setDividerMarginLeftRight(0, 0);
        view_live_duration.setTextContentSize(14);
        view_live_duration.setTextContentColor(R.color.color_333333);
        view_live_duration.setRightTextColor(R.color.color_999999);
        view_live_duration.setRightTextSize(12);
    }

    /**
     * 附件
     */
    private void setAttachmentView() {
        view_attachment.initMine(-1, getResources().getString(R.string.str_live_attachment), "", true);
        view_attachment.setRootPadding(0, 17, 13, 16);
        view_attachment.setDividerMarginLeftRight(0, 0);
        view_attachment.setTextContentSize(14);
        view_attachment.setTextContentColor(R.color.color_333333);
    }

    @Override
    protected void onRequestData() {
    }

    @Override
    protected void onEvent() {
        // Only the right button is handled. It opens the live list without closing this screen.
        titleView.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                switch (viewClick) {
                    case CLICK_RIGHT:
                        Intent intent = new Intent(LiveManagerActivity.this, LiveListActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both URLs are cleared before uploading, so neither upload callback can pair its
                // fresh URL with one from an earlier attempt and submit early. Both uploads start
                // at once, and each one shows the loading dialog.
                if (checkData()) {
                    imgUrl1 = "";
                    imgUrl2 = "";
                    upLoadImg1();
                    upLoadImg2();
                }
            }
        });
        iv_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot flag must be set before selectPic, because the permission and dialog
                // callbacks that follow read it to pick their request codes.
                isImage1 = true;
                selectPic();
            }
        });
        iv_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImage1 = false;
                selectPic();
            }
        });
        view_live_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
        view_live_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
        tvDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //免责申明
                Intent intent = new Intent(LiveManagerActivity.this, DisclaimerActivity.class);
                intent.putExtra("dis_id", "3");
                startActivity(intent);
            }
        });
    }

    /**
     * 首播时间选择
     */
    private void initTimePicker() {
        // Year, month and day are obtained by formatting the current date with a trailing space
        // and parsing the result. Double.parseDouble ignores surrounding whitespace, so a month
        // string of "03 " becomes 3.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
        String year_str = formatter_year.format(date);
        int year_int = (int) Double.parseDouble(year_str);

        SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
        String mouth_str = formatter_mouth.format(date);
        int mouth_int = (int) Double.parseDouble(mouth_str);

        SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
        String day_str = formatter_day.format(date);
        int day_int = (int) Double.parseDouble(day_str);

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 3 becomes index 2. Only the date fields are
        // set, so startDate keeps the current time of day and the earliest selectable moment is
        // now.
        startDate.set(year_int, mouth_int-1, day_int);//设置起始时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 1, 1);//设置终止时间
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is shown as yyyy-MM-dd HH:mm, and that displayed text is what
                // requestLiveAdd sends as begin_time.
                view_live_time.setRightText(getTime(date));
            }
        })
                //年月日时分秒(true, true, true, true, true, true)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)//设置对应单位是否居中对齐显示.
                .setDividerColor(getResources().getColor(R.color.color_f2f2f2))//滚轮的分割线颜色
                .setTextColorCenter(getResources().getColor(R.color.color_333333))//中间的文字颜色
                .setTextColorOut(getResources().getColor(R.color.color_999999))//非中心文字的颜色
                .setSubmitColor(getResources().getColor(R.color.color_12a182))//确定字体的颜色
                .setCancelColor(getResources().getColor(R.color.color_12a182))//取消字体的颜色
                .setTitleText("首播时间选择")//标题字符串
                .setTitleColor(getResources().getColor(R.color.color_333333))//标题文字颜色
                .setTitleSize(16)//标题大小 sp
                .setContentTextSize(21)//配置滚轮上的文字大小 sp
                .setDate(selectedDate)//选中日期
                .setLineSpacingMultiplier(1.2f)//item上下线的间距.
                .setTextXOffset(-10, 0, 0, 0, 10, 0)//X轴偏移情况.
                .setRangDate(startDate, endDate)
                .setDecorView((RelativeLayout) findViewById(R.id.root))//非Dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build();
    }

    /**
     * 选择图片
     */
    private void selectPic() {
        // Asks for camera and storage access on every pick. The outcome arrives through
        // requestPermissionsSuccess or requestPermissionsFail, which PermissionHelper calls from
        // onRequestPermissionsResult.
        permissionHelper.requestPermissions(permissions);//再次调用，若无权限，重新申请
    }

    /**
     * 弹出预计时长
     */
    private void initOptionsPicker() {// 不联动的多级选项

        // The first-level position indexes times; with a single list the second and third
        // positions are unused. For example, position 3 shows the fourth label, one hour, in the
        // duration row.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                view_live_duration.setRightText(times.get(options1));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own finish and cancel buttons, so they are wired
                // by hand here.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData hands the wheel's current position to the select listener
                        // above before the dialog closes. Cancel only closes it, leaving the row
                        // text unchanged.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvOptions.dismiss();
                    }
                });
            }
        })
                .isDialog(true)
                .build();

        // A single list gives one wheel, whose positions match the indices of times.
        pvOptions.setPicker(times);//添加数据
    }

    /**
     * 获取时间
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // Minute precision matches the time picker, which hides the seconds column.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    //**************************************** 权限申请回调  **********************************************//

    @Override
    public void requestPermissionsSuccess(int callBackCode) {//权限允许
        // The camera or gallery choice is shown only after both permissions are granted.
        upLoadPic();
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {//权限拒绝
        Toast.makeText(this, "获取权限失败", Toast.LENGTH_LONG).show();
    }

    // 运行时获取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed so PermissionHelper can call back into requestPermissionsSuccess or
        // requestPermissionsFail.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 点击拍照，将拍照的照片，指定存于SD卡的拍照文件
     */
    public void takeCameraPicture(int requestCode) {
        // FileCache starts the camera with the given request code and returns the output URI. That
        // URI is kept in imageUri for the crop step in onActivityResult.
        imageUri = FileCache.takeCameraPicture(this, requestCode);
    }

    /**
     * 选择图片时，若有照相权限，选择照相和手机相册
     */
    public void upLoadPic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LiveManagerActivity.this); // 先得到构造器
        builder.setTitle("选择图像"); // 设置标题
        String[] items = new String[]{"相机拍摄", "手机相册"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera and item 1 the gallery. isImage1 picks the request code for
                // the slot being filled, so the result handler knows which crop file to target.
                if (which == 0) {
                    if (isImage1) {
                        takeCameraPicture(request_code_capture1);
                    } else {
                        takeCameraPicture(request_code_capture2);
                    }
                } else if (which == 1) {
                    try {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(photoPickerIntent, isImage1 ? request_code_image1 : request_code_image2);
                    } catch (Exception e) {
                    }
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is checked only for the camera. A cancelled picker or crop still reaches these
        // cases, guarded only by data and bitmap null checks.
        switch (requestCode) {
            // Request code 0 is ignored.
            case 0:
                break;
            case request_code_capture1:
            case request_code_capture2:
                File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);// 检测裁切图片文件夹是否存在
                if (!fileFolder.exists()) {// 裁切图片文件夹不存在，新建一个
                    fileFolder.mkdirs();
                }
                // The crop target is chosen by slot and stored in cropImageUri, where the crop
                // result with code 5 or 6 will read it.
                File cropFile = new File(fileFolder, requestCode == request_code_capture1 ? CAMERA_CROP_PIC_FILE1 : CAMERA_CROP_PIC_FILE2);
                cropImageUri = Uri.fromFile(cropFile);
                // Cropping starts only for a successful capture with a known output URI. The last
                // argument is the request code for the crop result: 5 for the cover, 6 for the
                // poster.
                if (imageUri != null && resultCode == RESULT_OK) {
                    if (requestCode == request_code_capture1) {
                        Utils.cropImageUri(this, imageUri, cropImageUri, -1, -1, -1, -1, 5);
                    } else {
                        Utils.cropImageUri(this, imageUri, cropImageUri, -1, -1, -1, -1, 6);
                    }
                }
                break;
            case 5://封面图片裁切完成
                // Loads the cropped cover from cropImageUri into the preview. Clearing imgUrl1
                // drops any URL of the previous cover.
                Bitmap bitmap1 = Utils.getBitmapFromUri(cropImageUri, this);
                if (bitmap1 != null) {
                    iv_img1.setImageBitmap(bitmap1);
                    imgUrl1 = "";
                }
                break;
            case 6://海报图片裁切完成
                // Same as the cover case, but for the poster preview and imgUrl2.
                Bitmap bitmap2 = Utils.getBitmapFromUri(cropImageUri, this);
                if (bitmap2 != null) {
                    iv_img2.setImageBitmap(bitmap2);
                    imgUrl2 = "";
                }
                break;
            case request_code_image1:
            case request_code_image2:
                // A gallery pick that returns no data ends handling here.
                if (data == null) {
                    return;
                }
                // The gallery path needs external storage for the crop file; without it only a
                // toast is shown.
                if (FileCache.hasSdcard()) {
                    File fileFolder1 = new File(FileCache.CACHE_CAMERA_PIC_PATH);// 检测裁切图片文件夹是否存在
                    if (!fileFolder1.exists()) {// 裁切图片文件夹不存在，新建一个
                        fileFolder1.mkdirs();
                    }
                    File cropFile1 = new File(fileFolder1, requestCode == request_code_image1 ? CAMERA_CROP_PIC_FILE1 : CAMERA_CROP_PIC_FILE2);
                    cropImageUri = Uri.fromFile(cropFile1);
                    // Utils.getPath turns the picked content URI into a file path, which is parsed
                    // back into a URI as the crop source.
                    Uri newUri = Uri.parse(Utils.getPath(this, data.getData()));

                    // 增加对android7.0的操作
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String path = newUri.getPath();
                        newUri = FileProvider.getUriForFile(this, "com.lordetra.dr.provider", new File(path));
                    }

                    // Crop codes 5 and 6 match the camera branch, so both sources end in the same
                    // result cases.
                    if (requestCode == request_code_image1) {
                        Utils.cropImageUri(this, newUri, cropImageUri, -1, -1,
                                -1, -1, 5);
                    } else {
                        Utils.cropImageUri(this, newUri, cropImageUri, -1, -1,
                                -1, -1, 6);
                    }
                } else {
                    Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //***************************** 直播信息提交 *****************************************//
    private String imgUrl1, imgUrl2;

    /**
     * 第一步：上传封面图片，获取图片路径
     */
    private void upLoadImg1() {
        // 加载
        DialogUtils.showLoadingDialog(this);

        // The folder is created so the existence check below can run. A missing cover file means
        // no cover was cropped on this screen, and the loading dialog opened above is closed
        // again.
        File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);// 检测裁切图片文件夹是否存在
        if (!fileFolder.exists()) {// 裁切图片文件夹不存在，新建一个
            fileFolder.mkdirs();
        }
        final File cropFile = new File(fileFolder, CAMERA_CROP_PIC_FILE1);
        if (!cropFile.exists()) {
            Toast.makeText(this, "获取封面图片失败，请重新选择图片", Toast.LENGTH_LONG).show();
            DialogUtils.dismissLoadingDialog();
        } else {
            // Uploads the cover as the multipart field pic to the file endpoint; the response is
            // parsed into UpFilesApiBean.
            Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);

            FileBinary binary = new FileBinary(cropFile, cropFile.getName());
            // Upload callbacks are registered under the what value 101 but do nothing. Results are
            // handled in the response listener below.
            binary.setUploadListener(101, new OnUploadListener() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onCancel(int what) {
                }

                @Override
                public void onProgress(int what, int progress) {
                }

                @Override
                public void onFinish(int what) {

                }

                @Override
                public void onError(int what, Exception exception) {

                }
            });
            request.add("pic", binary);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {

                @Override
                public void onSucceed(Object obj) {
                    UpFilesApiBean filesApiBean = (UpFilesApiBean) obj;
                    if (filesApiBean != null
                            && filesApiBean.getData() != null
                            && filesApiBean.getData().size() > 0) {
                        // The first entry of the returned list is taken as the cover URL. If the
                        // poster URL is already set, the poster finished first and this callback
                        // submits; otherwise the poster callback will do so.
                        imgUrl1 = filesApiBean.getData().get(0);
                        if (TextUtils.isEmpty(imgUrl1)) {
                            Toast.makeText(LiveManagerActivity.this, "上传封面图片失败", Toast.LENGTH_LONG).show();
                            DialogUtils.dismissLoadingDialog();
                        } else if (!TextUtils.isEmpty(imgUrl2)) {
                            //两张图片都已上传好后提交
                            submit();
                        }
                    } else {
                        DialogUtils.dismissLoadingDialog();
                        Toast.makeText(LiveManagerActivity.this, "上传封面图片失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    // A failure leaves imgUrl1 empty, so a later poster success will not submit.
                    Toast.makeText(LiveManagerActivity.this, "上传封面图片失败", Toast.LENGTH_LONG).show();
                    DialogUtils.dismissLoadingDialog();
                }
            }, UpFilesApiBean.class);
        }
    }

    /**
     * 第一步：上传海报图片，获取图片路径
     */
    private void upLoadImg2() {
        // 加载
        DialogUtils.showLoadingDialog(this);

        File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);// 检测裁切图片文件夹是否存在
        if (!fileFolder.exists()) {// 裁切图片文件夹不存在，新建一个
            fileFolder.mkdirs();
        }
        // Same steps as the cover upload, but for the poster file.
        File cropFile = new File(fileFolder, CAMERA_CROP_PIC_FILE2);
        if (!cropFile.exists()) {
            DialogUtils.dismissLoadingDialog();
            Toast.makeText(this, "获取海报图片失败，请重新选择图片", Toast.LENGTH_LONG).show();
        } else {
            Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);
            FileBinary binary = new FileBinary(cropFile, cropFile.getName());
            binary.setUploadListener(101, new OnUploadListener() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onCancel(int what) {
                }

                @Override
                public void onProgress(int what, int progress) {
                }

                @Override
                public void onFinish(int what) {

                }

                @Override
                public void onError(int what, Exception exception) {

                }
            });
            request.add("pic", binary);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {

                @Override
                public void onSucceed(Object obj) {
                    UpFilesApiBean filesApiBean = (UpFilesApiBean) obj;
                    if (filesApiBean != null
                            && filesApiBean.getData() != null
                            && filesApiBean.getData().size() > 0) {
                        // Mirrors the cover callback: whichever of the two successful uploads
                        // finishes second submits. If the cover is still pending, nothing happens
                        // here, unless the cover file is absent. In that case the cover upload
                        // never started, so the loading dialog is closed.
                        imgUrl2 = filesApiBean.getData().get(0);
                        if (TextUtils.isEmpty(imgUrl2)) {
                            Toast.makeText(LiveManagerActivity.this, "上传海报图片失败", Toast.LENGTH_LONG).show();
                            DialogUtils.dismissLoadingDialog();
                        } else if (!TextUtils.isEmpty(imgUrl1)) {
                            //两张图片都已上传好后提交
                            submit();
                        } else if (!new File(FileCache.CACHE_CAMERA_PIC_PATH, CAMERA_CROP_PIC_FILE1).exists()) {
                            DialogUtils.dismissLoadingDialog();
                        }
                    } else {
                        DialogUtils.dismissLoadingDialog();
                        Toast.makeText(LiveManagerActivity.this, "上传海报图片失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    // A failure leaves imgUrl2 empty, so a later cover success will not submit.
                    Toast.makeText(LiveManagerActivity.this, "上传海报图片失败", Toast.LENGTH_LONG).show();
                    DialogUtils.dismissLoadingDialog();
                }
            }, UpFilesApiBean.class);
        }
    }

    /**
     * 第二步：提交信息
     */
    public void submit() {
        // Reached only once both URLs are set. The loading dialog opened for the uploads stays up
        // until the save request answers.
        requestLiveAdd();
    }

    /**
     * 新增或修改直播
     */
    private void requestLiveAdd() {
        Request<String> request;
        // A non-empty liveId selects the edit endpoint and adds the id field below. Otherwise the
        // add endpoint is used with the same fields.
        if (!TextUtils.isEmpty(liveId)) {
            request = NetJSONManager.post(ApiConstant.POST_LIVES_EDIT);
        } else {
            request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD);
        }
        request.add("title", view_live_titel.getEditContent());
        request.add("author", view_live_personnel.getEditContent());
        // begin_time and times carry the picker rows' displayed text: the yyyy-MM-dd HH:mm string
        // and the duration label from times.
        request.add("begin_time", view_live_time.getRightTextContent());
        request.add("times", view_live_duration.getRightTextContent());
        request.add("contents", et_input_info.getText().toString());
        request.add("cover_pic", imgUrl1);//封面
        request.add("poster_pic", imgUrl2);//海报

        if (!TextUtils.isEmpty(liveId)) {
            request.add("id", liveId);
        }
        NetJSONManager.getInstance().add(request, new NetResponseListener() {

            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                LivesAddApiBean livesAddApiBean = (LivesAddApiBean) obj;
                if (livesAddApiBean != null) {
                    // Code 1 means success: a mode-specific toast is shown, the live list is
                    // opened and this screen closes. Any other code shows the server's message and
                    // keeps the form open.
                    if (livesAddApiBean.getCode() != 1) {
                        Toast.makeText(LiveManagerActivity.this, livesAddApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        if (!TextUtils.isEmpty(liveId)) {
                            Toast.makeText(LiveManagerActivity.this, "直播修改成功，请等待审核", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LiveManagerActivity.this, "直播创建成功，请等待审核", Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent(LiveManagerActivity.this, LiveListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // On a network failure the form stays open. A retry through bt_ok clears both URLs
                // and uploads both images again.
                DialogUtils.dismissLoadingDialog();
            }
        }, LivesAddApiBean.class);
    }

}
