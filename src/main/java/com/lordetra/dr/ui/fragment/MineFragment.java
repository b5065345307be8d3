/*
 * Runs the doctor's profile tab: it picks one of two layouts by screen height, binds the header
 * and menu views, opens a separate activity for each menu tap, and fills the header from a
 * HomepageApiBean on resume and whenever setUserInfo is called. Tapping the head image starts an
 * avatar change that goes through a permission request, a camera-or-gallery chooser, a crop, and
 * an upload. onActivityResult ties these steps together by request code: 10001 is the camera
 * return, 10002 the gallery return, and 5 the crop return. Every crop is written to the same file,
 * camera_crop_pic.jpg under FileCache.CACHE_CAMERA_PIC_PATH, and upLoadHead reads that file from
 * disk.
 */
package com.lordetra.dr.ui.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.EditAuthenticationActivity;
import com.lordetra.dr.activity.mine.ActivityManagerActivity;
import com.lordetra.dr.activity.mine.BankListActivity;
import com.lordetra.dr.activity.mine.CommentListActivity;
import com.lordetra.dr.activity.mine.FavoriteListActivity;
import com.lordetra.dr.activity.mine.FollowListActivity;
import com.lordetra.dr.activity.mine.LiveManagerActivity;
import com.lordetra.dr.activity.mine.MyMsgActivity;
import com.lordetra.dr.activity.mine.MyReservationListActivity;
import com.lordetra.dr.activity.mine.MyWalletActivity;
import com.lordetra.dr.activity.mine.OrderListActivity;
import com.lordetra.dr.activity.mine.PostListActivity;
import com.lordetra.dr.activity.mine.SetActivity;
import com.lordetra.dr.bean.apiBean.EditHeadApiBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.Utils;

import java.io.File;

