/*
 * Loads the user's certification record, shows it in an editable form and sends changes back for
 * review. onRequestData calls requestEnterinfo, whose response goes to handleValue; that method
 * fills the views and stores the province, city, hospital and department beans. The click handlers
 * and picker listeners then edit those fields and call showEdit, which shows the title's right
 * button. That button opens customDlg, and its confirm either uploads a new cropped image first
 * (uploadAndSubmit) or reuses the server's image URL (checkAndSubmit), and both routes end in
 * submit. picUrl, upLoadUrl and the camera_crop_pic.jpg file in FileCache.CACHE_CAMERA_PIC_PATH
 * together decide which route a confirm takes.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.CertificationInfoApiBean;
import com.lordetra.dr.bean.apiBean.UpFilesApiBean;
import com.lordetra.dr.bean.apiBean.UploadDoctorInfoApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.CustomDlg;
import com.lordetra.dr.ui.dialog.InputDlg;
import com.lordetra.dr.ui.view.SelectAptitudeView;
import com.lordetra.dr.ui.view.SelectHospitalView;
import com.lordetra.dr.ui.view.SelectSexView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.CustomNameFilter;
import com.lordetra.dr.util.DeviceUtils;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

/**
 * Acts as its own click listener for the form rows and as the PermissionInterface callback target,
 * so a granted permission request leads straight into the image picker.
 */
public class EditAuthenticationActivity extends BaseActivity implements View.OnClickListener, PermissionInterface {

    /**
     * Created in onInitView with this activity as both context and callback;
     * onRequestPermissionsResult forwards system results to it.
     */
    public PermissionHelper permissionHelper;

    private TitleView titleView;
    private RelativeLayout view_info;
    private TextView tv_info;
    private ImageView iv_pic;
    private UserItemView view_name;
    private UserItemView view_education;
    private UserItemView view_aptitude;
    private UserItemView view_sex;
    /**
     * Output location returned by FileCache.takeCameraPicture; the camera result is cropped from
     * here only when it is non-null.
     */
    private Uri imageUri;
    /**
     * Image URL from the server record, or "" after a new crop or a "false" value; empty means the
     * next confirm must upload the local crop file.
     */
    private String picUrl;
    /**
     * The URL that submit actually sends as "pic"; submit refuses to send when it is empty.
     */
    private String upLoadUrl;
    private TextView tv_pic;
    private EditText et_speciality;
    private SelectSexView view_selectSex;
    private SelectAptitudeView view_selectAptitude;
    private SelectHospitalView view_selecthospital;
    /**
     * Target of every crop, always pointing at camera_crop_pic.jpg; case 5 of onActivityResult
     * decodes the finished crop from here.
     */
    Uri cropImageUri;
    /**
     * Last record received from the server, kept as the baseline that the change checks compare
     * edits against; null until requestEnterinfo succeeds with data.
     */
    CertificationInfoApiBean certificationInfoApiBean;
    /**
     * Location beans start as the server's values and are replaced or filled by the hospital
     * picker; submit reads their codes and ids.
     */
    CertificationInfoApiBean.Data.ProvinceBean province;
    CertificationInfoApiBean.Data.CityBean city;
    CertificationInfoApiBean.Data.HospitalBean hospital;
    CertificationInfoApiBean.Data.DepartmentBean department;//科室
    /**
     * Confirmation dialog opened by the title's right button; its confirm callback picks between
     * uploadAndSubmit and checkAndSubmit.
     */
    CustomDlg customDlg;
    private View view_close_edit;
    private TextView tvRemark;
    private final String SEXTYPE1 = "男";
    private final String SEXTYPE2 = "女";
    /**
     * Placeholder shown in empty rows; the validators compare against the same literal text to
     * treat a row as unfilled.
     */
    private final String defText = "未填写";
    /**
     * Holds only view_name and is passed to DeviceUtils.hideInputWhenTouchOtherView on each touch.
     */
    private List<View> excludeViews = new ArrayList<>();

    //定义自己的资质字段
    private Map<String,String> mapAptitude = new HashMap<>();
    /**
     * Maps the aptitude labels shown in the picker to the codes sent as "position"; submit looks
     * up the row's current text, so a label not in this map, such as defText, gives null and
     * blocks submission.
     */
    @Override
    protected void onInitVariable() {
        mapAptitude.put("专家","1");
        mapAptitude.put("主任医师","2");
        mapAptitude.put("副主任医师","3");
        mapAptitude.put("主治医师","4");
        mapAptitude.put("住院医师","5");
    }

