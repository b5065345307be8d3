/*
 * Collects a doctor's name, sex, qualification, hospital and a cropped photo, then sends them to
 * the server in two requests. The photo comes from the camera or the gallery, after runtime
 * permission checks. It is cropped into camera_crop_pic.jpg under FileCache.CACHE_CAMERA_PIC_PATH
 * and previewed in iv_pic. uploadAndSubmit validates the form, uploads that file, stores the
 * returned URL in upLoadUrl and only then calls submit, which posts the form with that URL. Pop-up
 * pickers for sex, qualification and hospital write their choices into the row views, and those
 * rows are read again at submit time. The stored user_token and user_mobile preferences are
 * blanked by the title's left button, the plain back path, a successful submit and onDestroy.
 */
package com.lordetra.dr.activity.account;

import android.Manifest;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.UpFilesApiBean;
import com.lordetra.dr.bean.apiBean.UploadDoctorInfoApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.SelectAptitudeView;
import com.lordetra.dr.ui.view.SelectHospitalView;
import com.lordetra.dr.ui.view.SelectSexView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.CustomNameFilter;
import com.lordetra.dr.util.DeviceUtils;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_pic;
    private ImageView iv_pic;
    public static String token = "";
    private TextView submit;
    private TitleView titleView;
    private TextView tv_fail_info;
    private UserItemView view_name;
    private UserItemView view_sex;
    private UserItemView view_education;//学历
    private UserItemView view_aptitude;

    private RelativeLayout view_info;
    private TextView tv_info;
    /**
     * Read from KEY_FROMLOGIN in onInitVariable. After a successful submit it decides whether the
     * pending screen is pushed normally or opened in a cleared task.
     */
    public boolean fromLogin = false;

    private SelectSexView view_selectSex;
    private SelectAptitudeView view_selectAptitude;
    private SelectHospitalView view_selecthospital;

    public static final String TYPE_KEY = "type";
    public static final int TYPE_EMPTY = 0;//未审核状态
    public static final int TYPE_FAIL = 1;//审核失败
    public static final int TYPE_EDIT = 2;//编辑信息跳转过来
    /**
     * Only TYPE_FAIL changes what is shown: it makes tv_fail_info visible in init. TYPE_EMPTY and
     * TYPE_EDIT both leave it hidden.
     */
    private int type = 0;

    /**
     * These must be the exact labels the sex listener writes into view_sex, because submit
     * compares the row text against them with equals.
     */
    private final String SEXTYPE1 = "男";
    private final String SEXTYPE2 = "女";
    private final String defText = "请选择";
    public static final String KEY_FROMLOGIN = "from_login";

    @Override
    protected void onInitVariable() {
        // Missing extras fall back to TYPE_EMPTY and false.
        type = getIntent().getIntExtra(TYPE_KEY, TYPE_EMPTY);
        fromLogin = getIntent().getBooleanExtra(KEY_FROMLOGIN, false);

        //资质名称对应的职称编号
        mapAptitude.put("专家", "1");
        // Keys must match the exact strings the aptitude picker writes into view_aptitude, because
        // submit looks the row text up here. mapAptitude is declared further down, but field
        // initializers run when the activity is constructed, before any callback, so the map
        // already exists here.
        mapAptitude.put("主任医师", "2");
        mapAptitude.put("副主任医师", "3");
        mapAptitude.put("主治医师", "4");
        mapAptitude.put("住院医师", "5");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_upload_doctor_info);
        Utils.addLoginActivity(this);
        // init must run after setContentView, because it looks up views from that layout. It must
        // also run before initEvent, which attaches listeners to the views init assigned.
        init();
        initEvent();

        // Any crop left over from an earlier visit is deleted here. uploadAndSubmit only uploads
        // when camera_crop_pic.jpg exists, so a picture from a previous session cannot be sent by
        // mistake.
        File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        File cropFile = new File(fileFolder, "camera_crop_pic.jpg");
        if (cropFile.exists()) {
            cropFile.delete();
        }

    }

    /**
     * Binds the views and sets each row's label and starting text. All three pickers stay hidden
     * until their row is tapped.
     */
    private void init() {
        tv_pic = (TextView) findViewById(R.id.tv_pic);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        submit = (TextView) findViewById(R.id.bt_submit);
        tv_fail_info = (TextView) findViewById(R.id.tv_fail_info);


        view_name = (UserItemView) findViewById(R.id.view_name);
        view_sex = (UserItemView) findViewById(R.id.view_sex);
        titleView = (TitleView) findViewById(R.id.view_title);
        view_education = (UserItemView) findViewById(R.id.view_education);
        view_aptitude = (UserItemView) findViewById(R.id.view_aptitude);
        view_info = (RelativeLayout) findViewById(R.id.view_info);
        tv_info = (TextView) findViewById(R.id.tv_info);

        view_name.initItemWidthEdit(-1, "姓名", "请填写您的姓名");
        view_name.getEtContentView().setFilters(new InputFilter[]{new CustomNameFilter(10)});
        view_name.setEditLength(4);
        // Sex starts as an empty string, while education and aptitude start as defText.
        // uploadAndSubmit therefore tests for both empty and defText.
        view_sex.initMine(-1, "性别", "", true);
        view_education.initMine(-1, "学历", defText, true);
        view_aptitude.initMine(-1, "资质", defText, true);
        // tv_info holds defText until a hospital is chosen. uploadAndSubmit relies on this to
        // detect that nothing was selected.
        tv_info.setText(defText);


        view_selectSex = (SelectSexView) findViewById(R.id.view_select_sex);
        view_selectAptitude = (SelectAptitudeView) findViewById(R.id.view_select_aptitude);
        view_selecthospital = (SelectHospitalView) findViewById(R.id.view_select_hospital);

        // onClick makes a picker visible, and onBackPressed handles the hospital picker while it
        // is open.
        view_selectSex.setVisibility(View.GONE);
        view_selectAptitude.setVisibility(View.GONE);
        view_selecthospital.setVisibility(View.GONE);

        tv_fail_info.setVisibility(type == TYPE_FAIL ? View.VISIBLE : View.GONE);

        //点击空白处键盘消失事件处理
        excludeViews.add(view_name);
        // view_name was added to excludeViews above, and that list is passed to DeviceUtils on
        // every touch in dispatchTouchEvent.
        setTextMarquee(tv_info);
    }

    /**
     * 设置textView为跑马灯形式
     */
    public void setTextMarquee(TextView textView) {
        // A marquee only scrolls on a single-line TextView that is selected or focused, hence the
        // setSelected and focusability calls. The hospital listener calls this again after it
        // changes the text.
        if (textView != null) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setSingleLine(true);
            textView.setSelected(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        }
    }

    private void initEvent() {
        iv_pic.setOnClickListener(this);
        // The left title button only blanks the stored token and mobile here; this listener does
        // nothing else.
        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_LEFT) {
                    //清除登录缓存
                    SharedPreferenceManager.addToSharedPreferences(AuthenticationActivity.this, "user_token", "");
                    SharedPreferenceManager.addToSharedPreferences(AuthenticationActivity.this, "user_mobile", "");
                }
            }
        });

        view_sex.setOnClickListener(this);
        // Only MAN and WOMAN write text, so any other value leaves the row empty, and validation
        // then rejects it.
        view_selectSex.setSexSelectListener(new SelectSexView.SexSelectListener() {
            @Override
            public void onSelect(SelectSexView.SexType sex) {
                switch (sex) {
                    case MAN:
                        view_sex.setRightText(SEXTYPE1);
                        break;
                    case WOMAN:
                        view_sex.setRightText(SEXTYPE2);
                        break;
                }
            }
        });

        view_aptitude.setOnClickListener(this);
        view_selectAptitude.setAptitudeSelectListener(new SelectAptitudeView.AptitudeSelectListener() {
            @Override
            public void onSelect(String education) {
                view_aptitude.setRightText(education);
            }
        });

        view_info.setOnClickListener(this);
        view_selecthospital.setInfoSelectListener(new SelectHospitalView.InfoSelectListener() {
            @Override
            public void onSelect(String info) {
                // Only one combined display string arrives here. submit later reads the individual
                // province, city, district, hospital and section objects from view_selecthospital
                // itself.
                tv_info.setText(info);
                setTextMarquee(tv_info);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button calls uploadAndSubmit, not submit, so the photo is uploaded before
                // the form is posted.
                uploadAndSubmit();
            }
        });

    }

    @Override
    protected void onRequestData() {

    }

    /**
     * Runs via upLoadPicWithCheck once storage permission is held. Choice 0 goes through a second,
     * camera permission check to takeCameraPicture. Choice 1 opens a gallery picker with request
     * code 10002, whose result onActivityResult crops. If the picker cannot be started, the
     * exception is swallowed and nothing happens.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void upLoadPic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图像");
        builder.setItems(new String[]{"相机拍摄", "手机相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    AuthenticationActivityPermissionsDispatcher.takeCameraPictureWithCheck(AuthenticationActivity.this);

                } else if (which == 1) {
                    try {
                        Intent pickImage = new Intent(Intent.ACTION_GET_CONTENT, null);
                        pickImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  // 相册
                        startActivityForResult(pickImage, 10002);
                    } catch (Exception e) {
                    }
                }
            }
        });
        builder.create().show();

    }

    /**
     * Proceeds at once, so no explanation is shown and the system prompt simply appears again.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showExternalStorageRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * A single denial shows this toast. After "never ask again" the next handler points the user
     * to system settings instead, because the prompt no longer appears.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void externalStorageDenied() {
        Toast.makeText(this, "必须开启权限才能使用", Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void externalStorageNeverAsk() {
        Toast.makeText(this, "请在设置里面开启存储卡权限", Toast.LENGTH_LONG).show();
    }

    /**
     * takeCameraPicture sets imageUri to where the camera writes. cropImageUri is only ever set to
     * camera_crop_pic.jpg, and case 5 reads it.
     */
    private Uri imageUri;
    Uri cropImageUri;

    @NeedsPermission(Manifest.permission.CAMERA)
    public void takeCameraPicture() {
        imageUri = FileCache.takeCameraPicture(this);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(PermissionRequest request) {
        // Same immediate proceed as for the storage rationale.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void cameraStorageDenied() {
        Toast.makeText(this, "必须开启权限才能使用", Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void cameraNeverAsk() {
        Toast.makeText(this, "请在设置里面开启拍照权限", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // initEvent registers this listener on iv_pic, view_sex, view_aptitude and view_info.
        switch (view.getId()) {
            case R.id.iv_pic:
                view_name.setFocusable(false);
                // Storage permission is checked before the image source dialog opens.
                AuthenticationActivityPermissionsDispatcher.upLoadPicWithCheck(this);
                break;
            case R.id.view_aptitude:
                view_selectAptitude.setVisibility(View.VISIBLE);
                break;
            case R.id.view_education:
                view_selectAptitude.setVisibility(View.VISIBLE);
                break;
            case R.id.view_info:
                view_selecthospital.setVisibility(View.VISIBLE);
                break;
            case R.id.view_sex:
                view_selectSex.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher run the pending @NeedsPermission method, or
        // the denied or never-ask handler, once the user answers.
        AuthenticationActivityPermissionsDispatcher.onRequestPermissionsResult(AuthenticationActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop returns here and leaves the previous preview, crop
        // file and upLoadUrl untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Flow: 10001 (camera) or 10002 (gallery) starts a crop with request code 5, and case 5
        // shows the result. Every crop writes camera_crop_pic.jpg, which is the file
        // uploadAndSubmit sends.
        switch (requestCode) {
            case 10001: { // 相机 拍照
                File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                File cropFile = new File(fileFolder, "camera_crop_pic.jpg");
                cropImageUri = Uri.fromFile(cropFile);
                // If takeCameraPicture never set imageUri, no crop starts, and any earlier crop
                // file stays as it is.
                if (imageUri != null) {
                    Utils.cropImageUri(this, imageUri, cropImageUri, -1, -1, -1, -1, 5);
                }
            }
            break;
            case 5:
                // Reads the crop back through cropImageUri. A null bitmap leaves the old preview
                // and upLoadUrl unchanged.
                Bitmap bitmap = Utils.getBitmapFromUri(cropImageUri, this);
                if (bitmap != null) {
                    iv_pic.setImageBitmap(bitmap);
                    // A new crop invalidates any URL from an earlier upload. uploadAndSubmit fills
                    // it again before submit().
                    upLoadUrl = "";
                }
                break;
            case 10002:// 相册取照片
                if (null != data) {
                    // The crop target lives under the external cache path, so no crop is attempted
                    // without an SD card.
                    boolean isHaveSdCard = FileCache.hasSdcard();
                    if (isHaveSdCard) {
                        File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
                        if (!fileFolder.exists()) {
                            fileFolder.mkdirs();
                        }
                        File cropFile = new File(fileFolder, "camera_crop_pic.jpg");
                        cropImageUri = Uri.fromFile(cropFile);
                        Uri newUri = Uri.parse(Utils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this,  "com.lordetra.dr.provider", new File(newUri.getPath()));
                        }
                        Utils.cropImageUri(this, newUri, cropImageUri, -1, -1, -1, -1, 5);
                    } else {
                        Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onEvent() {

    }

    @Override
    public void onBackPressed() {
        // While the hospital picker is open, back steps back inside it until canBack returns true,
        // and only then closes the activity. That path skips the explicit clearing below, but
        // onDestroy still clears. An open sex or aptitude picker does not intercept back.
        if (view_selecthospital.getVisibility() == View.VISIBLE) {
            if (view_selecthospital.canBack()) {
                super.onBackPressed();
            } else {
                view_selecthospital.back();
            }
        } else {
            // 清除登录缓存
            SharedPreferenceManager.addToSharedPreferences(this, "user_token", "");
            SharedPreferenceManager.addToSharedPreferences(this, "user_mobile", "");
            super.onBackPressed();
        }
    }

    /**
     * Null until an upload succeeds. Each new crop resets it to empty, and the upload response
     * sets it just before submit reads it.
     */
    private String upLoadUrl;
    private Map<String, String> mapAptitude = new HashMap<>();

    /**
     * Checks the fields in a fixed order and stops at the first missing one with a toast: name,
     * sex, qualification, then hospital info. It then uploads the crop file as multipart field pic
     * and, on success, hands over to submit.
     */
    public void uploadAndSubmit() {
        //姓名判断为空
        if (TextUtils.isEmpty(view_name.getEditContent())) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_LONG).show();
            return;
        }
        //性别判断为空
        if (TextUtils.isEmpty(view_sex.getRightTextContent()) || view_sex.getRightTextContent().equals(defText)) {
            Toast.makeText(this, "请选择您的性别", Toast.LENGTH_LONG).show();
            return;
        }
        //资质判断为空
        if (TextUtils.isEmpty(view_aptitude.getRightTextContent()) || view_aptitude.getRightTextContent().equals(defText)) {
            Toast.makeText(this, "请选择您的资质", Toast.LENGTH_LONG).show();
            return;
        }
        //所在医院，所属科室
        if (TextUtils.isEmpty(tv_info.getText()) || tv_info.getText().equals(defText)) {
            Toast.makeText(this, "请填写您的详细信息", Toast.LENGTH_LONG).show();
            return;
        }

        // The loading dialog opens before the file check, so that check must dismiss it. Every
        // failure path in this method dismisses it, while the success path leaves it open for
        // submit to close.
        DialogUtils.showLoadingDialog(this);
        File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        File cropFile = new File(fileFolder, "camera_crop_pic.jpg");
        //文件判断，判断为空
        if (!cropFile.exists()) {
            DialogUtils.dismissLoadingDialog();
            Toast.makeText(this, "获取图片失败，请重新选择图片", Toast.LENGTH_LONG).show();
            return;
        }

        Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);
        FileBinary binary = new FileBinary(cropFile, cropFile.getName());
        // The upload callbacks are empty, so no progress is shown beyond the loading dialog.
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
            public void onSucceed(Object object) {
                UpFilesApiBean apiBean = (UpFilesApiBean) object;
                // A null bean, null data or an empty list all count as failure. Only the first URL
                // is used; any others are ignored.
                if (apiBean != null && apiBean.getData() != null && apiBean.getData().size() > 0) {
                    upLoadUrl = apiBean.getData().get(0);
                    submit();
                } else {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(AuthenticationActivity.this, "上传图片失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String url, Object what, Exception exception, int responseCode, long networkMillis) {
                Toast.makeText(AuthenticationActivity.this, "上传图片失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();

            }
        }, UpFilesApiBean.class);

    }

    /**
     * Posts the form together with the uploaded image URL. In this class it is called only from
     * the upload's success callback, and it dismisses the loading dialog on every outcome.
     */
    public void submit() {
        // Guards against a call made before any upload succeeded. The dialog is closed here
        // because uploadAndSubmit opened it.
        if (TextUtils.isEmpty(upLoadUrl)) {
            DialogUtils.dismissLoadingDialog();
            Toast.makeText(this, "请上传您的认证图像", Toast.LENGTH_LONG).show();
            return;
        }

        String sex = "";
        // 男 (SEXTYPE1) is sent as "2" and 女 (SEXTYPE2) as "1". Any other row text sends an empty
        // string.
        if (view_sex.getRightTextContent().equals(SEXTYPE1)) {
            sex = "2";
        } else if (view_sex.getRightTextContent().equals(SEXTYPE2)) {
            sex = "1";
        }

        Request<String> request = NetJSONManager.post(ApiConstant.POST_UPLOADDOCTORINFO);
        request.add("name", view_name.getEditContent());
        request.add("sex", sex);
        request.add("idnumber", "110101199001011237");
        request.add("education", "本科");
        // Maps the qualification text to its code, e.g. 副主任医师 sends "3". Text that is not one of
        // the five keys sends null.
        request.add("position", mapAptitude.get(view_aptitude.getRightTextContent()));
        // Each of these getters is dereferenced, so province, city, district, hospital and section
        // must all be chosen. uploadAndSubmit only checks that tv_info no longer shows defText.
        request.add("province_code", view_selecthospital.getProvince().getCode());
        request.add("city_code", view_selecthospital.getCity().getCode());
        request.add("streetID", view_selecthospital.getDistrict().getCode());
        request.add("hid", view_selecthospital.getHospital().getHid());
        request.add("ctid", view_selecthospital.getSection().getCtid());
        request.add("abstract", view_selecthospital.getSpecialty());
        request.add("pic", upLoadUrl);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                UploadDoctorInfoApiBean uploadBean = (UploadDoctorInfoApiBean) object;
                if (uploadBean != null) {
                    // Only code 1 counts as success. Any other code shows the server's msg and
                    // keeps the user on this screen to try again.
                    if (uploadBean.getCode() == 1) {
                        Toast.makeText(AuthenticationActivity.this, "上传成功，请等待认证结果", Toast.LENGTH_LONG).show();
                        SharedPreferenceManager.addToSharedPreferences(AuthenticationActivity.this, "user_token", "");
                        SharedPreferenceManager.addToSharedPreferences(AuthenticationActivity.this, "user_mobile", "");
                        Intent intent = new Intent(AuthenticationActivity.this, ApprovalPendingActivity.class);

                        // When the user came from login, the pending screen is pushed normally
                        // with goto_login false. Otherwise NEW_TASK|CLEAR_TASK empties the task so
                        // the pending screen is the only one left, with goto_login true.
                        if (fromLogin) {
                            intent.putExtra("goto_login", false);
                        } else {
                            intent.putExtra("goto_login", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                        AuthenticationActivity.this.startActivity(intent);
                        // Finishing leads to onDestroy, which blanks the same two preferences once
                        // more.
                        AuthenticationActivity.this.finish();
                    } else {
                        Toast.makeText(AuthenticationActivity.this, uploadBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AuthenticationActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String url, Object what, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(AuthenticationActivity.this, "上传失败", Toast.LENGTH_LONG).show();
            }
        }, UploadDoctorInfoApiBean.class);
    }

    /**
     * 销毁时，清除登录缓存
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferenceManager.addToSharedPreferences(this, "user_token", "");
        SharedPreferenceManager.addToSharedPreferences(this, "user_mobile", "");

    }

    //隐藏点击空白处键盘事件
    private List<View> excludeViews = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch on every touch and receives excludeViews. super is always
        // called afterwards, so the touch still reaches its target view.
        DeviceUtils.hideInputWhenTouchOtherView(this, ev, excludeViews);
        return super.dispatchTouchEvent(ev);
    }
}