/**
 * Receives its own view clicks and permission callbacks, so the fragment is passed as the listener
 * wherever one is needed.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, UserItemView.OnRootClickListener, PermissionInterface {
    private ImageView iv_top_bg;
    private TextView tv_amount_details;
    private TextView tvName;
    private TextView tvSection;
    private ImageView ivHead;
    private ImageView iv_msg;
    private ImageView iv_set;


    private TextView tv_follow;
    private TextView tv_amount;
    private TextView tv_clinic;
    private TextView tv_comment;

    private LinearLayout ll_manager;
    private LinearLayout ll_user_info;
    private TextView tv_live_manager;
    private TextView tv_plan;
    private TextView tv_authentication_info;
    private TextView tv_bank_card;

    private UserItemView view_order;
    private UserItemView view_comment;
    private UserItemView view_chat;
    private UserItemView view_appointment;
    private UserItemView view_favorite;
    private UserItemView view_follow;

    /**
     * This is the root inflated by setContentView, and onInitView looks up every child inside it.
     * It must therefore be set before onInitView runs, or each findViewById call there would throw
     * a NullPointerException.
     */
    private View view;

    @Override
    protected void onInitVariable() {
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        iv_top_bg = (ImageView) view.findViewById(R.id.iv_top_bg);
        tv_amount_details = (TextView) view.findViewById(R.id.tv_amount_details);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvSection = (TextView) view.findViewById(R.id.tv_section);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        tv_follow = (TextView) view.findViewById(R.id.tv_follow);
        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        tv_clinic = (TextView) view.findViewById(R.id.tv_clinic);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        ll_user_info = (LinearLayout) view.findViewById(R.id.ll_user_info);
        tv_plan = (TextView) view.findViewById(R.id.tv_plan);
        tv_live_manager = (TextView) view.findViewById(R.id.tv_live_manager);
        tv_authentication_info = (TextView) view.findViewById(R.id.tv_authentication_info);
        tv_bank_card = (TextView) view.findViewById(R.id.tv_bank_card);
        ll_manager = (LinearLayout) view.findViewById(R.id.ll_manager);

        view_order = (UserItemView) view.findViewById(R.id.view_order);
        view_comment = (UserItemView) view.findViewById(R.id.view_comment);
        view_chat = (UserItemView) view.findViewById(R.id.view_chat);
        view_appointment = (UserItemView) view.findViewById(R.id.view_appointment);
        view_favorite = (UserItemView) view.findViewById(R.id.view_favorite);
        view_follow = (UserItemView) view.findViewById(R.id.view_follow);
        // The helper reports back through requestPermissionsSuccess and requestPermissionsFail on
        // this fragment. A head tap that arrived before this line had run would hit a null
        // permissionHelper.
        permissionHelper = new PermissionHelper(context,this);
    }

    @Override
    protected void onInitEvent() {
        iv_set.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        tv_live_manager.setOnClickListener(this);
        tv_authentication_info.setOnClickListener(this);
        tv_bank_card.setOnClickListener(this);
        view_comment.setOnClickListener(this);
        tv_plan.setOnClickListener(this);
        view_favorite.setOnClickListener(this);
        view_chat.setOnClickListener(this);
        view_follow.setOnClickListener(this);
        tv_amount_details.setOnClickListener(this);
        view_appointment.setOnClickListener(this);
        view_order.setOnClickListener(this);

        // The head image is the only click here that does not open a screen directly; it starts
        // the avatar change instead.
        ivHead.setOnClickListener(this);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reported height below 2000, such as 1920, inflates fragment_mine_small, while 2340
        // inflates fragment_mine. Both layouts must therefore contain every id that onInitView
        // looks up.
        if(ScreenUtils.getScreenHeight(context) < 2000) {
            view = inflater.inflate(R.layout.fragment_mine_small, container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The parameter shadows the view field. Each handled id starts one activity with no
        // extras, and any other id falls through to default with no effect.
        switch (view.getId()) {
            case R.id.iv_head:
                // The upload chooser does not open here; upLoadPic runs only after the helper
                // reports the permissions as granted.
                permissionHelper.requestPermissions(permissions);
                break;
            case R.id.iv_msg:
                Intent intent = new Intent(context, MyMsgActivity.class);
                context.startActivity(intent);
                break;
            case R.id.iv_set:
                Intent intent2 = new Intent(context, SetActivity.class);
                context.startActivity(intent2);
                break;
            case R.id.tv_amount_details:
                Intent intent10 = new Intent(context, MyWalletActivity.class);
                context.startActivity(intent10);
                break;
            case R.id.tv_authentication_info:
                Intent intent3 = new Intent(context, EditAuthenticationActivity.class);
                context.startActivity(intent3);
                break;
            case R.id.tv_bank_card:
                Intent intent4 = new Intent(context, BankListActivity.class);
                context.startActivity(intent4);
                break;
            case R.id.tv_live_manager:
                Intent intent5 = new Intent(context, LiveManagerActivity.class);
                context.startActivity(intent5);
                break;
            case R.id.tv_plan:
                Intent intent6 = new Intent(context, ActivityManagerActivity.class);
                context.startActivity(intent6);
                break;
            case R.id.view_appointment:
                Intent intent7 = new Intent(context, MyReservationListActivity.class);
                context.startActivity(intent7);
                break;
            case R.id.view_chat:
                Intent intent8 = new Intent(context, PostListActivity.class);
                context.startActivity(intent8);
                break;
            case R.id.view_comment:
                Intent intent9 = new Intent(context, CommentListActivity.class);
                context.startActivity(intent9);
                break;
            case R.id.view_favorite:
                Intent intent11 = new Intent(context, FavoriteListActivity.class);
                context.startActivity(intent11);
                break;
            case R.id.view_follow:
                Intent intent12 = new Intent(context, FollowListActivity.class);
                context.startActivity(intent12);
                break;
            case R.id.view_order:
                Intent intent13 = new Intent(context, OrderListActivity.class);
                context.startActivity(intent13);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRootClick(View view) {

    }

    @Override
    public void setUserInfo(HomepageApiBean homepageApiBean) {
        super.setUserInfo(homepageApiBean);
        // The base class is updated first, then the widgets are redrawn from the same bean.
        initView(homepageApiBean);
    }

    private void initView(HomepageApiBean homepageApiBean) {
        // A missing bean or missing data leaves the previously shown values unchanged instead of
        // clearing them.
        if(homepageApiBean == null || homepageApiBean.getData() == null) {
            return;
        }
        tvName.setText(homepageApiBean.getData().getDoctor_name());
        tv_amount.setText(homepageApiBean.getData().getSurplus_money());
        tvSection.setText(homepageApiBean.getData().getPosition());
        tv_follow.setText(homepageApiBean.getData().getFollow_num());
        // Concatenating "" forces the CharSequence overload of setText, so a numeric count is
        // shown as text rather than being looked up as a string resource id.
        tv_clinic.setText(homepageApiBean.getData().getJiezhen_num() + "");
        // A null or empty rate shows the placeholder "暂无"; a rate of "98" is shown as "98%".
        if(TextUtils.isEmpty(homepageApiBean.getData().getPraise_rate())) {
            tv_comment.setText("暂无");
        }else {
            tv_comment.setText(homepageApiBean.getData().getPraise_rate() + "%");
        }
        // The default_head image stands in when the URL is missing or fails to load, and the
        // rounding is applied to all four corners.
        ImageManager.loadConerImage(context, homepageApiBean.getData().getHead(),ivHead,R.mipmap.default_head
                , 360,0, GlideRoundedCornersTransformation.CornerType.ALL);



    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh request is sent, and the cached Constants.homepageApiBean is drawn right away,
        // so the screen shows the last known values while that request is pending.
        super.requestUserInfo();
        if(Constants.homepageApiBean != null) {
            initView(Constants.homepageApiBean);
        }
    }


    /**
     * This is the crop target. Both the 10001 and 10002 branches set it, and case 5 reads it;
     * because it always names camera_crop_pic.jpg, each new crop overwrites the previous one.
     */
    Uri cropImageUri;
    /**
     * Set by takeCameraPicture and checked in the 10001 branch, where a null value skips the crop.
     */
    private Uri imageUri;
    public PermissionHelper permissionHelper;


    /**
     * Storage and camera are requested together, so a single denial blocks both the camera and the
     * gallery option.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.CAMERA};
    private Bitmap bitmap;

    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // The callback code is ignored, so any successful grant opens the chooser.
        upLoadPic();
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(context,"请开启权限再使用此功能",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what lets the helper decide between requestPermissionsSuccess
        // and requestPermissionsFail.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void upLoadPic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择图像");
        builder.setItems(new String[] { "相机拍摄", "手机相册" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item index follows the array order: 0 is the camera and 1 is the gallery.
                if (which == 0) {
                    takeCameraPicture();
                }else if (which == 1) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // The result comes back as 10002. Any exception, such as no app being able
                        // to handle the intent, is swallowed, so the dialog simply closes.
                        startActivityForResult(intent, 10002);
                    } catch (Exception e) {
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * 拍照取图片
     */
    public void takeCameraPicture() {
        // The returned Uri is kept because the 10001 branch needs it as the crop source once the
        // camera returns.
        imageUri = FileCache.takeCameraPicture(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                // The folder is created before the crop target is built, because the crop step
                // writes its output into it.
                File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                File cropFile = new File(fileFolder, "camera_crop_pic.jpg");
                cropImageUri = Uri.fromFile(cropFile);
                // A cancelled camera still sets cropImageUri but starts no crop. Request code 5 is
                // passed so that the crop result reaches the upload branch.
                if (imageUri != null && resultCode == Activity.RESULT_OK) {
                    //调用剪裁
                    Utils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 720, 720,
                            5);
                }
                break;
            case 10002:
                // A null intent means the user left the gallery without picking, so nothing
                // happens.
                if (data != null) {
                    if (FileCache.hasSdcard()) {
                        File fileFolder1 = new File(
                                FileCache.CACHE_CAMERA_PIC_PATH);
                        if (!fileFolder1.exists()) {
                            fileFolder1.mkdirs();
                        }
                        File cropFile1 = new File(fileFolder1, "camera_crop_pic.jpg");
                        cropImageUri = Uri.fromFile(cropFile1);
                        // The content Uri from the gallery is turned into a file path, which is
                        // then parsed back into a Uri to use as the crop source.
                        String realPathFromURI = Utils.getPath(getActivity(), data.getData());
                        Uri imageuri = Uri.parse(realPathFromURI);
                        if (Build.VERSION.SDK_INT >= 24) {
                            //7.0裁剪图片
                            File cameraSavePath = new File(imageuri.getPath());
                            imageuri = FileProvider.getUriForFile(getActivity(),"com.lordetra.dr.provider",cameraSavePath);
                        }
                        Utils.cropImageUri(this, imageuri, cropImageUri, 1, 1,720, 720, 5);
                    } else {
                        Toast.makeText(context, "没有SD卡", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 5:
                // A cancelled crop skips the upload. On success the upload is started first, then
                // the bitmap is decoded from the same crop file, and the upload reads the file
                // rather than this bitmap.
                if (resultCode == Activity.RESULT_OK) {
                    upLoadHead();
                    bitmap = Utils.getBitmapFromUri(cropImageUri, getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the cropped file as the new head image. The loading dialog shown at the start is
     * dismissed on every exit: a missing file, a parsed response, or a failure.
     */
    public void upLoadHead() {
        DialogUtils.showLoadingDialog(context);
        File fileFolder = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        File cropFile = new File(fileFolder, "camera_crop_pic.jpg");
        // If the crop step wrote no file, the request is never sent and the user is asked to pick
        // again.
        if (!cropFile.exists()) {
            DialogUtils.dismissLoadingDialog();
            Toast.makeText(context, "获取图像失败，请重新选择图像", Toast.LENGTH_LONG).show();
            return;
        }

        Request<String> request = NetJSONManager.post(ApiConstant.POST_INFOEDITHEAD);
        FileBinary binary = new FileBinary(cropFile, cropFile.getName());
        // Every callback is empty, so upload progress under the id 101 never reaches the UI.
        binary.setUploadListener(101, new OnUploadListener() {
            @Override
            public void onStart(int what) {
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

            @Override
            public void onCancel(int what) {
            }
        });
        // The image is sent as a multipart part named "file".
        request.add("file",binary);
        // The response body is parsed into EditHeadApiBean, which is why onSucceed can cast obj to
        // that type.
        NetJSONManager.getInstance().add(request,new NetResponseListener(){


            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                EditHeadApiBean filesApiBean = (EditHeadApiBean) obj;
                if(filesApiBean != null) {
                    // Only code 1 counts as success; any other code shows the server's message. On
                    // success the profile is requested again, so the header can show the new head
                    // image.
                    if(filesApiBean.getCode() != 1) {
                        Toast.makeText(context,filesApiBean.getMsg(),Toast.LENGTH_LONG).show();
                    }else {
                        requestUserInfo();
                    }
                }else {
                    // A null parsed result is treated as a failed change rather than a success.
                    Toast.makeText(context,"更换图像失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // A network or HTTP failure shows a fixed message and still dismisses the loading
                // dialog.
                Toast.makeText(context,"上传图片失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        },EditHeadApiBean.class);
    }


}
