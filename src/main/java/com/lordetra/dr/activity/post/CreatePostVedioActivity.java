/*
 * Lets a user record a video, uploads it with a cover image taken from its first frame, then
 * publishes a forum post with a title. Tapping the picker with no recording on disk asks for
 * permissions and then opens MediaRecorderActivity for a result. onActivityResult saves and shows
 * a frame and starts both uploads, whose callbacks fill vedioUrl and vedioImgUrl. The title bar's
 * right action sends those URLs with the title. All steps share two fixed files in
 * FileCache.CACHE_CAMERA_PIC_PATH, camera_vedio.mp4 and vedio_img.jpg, and cleanVideo deletes them
 * at start-up and when the user confirms a delete.
 */
package com.lordetra.dr.activity.post;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.ForumAddApiBean;
import com.lordetra.dr.bean.apiBean.UpFilesApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.fragment.HomeFragment;
import com.lordetra.dr.ui.view.CommonPopup;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;

import java.io.File;

public class CreatePostVedioActivity extends BaseActivity implements PermissionInterface{
    private TitleView viewTitle;
    private EditText etInputTitle;
    private ImageView ivSelVedio;
    private RelativeLayout uploadFail;
    private TextView tvProgress;
    private ImageView ivDel;
    private CommonPopup delPopup;