    /**
     * Copies a server record into the form. A null bean or null data is ignored, which leaves the
     * default placeholders from init in place.
     */
    private void handleValue(CertificationInfoApiBean bean) {
        if (bean != null && bean.getData() != null) {
            // Stored before setEditMode runs because setEditMode reads the remark from this field
            // for status "-1".
            certificationInfoApiBean = bean;
            view_name.setRightText(bean.getData().getName());
            setEditMode(bean.getData().getApproval_status());
            if (!TextUtils.isEmpty(bean.getData().getSex())) {
                // A sex code of "2" shows SEXTYPE1; any other non-empty code shows SEXTYPE2.
                // submit turns these labels back into "2" and "1".
                view_sex.setRightText(bean.getData().getSex().equals("2") ? SEXTYPE1 : SEXTYPE2);
            }
            if (bean.getData().getPosition() != null && !TextUtils.isEmpty(bean.getData().getPosition().getName())) {
                view_aptitude.setRightText(bean.getData().getPosition().getName());
            }
            // Replaces the location beans with the server's values, including nulls, so a missing
            // hospital makes submit stop with a prompt until the picker fills it.
            hospital = bean.getData().getHospital();
            department = bean.getData().getDepartment();
            province = bean.getData().getProvince();
            city = bean.getData().getCity();
            if (bean.getData().getDoc_pic() != null && bean.getData().getDoc_pic().size() > 0 && !TextUtils.isEmpty(bean.getData().getDoc_pic().get(0))) {
                picUrl = bean.getData().getDoc_pic().get(0);
                // The server may send the literal string "false" as the picture URL, meaning the
                // picture has to be uploaded again. Clearing picUrl sends the next confirm through
                // uploadAndSubmit, which uploads the local crop file instead of reusing a URL.
                if (!TextUtils.isEmpty(picUrl) && !picUrl.equals("false")) {//如果为false 请上传修改
                    upLoadUrl = picUrl;
                    ImageManager.loadImage(this, picUrl, iv_pic,R.mipmap.default_img_small);
                } else {
                    picUrl = "";
                }
            }
            department = bean.getData().getDepartment();
            // Builds the location line by joining names only down a chain of non-null beans: with
            // province and city set but hospital null, only the province and city names appear,
            // and a department without a hospital is never shown.
            StringBuilder sb = new StringBuilder();
            if(province!=null) {
                sb.append(province.getName());
                if(city!=null) {
                    sb.append(city.getName());
                    if(hospital!=null) {
                        sb.append(hospital.getName());
                        if (department!=null) {
                            sb.append(department.getName());
                        }
                    }
                }
            }

            tv_info.setText(sb.toString());
            // Fills the speciality field only when the server has text; setText fires
            // onTextChanged, which then compares the text with the same value and finds no change.
            if(!TextUtils.isEmpty(bean.getData().getAbstractX())){
                et_speciality.setText(bean.getData().getAbstractX());
            }
        }
    }