    /**
     * Matched in onActivityResult so that only results from the recorder launched by
     * requestPermissionsSuccess are handled.
     */
    private static final int REQUEST_CODE_OPEN_VEDIO = 10101;
    public PermissionHelper permissionHelper;
    /**
     * Requested together through PermissionHelper before each recording, and the recorder opens
     * only from the success callback.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};


    /**
     * Server URL of the uploaded video. Null or empty means no usable upload, and requestForumAdd
     * refuses to post in that state because TextUtils.isEmpty treats null as empty.
     */
    private String vedioUrl;
    /**
     * Server URL of the cover frame. It stays empty if no frame was extracted or the image upload
     * failed, and it is posted as it stands.
     */
    private String vedioImgUrl;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_createpost_vedio);
        permissionHelper = new PermissionHelper(this, this);

        viewTitle = findViewById(R.id.view_title);
        etInputTitle = findViewById(R.id.et_input_title);
        ivSelVedio = findViewById(R.id.iv_sel_vedio);
        uploadFail = findViewById(R.id.upload_fail);
        tvProgress = findViewById(R.id.tv_progress);
        ivDel = findViewById(R.id.iv_del);

        ivDel.setVisibility(View.GONE);
        // Removes files left from an earlier session, so the picker's exists check starts a new
        // recording instead of playing an old one.
        cleanVideo();
        initDelPopup();
    }

    @Override
    protected void onRequestData() {

    }

    private void initDelPopup() {
        delPopup = new CommonPopup(this);
        delPopup.setOutsideCancel(true);
        delPopup.setKeyBackCancel(true);
        delPopup.setTip("确认删除该视频吗？");
        delPopup.setOKClickListener(new CommonPopup.OnOKClickListener() {
            @Override
            public void onClick() {
                // Clearing both URLs blocks requestForumAdd until a new recording has been
                // uploaded.
                vedioUrl = "";
                vedioImgUrl = "";
                uploadFail.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
                // Deleting the files makes the next tap on the picker record again instead of
                // opening the player.
                cleanVideo();
                ivSelVedio.setImageResource(R.mipmap.sel_vedio);
                ivDel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onEvent() {
        viewTitle.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick click) {
                // Only the right-hand title button submits the post, and other clicks are ignored
                // here.
                if (click == TitleView.ViewClick.CLICK_RIGHT) {
                    requestForumAdd();
                }
            }
        });
        ivSelVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File cameraPicDirectory = new File(FileCache.CACHE_CAMERA_PIC_PATH);
                if (!cameraPicDirectory.exists()) {
                    cameraPicDirectory.mkdirs();
                }
                // Whether this file exists decides the tap: an existing recording is played, and a
                // missing one leads to a permission request and a new recording.
                File file = new File(cameraPicDirectory, "camera_vedio.mp4");
                if (file.exists()){
                    Intent intent = new Intent(CreatePostVedioActivity.this, VedioPlayerActivity.class);
                    intent.putExtra("key_path", file.getAbsolutePath());
                    startActivity(intent);
                } else {
                    ivDel.setVisibility(View.GONE);
                    permissionHelper.requestPermissions(permissions);
                }
            }
        });
        uploadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only the video by re-reading camera_vedio.mp4 from disk. The cover
                // upload is not repeated.
                uploadVedio();
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPopup.show(v);
            }
        });
    }

    /**
     * Creates the directory if it is missing, then deletes both fixed files. The results of delete
     * are ignored.
     */
    public void cleanVideo(){
        File cameraPicDirectory = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!cameraPicDirectory.exists()) {
            cameraPicDirectory.mkdirs();
        }
        File file = new File(cameraPicDirectory, "camera_vedio.mp4");
        File vedioImgFile = new File(cameraPicDirectory, "vedio_img.jpg");
        if (file.exists()){
            file.delete();
        }
        if (vedioImgFile.exists()){
            vedioImgFile.delete();
        }
    }

    /**
     * Checks the title first, then vedioUrl, so an empty title is reported even when no video
     * exists. vedioImgUrl is not checked, so cover_pic can be empty if the image upload has not
     * returned or has failed.
     */
    private void requestForumAdd() {
        String title = etInputTitle.getText().toString();
        if (TextUtils.isEmpty(title)){
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(vedioUrl)) {
            Toast.makeText(this, "请先拍摄视频，才能上传哦！", Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD);

        request.add("title", title);
        request.add("video_url", vedioUrl);
        request.add("cover_pic", vedioImgUrl);
        request.add("type", "4");

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                ForumAddApiBean bean = (ForumAddApiBean) response;
                // A null bean closes the dialog with no message and keeps the activity open.
                if (bean != null) {
                    // Any code other than 1 shows the server's message and leaves the form as it
                    // is, so the user can submit again.
                    if (bean.getCode() != 1) {
                        Toast.makeText(CreatePostVedioActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Raises static flags on five other classes before the activity closes.
                        PostHomeActivity.needRef = true;
                        ViewListIshot.needRefData = true;
                        ViewListIsNew.needRefData = true;
                        ViewListVedio.needRefData = true;
                        HomeFragment.needRefData = true;
                        Toast.makeText(CreatePostVedioActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(CreatePostVedioActivity.this, "发布失败", Toast.LENGTH_LONG).show();
            }
        }, ForumAddApiBean.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled recordings and other request codes are ignored, and the current URLs and files
        // are kept.
        if (requestCode == REQUEST_CODE_OPEN_VEDIO && resultCode == RESULT_OK) {
            // Reset before new uploads begin, so a post cannot pair URLs from a previous recording
            // with this one.
            vedioUrl = "";
            vedioImgUrl = "";
            File cameraPicDirectory = new File(FileCache.CACHE_CAMERA_PIC_PATH);
            if (!cameraPicDirectory.exists()) {
                cameraPicDirectory.mkdirs();
            }
            File file = new File(cameraPicDirectory, "camera_vedio.mp4");
            File vedioImgFile = new File(cameraPicDirectory, "vedio_img.jpg");
            // The cover file is removed first, so it exists afterwards only if a frame from this
            // recording was written.
            if (vedioImgFile.exists()) {
                vedioImgFile.delete();
            }
            // A RESULT_OK with no file shows the failure toast and returns before uploadVedio, so
            // nothing is uploaded.
            if (!file.exists()) {
                Toast.makeText(this, "录制失败", Toast.LENGTH_LONG).show();
                return;
            } else {
                //视频第一帧
                Bitmap bitmap = null;
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(file.getAbsolutePath());
                    // The time is in microseconds, and OPTION_CLOSEST_SYNC picks the sync frame
                    // nearest to 1 µs, which gives the opening key frame. Any exception is
                    // swallowed and leaves bitmap null.
                    bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception e) {
                } finally {
                    try {
                        // Released in finally, so the retriever is freed even when setDataSource
                        // throws. Errors during release are also swallowed.
                        media.release();
                    } catch (Exception e) {
                    }
                }
                // The cover is uploaded only when a frame was obtained. Otherwise a placeholder is
                // shown and vedioImgUrl stays empty.
                if (bitmap != null) {
                    Utils.saveBitmapToFile(bitmap, vedioImgFile);
                    ivSelVedio.setImageBitmap(bitmap);
                    uploadVedioImage();
                } else {
                    ivSelVedio.setImageResource(R.mipmap.def_vedio_firstframe);
                }
            }

            // Runs whether or not a frame was found. When it was, the video and cover uploads run
            // at the same time and finish in no fixed order.
            uploadVedio();
        }
    }

    /**
     * Empties vedioUrl first, so posting stays blocked while the upload runs and after it fails.
     * Progress callbacks show a percentage, and cancel or error shows uploadFail, which calls this
     * method again.
     */
    public void uploadVedio(){
        vedioUrl="";
        Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);
        File cameraPicDirectory = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!cameraPicDirectory.exists()) {
            cameraPicDirectory.mkdirs();
        }
        File file = new File(cameraPicDirectory, "camera_vedio.mp4");
        FileBinary fBinary = new FileBinary(file, file.getName());
        // 1001 is the what value passed back to each callback below, and none of them reads it.
        fBinary.setUploadListener(1001, new OnUploadListener() {
            @Override
            public void onStart(int what) {/**上传事件广播工作开始**/ }
            @Override
            public void onCancel(int what) {
                uploadFail.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.GONE);
            }
            @Override
            public void onFinish(int what) {/**上传事件广播工作结束**/ }
            @Override
            public void onProgress(int what, int progress) {
                uploadFail.setVisibility(View.GONE);
                tvProgress.setVisibility(View.VISIBLE);
                // A progress of 42 is shown as "42%". Each tick also hides the retry view.
                tvProgress.setText(progress + "%");
            }
            @Override
            public void onError(int what, Exception exception) {
                uploadFail.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.GONE);
            }
        });
        request.add("pic", fBinary);// 添加到请求对象

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                UpFilesApiBean upFilesApiBean = (UpFilesApiBean) response;
                // The delete icon appears after any server response, whether the upload worked or
                // not, so a bad recording can always be discarded.
                ivDel.setVisibility(View.VISIBLE);
                // A null bean or an empty data list is treated as a failed upload.
                if (upFilesApiBean == null || upFilesApiBean.getData() == null || upFilesApiBean.getData().size() <= 0) {
                    uploadFail.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.GONE);
                    return;
                }
                // Only the first returned URL is kept. An empty entry still counts as a failure.
                vedioUrl = upFilesApiBean.getData().get(0);
                if (TextUtils.isEmpty(vedioUrl)) {
                    uploadFail.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.GONE);
                } else {
                    uploadFail.setVisibility(View.GONE);
                    tvProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // A network failure shows the retry view, and vedioUrl stays empty.
                ivDel.setVisibility(View.VISIBLE);
                uploadFail.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.GONE);
            }
        }, UpFilesApiBean.class);
    }

    /**
     * Uploads vedio_img.jpg with no UI feedback. A failure leaves vedioImgUrl empty, and nothing
     * offers a retry for it.
     */
    public void uploadVedioImage(){
        vedioImgUrl="";
        Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);
        File cameraPicDirectory = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!cameraPicDirectory.exists()) {
            cameraPicDirectory.mkdirs();
        }
        File file = new File(cameraPicDirectory, "vedio_img.jpg");
        FileBinary fBinary = new FileBinary(file, file.getName());
        // 1002 is passed back to these callbacks, all of which are empty.
        fBinary.setUploadListener(1002, new OnUploadListener() {
            @Override
            public void onStart(int what) {/**上传事件广播工作开始**/ }
            @Override
            public void onCancel(int what) {
            }
            @Override
            public void onFinish(int what) {/**上传事件广播工作结束**/ }
            @Override
            public void onProgress(int what, int progress) {
            }
            @Override
            public void onError(int what, Exception exception) {
            }
        });
        request.add("pic", fBinary);// 添加到请求对象

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                UpFilesApiBean upFilesApiBean = (UpFilesApiBean) response;

                if (upFilesApiBean == null || upFilesApiBean.getData() == null || upFilesApiBean.getData().size() <= 0) {
                    return;
                }
                // Only the first returned URL is used as the cover.
                vedioImgUrl = upFilesApiBean.getData().get(0);
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            }
        }, UpFilesApiBean.class);
    }

    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // Opens the recorder for a result. callBackCode is not checked, so any success starts a
        // recording.
        Intent intent = new Intent(this, MediaRecorderActivity.class);
        startActivityForResult(intent, REQUEST_CODE_OPEN_VEDIO);
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(this, "请开启权限再使用此功能", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the helper that issued the request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