    /**
     * Builds the views, wires the listeners and makes sure the camera folder exists. It also
     * deletes any old crop so that a confirm can only upload an image picked on this screen.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_editauthentication);
        Utils.addLoginActivity(this);
        // Must exist before any image click, because the iv_pic case calls requestPermissions on
        // it.
        permissionHelper = new PermissionHelper(this, this);
        init();
        initEvent();
        File cameraPicFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!cameraPicFolder.exists()) {
            cameraPicFolder.mkdirs();
        }
        // A crop file left over from an earlier visit is removed, so uploadAndSubmit can only send
        // an image picked on this screen. uploadAndSubmit treats a missing file as "no image
        // chosen".
        File destFile = new File(cameraPicFolder, "camera_crop_pic.jpg");
        if (destFile.exists()) {
            destFile.delete();
        }

    }

    /**
     * Looks up the views, sets the placeholder texts and hides the three picker overlays, the edit
     * blocker and the remark until handleValue or a click shows them.
     */
    private void init() {
        customDlg = new CustomDlg(this, "提交进入审核期，审核期间您将无法使用APP", "提交");
        customDlg.setListener(new CustomDlg.Listener() {
            @Override
            public void onConfirm() {
                // An empty picUrl (no server image, a "false" value, or a new crop) needs an
                // upload first; otherwise the server's URL is copied into upLoadUrl and only the
                // fields are checked.
                if(TextUtils.isEmpty(picUrl))
                uploadAndSubmit();
                else {
                    upLoadUrl = picUrl;
                    checkAndSubmit();
                }
            }

            @Override
            public void cancel() {
            }
        });
        tv_pic = (TextView) findViewById(R.id.tv_pic);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        view_close_edit = findViewById(R.id.view_close_edit);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        view_name = (UserItemView) findViewById(R.id.view_name);
        view_sex = (UserItemView) findViewById(R.id.view_sex);
        titleView = (TitleView) findViewById(R.id.view_title);
        view_education = (UserItemView) findViewById(R.id.view_education);
        view_aptitude = (UserItemView) findViewById(R.id.view_aptitude);
        view_info = (RelativeLayout) findViewById(R.id.view_info);
        et_speciality = (EditText) findViewById(R.id.et_speciality);
        et_speciality.setFilters(new InputFilter[]{new CustomNameFilter(99)});
        tv_info = (TextView) findViewById(R.id.tv_info);
        view_name.initMine(-1, "姓名", defText, false);
        // The sex row starts empty rather than with defText, so the empty-text check in the
        // validators is what catches an unset sex.
        view_sex.initMine(-1, "性别", "", false);
        view_education.initMine(-1, "学历", defText, false);
        view_aptitude.initMine(-1, "资质", defText, false);
        tv_info.setText(defText);
        view_selectSex = (SelectSexView) findViewById(R.id.view_select_sex);
        view_selectAptitude = (SelectAptitudeView) findViewById(R.id.view_select_aptitude);
        view_selecthospital = (SelectHospitalView) findViewById(R.id.view_select_hospital);
        // The three selectors are overlays shown by the row clicks in onClick; onBackPressed
        // checks the hospital one before leaving the screen.
        view_selectSex.setVisibility(View.GONE);
        view_selectAptitude.setVisibility(View.GONE);
        view_selecthospital.setVisibility(View.GONE);
        excludeViews.add(view_name);
        setTextMarquee(tv_info);
        view_close_edit.setVisibility(View.GONE);
        tvRemark.setVisibility(View.GONE);
    }

    /**
     * A marquee only scrolls on a single line and while the view is selected, so all these
     * settings are needed together; they are applied again after the hospital picker sets new
     * text.
     */
    public void setTextMarquee(TextView tv) {
        if (tv != null) {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine(true);
            tv.setSelected(true);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
        }
    }

    /**
     * Wires each editable row to its picker or dialog. Each picker callback compares the new
     * choice with certificationInfoApiBean and calls showEdit only when the value really differs.
     */
    private void initEvent() {
        view_name.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        // Only the right title button opens the confirmation dialog; it is visible only after an
        // edit or in a non-"0" status.
        titleView.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick click) {
                if (click == TitleView.ViewClick.CLICK_RIGHT) {
                    customDlg.show();
                }
            }
        });
        et_speciality.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only after a record has loaded. The submit button is hidden only when no
                // other field has changed (showEdit false) and the text equals the server's
                // abstract again, so undoing a speciality edit hides it once more.
                if(certificationInfoApiBean!=null) {
                    inputTextChanged = !s.toString().equals(certificationInfoApiBean.getData().getAbstractX());
                    if (!showEdit && !inputTextChanged) {
                        titleView.showRight(false);
                    } else
                        titleView.showRight(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        view_sex.setOnClickListener(this);
        // 标志是否输入数据有修改
        view_selectSex.setSexSelectListener(new SelectSexView.SexSelectListener() {

            @Override
            public void onSelect(SelectSexView.SexType sex) {

                // The chosen label is shown right away, but showEdit fires only when it differs
                // from the server code: MAN against "2", WOMAN against "1".
                switch (sex) {
                    case MAN:
                        view_sex.setRightText("男");
                        if (certificationInfoApiBean != null && !"2".equals(certificationInfoApiBean.getData().getSex()) ) {
                            showEdit();
                        }
                        break;
                    case WOMAN:
                        view_sex.setRightText("女");
                        if (certificationInfoApiBean != null && !"1".equals(certificationInfoApiBean.getData().getSex())) {
                            showEdit();
                        }
                        break;
                }
            }
        });

        view_aptitude.setOnClickListener(this);
        view_selectAptitude.setAptitudeSelectListener(new SelectAptitudeView.AptitudeSelectListener() {
            @Override
            public void onSelect(String education) {
                view_aptitude.setRightText(education);
                // Counts as a change when the server has no position, an empty position name, or a
                // name different from the chosen label.
                if (certificationInfoApiBean != null && (certificationInfoApiBean.getData().getPosition() == null
                        || TextUtils.isEmpty(certificationInfoApiBean.getData().getPosition().getName()) || !certificationInfoApiBean.getData().getPosition().getName().equals(education))) {
                    showEdit();
                }

            }
        });


        view_info.setOnClickListener(this);
        // Receives the joined location text from the hospital picker, then copies the picker's
        // codes and ids into the beans that submit sends.
        view_selecthospital.setInfoSelectListener(new SelectHospitalView.InfoSelectListener() {
            @Override
            public void onSelect(String info) {
                tv_info.setText(info);
                setTextMarquee(tv_info);
                // The speciality text is replaced with the picker's value whether or not the
                // hospital changed, which also triggers the speciality text watcher.
                et_speciality.setText(view_selecthospital.getSpecialty());
                // Without a hospital id from the picker, the beans are left untouched and no
                // change is flagged for the hospital.
                if(!TextUtils.isEmpty(view_selecthospital.getHospital().getHid())) {
                    // Counts as a change when there is no current hospital or department, or when
                    // the hospital id or the department id differs; ids are compared through
                    // String.valueOf so both sides are compared as text.
                    if (hospital == null || department == null || !view_selecthospital.getHospital().getHid().equals(hospital.getId())
                            || !String.valueOf(view_selecthospital.getSection().getCtid()).equals(String.valueOf(department.getId()))) {
                        showEdit();
                        // Missing beans are created empty so the setters below have something to
                        // fill; only the code and id fields that submit reads are set.
                        if(province==null){
                            province = new CertificationInfoApiBean.Data.ProvinceBean();
                        }
                        if(city==null){
                            city = new CertificationInfoApiBean.Data.CityBean();
                        }
                        if(hospital==null) {
                            hospital = new CertificationInfoApiBean.Data.HospitalBean();
                        }
                        if(department==null){
                            department = new CertificationInfoApiBean.Data.DepartmentBean();
                        }
                        province.setCode(view_selecthospital.getProvince().getCode());
                        city.setCode(view_selecthospital.getCity().getCode());
                        hospital.setId(view_selecthospital.getHospital().getHid());
                        department.setName(view_selecthospital.getSection().getContent());
                        department.setId(view_selecthospital.getSection().getCtid());
                        et_speciality.setText(view_selecthospital.getSpecialty());
                    }
                    // A non-empty picker speciality that differs from the server's abstract also
                    // counts as an edit, even when the hospital stayed the same.
                    if (certificationInfoApiBean != null && !TextUtils.isEmpty(view_selecthospital.getSpecialty())) {
                        if(TextUtils.isEmpty(certificationInfoApiBean.getData().getAbstractX()) || !certificationInfoApiBean.getData().getAbstractX().equals(view_selecthospital.getSpecialty())){
                            showEdit();
                        }
                    }
                }
            }
        });

    }

    /**
     * Sets the screen's lock state from the approval status: "0" shows the edit blocker and an
     * in-progress title and hides the submit button; any other non-empty value unlocks the screen.
     * An empty status leaves everything as it was.
     */
    public void setEditMode(String approval_status) {
        if (!TextUtils.isEmpty(approval_status)) {
            if (approval_status.equals("0")) {
                view_close_edit.setVisibility(View.VISIBLE);
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText("信息认证中无法进行编辑");
                titleView.setCenterTxt("认证信息(认证中)");
                titleView.showRight(false);



            } else {
                titleView.setCenterTxt(getResources().getString(R.string.str_authentication_info));
                view_close_edit.setVisibility(View.GONE);
                // Status "-1" with a non-empty server remark shows that remark; any other status
                // hides the remark line.
                if (approval_status.equals("-1") && certificationInfoApiBean != null && certificationInfoApiBean.getData() != null && !TextUtils.isEmpty(certificationInfoApiBean.getData().getRemark())) {

                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(certificationInfoApiBean.getData().getRemark());
                } else {
                    tvRemark.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onRequestData() {
        requestEnterinfo();
    }

    /**
     * Reached only after the storage and camera permissions are granted. Item 0 starts the camera
     * and item 1 opens the image picker for result code 10002; both results end in a crop with
     * request code 5.
     */
    public void upLoadPic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图像");
        String[] items = new String[]{"相机拍摄", "手机相册"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    takeCameraPicture();
                } else if (which == 1) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // An exception from launching the picker is swallowed, so the dialog just
                        // closes with no feedback.
                        startActivityForResult(intent, 10002);
                    } catch (Exception e) {

                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Continues the permission request at once without showing any explanation;
     * showCameraRationale below does the same.
     */
    void showExternalStorageRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Keeps the returned URI so the camera result in onActivityResult can crop the photo from it.
     */
    public void takeCameraPicture() {
        imageUri = FileCache.takeCameraPicture(EditAuthenticationActivity.this);
    }

    void showCameraRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Marks the form as edited and shows the submit button. No code here sets showEdit back to
     * false, so the button stays visible for the rest of the screen's life.
     */
    public void showEdit() {
        showEdit = true;
        titleView.showRight(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.view_info:
                view_selecthospital.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_pic:
                view_name.setFocusable(false);
                // Both permissions in the permissions array must be granted; the helper then calls
                // requestPermissionsSuccess, which opens the image source dialog.
                permissionHelper.requestPermissions(permissions);
                break;

            case R.id.view_name:
                // An empty entry keeps the dialog open with a prompt; a valid name is shown in the
                // row and counts as a change only if it differs from the server name.
                final InputDlg dlg = new InputDlg(this, "请输入新的姓名", 5);
                dlg.show();
                dlg.setBtnOKListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {

                        if (TextUtils.isEmpty(dlg.getText())) {
                            Toast.makeText(EditAuthenticationActivity.this, "请输入新的姓名", Toast.LENGTH_LONG).show();
                        } else {

                            view_name.setRightText(dlg.getText());

                            if (certificationInfoApiBean != null && !dlg.getText().equals(certificationInfoApiBean.getData().getName())) {
                                showEdit();
                            }
                            dlg.dismiss();
                        }
                    }
                });
                break;

            case R.id.view_sex:
                view_selectSex.setVisibility(View.VISIBLE);
                break;

            case R.id.view_aptitude:
                view_selectAptitude.setVisibility(View.VISIBLE);
                break;

            case R.id.view_education:
                view_selectAptitude.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * showEdit records an edit made through a picker or dialog; inputTextChanged records only
     * whether the speciality text differs from the server's abstract.
     */
    private boolean showEdit = false;
    private boolean inputTextChanged = false;
    /**
     * Requested together when the image is tapped; the camera route needs CAMERA and the crop file
     * is written under the shared cache path.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Drives the image flow: a camera or gallery result starts a crop into cropImageUri with
     * request code 5, and case 5 shows the finished crop and marks the form as edited.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 5 is the one passed as the last argument to Utils.cropImageUri. A
            // decoded crop clears both picUrl and upLoadUrl, so the next confirm uploads the new
            // file through uploadAndSubmit.
            case 5:
                Bitmap bt = Utils.getBitmapFromUri(cropImageUri, this);
                // A crop that was cancelled or failed leaves the old picture, picUrl and upLoadUrl
                // unchanged.
                if (bt != null) {
                    iv_pic.setImageBitmap(bt);
                    showEdit();
                    picUrl = "";
                    upLoadUrl = "";
                }
                break;

            case 10001://相机
                File cameraPicFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
                if (!cameraPicFolder.exists()) {
                    cameraPicFolder.mkdirs();
                }
                // The camera crop writes to the same camera_crop_pic.jpg that uploadAndSubmit reads
                // and that onInitView deletes. All these places must keep the same folder and file
                // name.
                File destFile = new File(cameraPicFolder, "camera_crop_pic.jpg");
                cropImageUri = Uri.fromFile(destFile);
                // A cancelled camera leaves cropImageUri set but starts no crop, so case 5 never
                // runs and the form is unchanged.
                if (resultCode == RESULT_OK && imageUri != null)
                    Utils.cropImageUri(this, imageUri, cropImageUri, -1, -1, -1, -1, 5);
                break;

            case 10002://相册
                // A cancelled gallery pick gives null data and does nothing.
                if (data != null) {
                    if (FileCache.hasSdcard()) {
                        File cameraPicFolder1 = new File(FileCache.CACHE_CAMERA_PIC_PATH);
                        if (!cameraPicFolder1.exists()) {
                            cameraPicFolder1.mkdirs();
                        }
                        File destFile1 = new File(cameraPicFolder1, "camera_crop_pic.jpg");
                        cropImageUri = Uri.fromFile(destFile1);
                        // The chosen content URI is turned into a file path and parsed back into a
                        // Uri so its path can be wrapped for the cropper.
                        Uri uri = Uri.parse(Utils.getPath(EditAuthenticationActivity.this, data.getData()));
                        Uri fileUri = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            fileUri = FileProvider.getUriForFile(EditAuthenticationActivity.this,
                                    "com.lordetra.dr.provider", new File(uri.getPath()));
                        } else {
                            fileUri = uri;
                        }
                        Utils.cropImageUri(this, fileUri, cropImageUri, -1, -1, -1, -1, 5);
                    } else {
                        Toast.makeText(EditAuthenticationActivity.this, "没有SD卡", 1).show();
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

    /**
     * While the hospital picker is open, back either steps back inside the picker or, when canBack
     * says there is nothing left to step back through, leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (view_selecthospital.getVisibility() == View.VISIBLE) {
            if (view_selecthospital.canBack()) {
                super.onBackPressed();
            } else
                view_selecthospital.back();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Checks the required rows, uploads the local crop file to UPFILES as "pic", stores the first
     * returned URL in upLoadUrl and then calls submit. The loading dialog shown here is closed by
     * submit or by the failure branches.
     */
    public void uploadAndSubmit() {
        // Checks run in order and stop at the first failure, so only one prompt is shown: name,
        // then sex, then aptitude, then location text.
        if (TextUtils.isEmpty(view_name.getRightTextContent()) || view_name.getRightTextContent().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请输入您的姓名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(view_sex.getRightTextContent()) || view_sex.getRightTextContent().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请选择您的性别", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(view_aptitude.getRightTextContent()) || view_aptitude.getRightTextContent().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请选择您的资质", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(tv_info.getText()) || tv_info.getText().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请填写您的详细信息", Toast.LENGTH_LONG).show();
        } else {
            DialogUtils.showLoadingDialog(this);
            File cameraPicFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
            if (!cameraPicFolder.exists()) {
                cameraPicFolder.mkdirs();
            }
            File destFile2 = new File(cameraPicFolder, "camera_crop_pic.jpg");
            // uploadAndSubmit can only send the local crop file. With no crop on disk, the loading
            // dialog is closed and the user is asked to pick the image again.
            if (!destFile2.exists()) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(this, "获取图片失败，请重新选择图片", Toast.LENGTH_LONG).show();
            } else {

                // The upload listener has empty callbacks, so no progress is shown beyond the
                // loading dialog.
                Request<String> request0 = NetJSONManager.post(ApiConstant.UPFILES);
                FileBinary binary = new FileBinary(destFile2, destFile2.getName());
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
                request0.add("pic", binary);
                NetJSONManager.getInstance().add(request0, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object response) {
                        UpFilesApiBean bean = (UpFilesApiBean) response;
                        // A response with no URL list, or an empty one, counts as a failed upload
                        // even though the request itself succeeded.
                        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                            upLoadUrl = bean.getData().get(0);
                            submit();
                        } else {
                            DialogUtils.dismissLoadingDialog();
                            Toast.makeText(EditAuthenticationActivity.this, "上传图片失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        Toast.makeText(EditAuthenticationActivity.this, "上传图片失败", Toast.LENGTH_LONG).show();
                        DialogUtils.dismissLoadingDialog();
                    }
                }, UpFilesApiBean.class);
            }
        }
    }

    /**
     * Same field checks as uploadAndSubmit but with no upload, used when picUrl already holds a
     * server image URL copied into upLoadUrl.
     */
    public void checkAndSubmit() {
        if (TextUtils.isEmpty(view_name.getRightTextContent()) || view_name.getRightTextContent().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请输入您的姓名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(view_sex.getRightTextContent()) || view_sex.getRightTextContent().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请选择您的性别", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(view_aptitude.getRightTextContent()) || view_aptitude.getRightTextContent().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请选择您的资质", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(tv_info.getText()) || tv_info.getText().equals("未填写")) {
            Toast.makeText(EditAuthenticationActivity.this, "请填写您的详细信息", Toast.LENGTH_LONG).show();
        } else {
            submit();
        }
    }

    /**
     * Sends the form to POST_UPLOADDOCTORINFO. Each early return closes the loading dialog first,
     * so the method works both after uploadAndSubmit, which showed the dialog, and after
     * checkAndSubmit, which did not.
     */
    public void submit() {

        // upLoadUrl is set either from the server record, from a resubmitted picUrl, or from a
        // fresh upload in uploadAndSubmit. A finished crop clears it, so an image that was picked
        // but not uploaded never reaches this request.
        if (TextUtils.isEmpty(upLoadUrl)) {
            DialogUtils.dismissLoadingDialog();
            Toast.makeText(this, "请上传您的认证图像", Toast.LENGTH_LONG).show();
        } else {
            String str = "";
            // Turns the sex label back into the server code used by handleValue: SEXTYPE1 gives
            // "2", SEXTYPE2 gives "1", and any other text sends "".
            if (view_sex.getRightTextContent().equals("男")) {
                str = "2";
            } else if (view_sex.getRightTextContent().equals("女")) {
                str = "1";
            }

            // A null code means the aptitude row shows a label missing from mapAptitude, so the
            // user must pick again.
            if(TextUtils.isEmpty(mapAptitude.get(view_aptitude.getRightTextContent()))){
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(EditAuthenticationActivity.this, "请重新选择资质", Toast.LENGTH_LONG).show();
            }else if (hospital == null) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(EditAuthenticationActivity.this, "请填写您的详细信息", Toast.LENGTH_LONG).show();
            }else {
                // Sends the name, sex, aptitude code, location codes and ids, the speciality text
                // and the image URL; education and streetID are fixed values.
                Request<String> request = NetJSONManager.post(ApiConstant.POST_UPLOADDOCTORINFO);
                request.add("name", view_name.getRightTextContent());// 姓名
                request.add("sex", str);// 性别
                request.add("idnumber", "000000000000000000");// 身份证
                request.add("education", "本科");// 学历
                request.add("position", mapAptitude.get(view_aptitude.getRightTextContent()));// 资质

                request.add("province_code", province.getCode());// 省级代码

                request.add("city_code", city.getCode());// 市级代码
                request.add("streetID", "");// 街道id
                request.add("hid", hospital.getId());// 医院
                request.add("ctid", department.getId());// 科室

                request.add("abstract", et_speciality.getText().toString());// 医生封面特长
                request.add("pic", upLoadUrl);// 上传图片返回的链接

                NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object response) {
                        DialogUtils.dismissLoadingDialog();
                        UploadDoctorInfoApiBean bean = (UploadDoctorInfoApiBean) response;
                        if (bean != null) {
                            // Only code 1 counts as accepted; any other code shows the server's
                            // message and leaves the form editable.
                            if (bean.getCode() == 1) {

                                Toast.makeText(EditAuthenticationActivity.this, "上传成功，请等待认证结果", Toast.LENGTH_LONG).show();

                                // Switches the screen to the locked in-review state on this screen
                                // without reloading the record.
                                setEditMode("0");
                            } else {
                                Toast.makeText(EditAuthenticationActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(EditAuthenticationActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        DialogUtils.dismissLoadingDialog();
                        Toast.makeText(EditAuthenticationActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                }, UploadDoctorInfoApiBean.class);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each touch first goes to DeviceUtils.hideInputWhenTouchOtherView with excludeViews, then is
     * dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DeviceUtils.hideInputWhenTouchOtherView(this, ev, excludeViews);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fetches the record under a loading dialog. The dialog is closed on both success and failure,
     * and a failed request leaves the form at its defaults.
     */
    private void requestEnterinfo() {

        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.GET_ENTERINFO);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                CertificationInfoApiBean bean = (CertificationInfoApiBean) response;
                if (bean != null) {
                    // A non-1 code shows the server message but the bean is still passed to
                    // handleValue, which fills the form only if data is present.
                    if (bean.getCode() != 1)
                        Toast.makeText(EditAuthenticationActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    handleValue(bean);
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(EditAuthenticationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, CertificationInfoApiBean.class);
    }


    /**
     * Called by permissionHelper once the requested permissions are granted, and opens the image
     * source dialog.
     */
    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        upLoadPic();
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(this, "请开启权限再使用此功能", Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards the system result to permissionHelper so it can call back requestPermissionsSuccess
     * or requestPermissionsFail.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

}
