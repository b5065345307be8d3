/*
 * Lets the user compose an image-and-text forum post. Each picked image starts uploading the first
 * time the grid binds it, and the post can be sent only after every image has finished. Adding
 * images goes through a permission request and then the Matisse picker, whose result is appended
 * to pics. Tapping an image opens PhotoInfoActivity, and its result removes that image. Upload
 * state is kept in downStatus keyed by Uri, returned server URLs in upLoadUrls, and uris maps each
 * grid cell view to the Uri it shows so progress callbacks reach the right cell. requestForumAdd
 * checks the title, the content and the upload state, joins the URLs and posts them.
 */
package com.lordetra.dr.activity.post;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.fragment.HomeFragment;
import com.lordetra.dr.ui.view.MyGridView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatePostImageTxtActivity extends BaseActivity implements PermissionInterface {

    /**
     * Request codes that onActivityResult compares against to tell the picker's return apart from
     * the photo-detail screen's return.
     */
    private static final int REQUEST_CODE_ADD = 10101;
    private static final int REQUEST_CODE_EDIT = 10102;
    private static final int REQUEST_CODE_OPEN_PHOTO = 10103;


    /* 权限帮助类 */
    public PermissionHelper permissionHelper;

    /**
     * Storage write and camera are requested together, because the picker opened on success also
     * lets the user take a photo.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private TitleView viewTitle;

    private EditText etInputTitle;
    private EditText etInputContent;
    public ImageView ivAddImg;
    private MyGridView gridview;
    private MyAdapter myAdapter;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_createpost_imagetxt);

        permissionHelper = new PermissionHelper(this, CreatePostImageTxtActivity.this);
        viewTitle = (TitleView) findViewById(R.id.view_title);

        etInputTitle = (EditText) findViewById(R.id.et_input_title);
        etInputContent = (EditText) findViewById(R.id.et_input_content);
        etInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);//设置多行
        // Top gravity, with setSingleLine(false) and setHorizontallyScrolling(false) below, makes
        // the content box a multi-line area that wraps long lines instead of scrolling sideways.
        etInputContent.setGravity(Gravity.TOP);
        etInputContent.setSingleLine(false);

        etInputContent.setHorizontallyScrolling(false);

        ivAddImg = (ImageView) findViewById(R.id.iv_add_img);

        gridview = (MyGridView) findViewById(R.id.gridview);
        myAdapter = new MyAdapter();
        gridview.setAdapter(myAdapter);

        gridview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });


        // Taps are dispatched on the cell's Uri and upload state. The trailing add cell (null Uri)
        // starts the permission-then-picker flow, and a FAIL image is retried in place. A FINSH
        // image, or one with no status, opens the detail screen, while an image still in START
        // ignores the tap.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                final MyAdapter.ViewHolder viewHolder = (MyAdapter.ViewHolder) view.getTag();

                if (viewHolder != null) {
                    // Looked up by cell view rather than by position, because getView records in
                    // uris what each recycled view currently shows.
                    Uri uri = uris.get(view);
                    if (uri == null) {
                        permissionHelper.requestPermissions(permissions);
                        return;
                    }

                    if (downStatus.containsKey(uri)) {
                        if (downStatus.get(uri) == StateEnum.FINSH) {
                            gotoPhotoInfo(uri);
                        } else if (downStatus.get(uri) == StateEnum.FAIL) {
                            // Setting START and showing the progress overlay before retrying means
                            // a second tap during the retry matches no branch and starts no extra
                            // upload.
                            downStatus.put(uri, StateEnum.START);
                            viewHolder.ivDel.setVisibility(View.GONE);
                            viewHolder.tvProgress.setVisibility(View.VISIBLE);
                            viewHolder.rlFail.setVisibility(View.GONE);
                            uploadImage(uri, position, viewHolder);
                        }
                    } else {
                        gotoPhotoInfo(uri);
                    }


                }
            }
        });

    }

    /**
     * If the detail screen returns RESULT_OK with the same Uri, onActivityResult removes that
     * image from the grid.
     */
    private void gotoPhotoInfo(Uri uri) {
        Intent intent = new Intent(this, PhotoInfoActivity.class);
        intent.putExtra("key_pic_uri", uri);
        startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

        // Only the right title button submits the post; other title clicks are ignored here.
        viewTitle.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick clickType) {
                if (clickType == TitleView.ViewClick.CLICK_RIGHT) {
                    requestForumAdd();
                }
            }
        });

        ivAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionHelper.requestPermissions(permissions);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            // The picked Uris are appended after the existing ones. notifyDataSetChanged then
            // rebinds the grid, and getView starts uploads for the new entries.
            List<Uri> obtainResult = Matisse.obtainResult(data);


            for (int i = 0; i < obtainResult.size(); i++) {
            }

            pics.addAll(obtainResult);
            myAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_OPEN_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getParcelableExtra("key_pic_uri");
                if (uri != null) {
                    // The index is read before pics.remove, because afterwards indexOf would
                    // return -1 and the removed image's entry in upLoadUrls could no longer be
                    // located.
                    int index = pics.indexOf(uri);
                    Utils.removeUploadUrl(upLoadUrls, index);
                    pics.remove(uri);
                    downStatus.remove(uri);
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Per-image upload state. START holds while an upload runs. FAIL follows an error, a cancel,
     * an empty response or an unresolvable file. FINSH is set once a URL has been stored.
     */
    public enum StateEnum {
        START,
        FAIL,
        FINSH
    }


    /**
     * An image with no entry has never been uploaded, and getView starts its upload on the next
     * bind.
     */
    private Map<Uri, StateEnum> downStatus = new HashMap<Uri, StateEnum>();

    /**
     * Holds at most one entry per cell view, overwritten whenever the grid recycles that view; the
     * add cell maps to null.
     */
    private Map<View, Uri> uris = new HashMap<View, Uri>();


    /**
     * 上传图片
     *
     * @param uri
     */
    public void uploadImage(final Uri uri, final int position, final MyAdapter.ViewHolder viewHolder) {
        // Uploads one image as the "pic" part of an UPFILES request and ends with downStatus at
        // FINSH or FAIL and the cell overlays set to match. The position slot is first reserved
        // with an empty string; the success path writes the URL under the image's current index in
        // pics.
        upLoadUrls.put(position, "");
        File file = Utils.getFileByUri(uri, this);
        // A Uri that cannot be resolved to a file fails at once, without any request, and shows
        // the retry overlay.
        if (file == null) {
            downStatus.put(uri, StateEnum.FAIL);
            viewHolder.tvProgress.setVisibility(View.GONE);
            viewHolder.rlFail.setVisibility(View.VISIBLE);
            viewHolder.ivDel.setVisibility(View.VISIBLE);
            return;
        }
        Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);
        FileBinary fileBinary = new FileBinary(file, file.getName());
        // Progress, error and cancel events for the file part arrive through this listener,
        // separately from the whole-response callbacks below.
        fileBinary.setUploadListener(position, new OnUploadListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onProgress(int what, final int progress) {
                if (viewHolder != null) {
                    // Progress may arrive off the main thread, so the view update is posted to the
                    // main looper whenever checkOnMainThread reports false.
                    if (!checkOnMainThread()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(uri, progress);
                            }
                        });
                    } else {
                        showProgress(uri, progress);
                    }
                }
            }

            @Override
            public void onFinish(int what) {

            }

            @Override
            public void onError(int what, Exception exception) {
                // Error and cancel both mark FAIL and show the fail overlay plus the delete
                // button; a later tap on the cell then retries.
                downStatus.put(uri, StateEnum.FAIL);
                if (viewHolder.tvProgress != null) {
                    viewHolder.tvProgress.setVisibility(View.GONE);
                }
                if (viewHolder.rlFail != null) {
                    viewHolder.rlFail.setVisibility(View.VISIBLE);
                }
                if (viewHolder.ivDel != null) {
                    viewHolder.ivDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel(int what) {
                downStatus.put(uri, StateEnum.FAIL);
                if (viewHolder.tvProgress != null) {
                    viewHolder.tvProgress.setVisibility(View.GONE);
                }
                if (viewHolder.rlFail != null) {
                    viewHolder.rlFail.setVisibility(View.VISIBLE);
                }
                if (viewHolder.ivDel != null) {
                    viewHolder.ivDel.setVisibility(View.VISIBLE);
                }

            }
        });
        request.add("pic", fileBinary);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                UpFilesApiBean filesApiBean = (UpFilesApiBean) response;
                // Success requires at least one URL in data, and only the first one is kept.
                if (filesApiBean != null && filesApiBean.getData() != null && filesApiBean.getData().size() > 0) {
                    // The index is looked up again because the image may have been deleted or
                    // shifted during the upload. A deleted image (-1) is dropped, so its URL is
                    // never stored.
                    int index = pics.indexOf(uri);
                    if (index < 0) {
                        return;
                    }
                    upLoadUrls.put(index, filesApiBean.getData().get(0));
                    downStatus.put(uri, StateEnum.FINSH);
                    if (viewHolder.tvProgress != null)
                        viewHolder.tvProgress.setVisibility(View.GONE);
                    if (viewHolder.rlFail != null)
                        viewHolder.rlFail.setVisibility(View.GONE);
                    if (viewHolder.ivDel != null)
                        viewHolder.ivDel.setVisibility(View.VISIBLE);
                } else {
                    downStatus.put(uri, StateEnum.FAIL);
                    if (viewHolder.tvProgress != null)
                        viewHolder.tvProgress.setVisibility(View.GONE);
                    if (viewHolder.rlFail != null)
                        viewHolder.rlFail.setVisibility(View.VISIBLE);
                    if (viewHolder.ivDel != null) {
                        viewHolder.ivDel.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(CreatePostImageTxtActivity.this, "", Toast.LENGTH_LONG).show();
                }
                // Rebinding makes getView redraw every cell from downStatus, whichever image this
                // viewHolder shows by now.
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                downStatus.put(uri, StateEnum.FAIL);
                if (viewHolder.tvProgress != null)
                    viewHolder.tvProgress.setVisibility(View.GONE);
                if (viewHolder.rlFail != null)
                    viewHolder.rlFail.setVisibility(View.VISIBLE);
                if (viewHolder.ivDel != null) {
                    viewHolder.ivDel.setVisibility(View.VISIBLE);
                }
                myAdapter.notifyDataSetChanged();
            }

        }, UpFilesApiBean.class);

    }

    private List<Uri> pics = new ArrayList<Uri>();

    private Map<Integer, String> upLoadUrls = new HashMap<Integer, String>();

    /**
     * Writes the progress into each cell currently showing uri, e.g. 42 becomes "42%"; cells that
     * have moved on to another image are skipped.
     */
    private void showProgress(Uri uri, int progress) {
        for (Map.Entry<View, Uri> e : uris.entrySet()) {
            if (uri.equals(e.getValue())) {
                ((MyAdapter.ViewHolder) e.getKey().getTag()).tvProgress.setText(progress + "%");
            }
        }
    }


    /**
     * Submits as type "1" only if the title is non-empty, the content has at least 12 characters
     * (11 is refused, 12 passes), every image is FINSH and at least one URL exists. The first
     * check that fails shows its toast and stops.
     */
    private void requestForumAdd() {
        String title = etInputTitle.getText().toString();
        String contents = etInputContent.getText().toString();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(contents)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (contents.length() < 12) {
            Toast.makeText(this, "内容不能小于12个字符", Toast.LENGTH_LONG).show();
            return;
        }

        for (Uri picUri : pics) {
            // A Uri missing from downStatus gives null, which also counts as not finished.
            if (downStatus.get(picUri) != StateEnum.FINSH) {
                Toast.makeText(this, "图片尚未全部上传成功", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // From here on, this local string shadows the pics Uri list. URLs are comma-joined, e.g.
        // "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
        String pics = "";
        for (String url : upLoadUrls.values()) {
            if (!TextUtils.isEmpty(pics)) {
                pics += ",";
            }
            pics += url;
        }

        // With no images, the joined string stays empty and the post is refused.
        if (TextUtils.isEmpty(pics)) {
            Toast.makeText(this, "图片不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // The loading dialog is dismissed in both callbacks. A non-1 code shows the server's
        // message and keeps the screen open.
        DialogUtils.showLoadingDialog(this);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD);
        request.add("title", title);
        request.add("contents", contents);
        request.add("pics", pics);
        request.add("type", "1");

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                ForumAddApiBean forumAddApiBean = (ForumAddApiBean) response;
                if (forumAddApiBean != null) {
                    if (forumAddApiBean.getCode() != 1) {
                        Toast.makeText(CreatePostImageTxtActivity.this, forumAddApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // On code 1, static refresh flags are set on the post home screen, the
                        // list views and HomeFragment before the screen closes, so those screens
                        // can reload with the new post.
                        PostHomeActivity.needRef = true;
                        ViewListIshot.needRefData = true;
                        ViewListIsNew.needRefData = true;
                        ViewListImageTxt.needRefData = true;
                        HomeFragment.needRefData = true;

                        Toast.makeText(CreatePostImageTxtActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }


            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(CreatePostImageTxtActivity.this, "发布失败", Toast.LENGTH_LONG).show();
            }

        }, ForumAddApiBean.class);
    }

    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // The picker accepts JPEG and PNG with numbered selection and camera capture through the
        // app's file provider. It allows at most 9 minus the images already chosen, so 4 chosen
        // leaves 5. Results come back to onActivityResult under REQUEST_CODE_ADD.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(9 - pics.size())
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.lordetra.dr.provider"))
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ADD);
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(this, "请开启权限再使用此功能", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is forwarded to permissionHelper, which was built with this activity
        // as its PermissionInterface.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The camera temp directory is cleared once this screen is destroyed.
        deleteTempFile();
    }


    /**
     * Creates the camera temp directory if it is missing, then deletes each of its direct entries;
     * a path that is not a directory is deleted itself. Any exception is swallowed so teardown
     * continues.
     */
    private void deleteTempFile() {
        try {
            File file = new File(FileCache.CACHE_CAMERA_PI_TMP_CPATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file.isDirectory()) {
                File[] listfile = file.listFiles();
                for (int i = 0; i < listfile.length; i++) {
                    listfile[i].delete();
                }
            } else if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Grid adapter over pics that adds one trailing add cell while there are fewer than 9 images;
     * its getView also starts uploads.
     */
    class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // Also toggles the standalone ivAddImg: shown when there are no images, hidden
            // otherwise, when the grid's own add cell takes over. For example, 3 images give 4
            // cells, while 9 give 9 cells and no add cell.
            if (pics == null || pics.size() == 0) {
                ivAddImg.setVisibility(View.VISIBLE);
                return 0;
            } else {
                if (ivAddImg.getVisibility() == View.VISIBLE) {
                    ivAddImg.setVisibility(View.GONE);
                }

                return pics.size() < 9 ? pics.size() + 1 : 9;
            }
        }


        @Override
        public Uri getItem(int position) {
            // Positions past the end of pics belong to the add cell and return null, which getView
            // and the item click handler treat as the add button.
            return pics.size() > position ? pics.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CreatePostImageTxtActivity.this).inflate(R.layout.grid_pic_sel, null);
                viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.rlFail = (RelativeLayout) convertView.findViewById(R.id.upload_fail);
                viewHolder.tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
                viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);

                // The delete button reads the Uri from its own tag, which is reset on every bind,
                // so a recycled cell deletes the image it currently shows. As in onActivityResult,
                // the index is taken before removal.
                viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null && view.getTag() instanceof Uri) {
                            Uri uri = (Uri) view.getTag();
                            int index = pics.indexOf(uri);
                            Utils.removeUploadUrl(upLoadUrls, index);
                            pics.remove(uri);
                            downStatus.remove(uri);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // The holder stored in the tag is what the item click handler and showProgress
                // read back from the view.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Recorded on every bind, including null for the add cell, so progress updates and
            // clicks follow a recycled view to its current image.
            uris.put(convertView, getItem(position));

            if (getItem(position) != null) {
                viewHolder.ivDel.setTag(getItem(position));

                ImageManager.loadImage(CreatePostImageTxtActivity.this, getItem(position), viewHolder.ivPic, R.mipmap.default_img_small);

                // The first bind of an image starts its upload. Later binds only restore the
                // overlays from its state, so scrolling or notifyDataSetChanged never uploads
                // again.
                if (!downStatus.containsKey(getItem(position))) {

                    downStatus.put(getItem(position), StateEnum.START);

                    viewHolder.ivDel.setVisibility(View.GONE);
                    viewHolder.tvProgress.setVisibility(View.VISIBLE);
                    viewHolder.rlFail.setVisibility(View.GONE);
                    uploadImage(getItem(position), position, viewHolder);
                } else {
                    if (downStatus.get(getItem(position)) == StateEnum.START) {
                        viewHolder.ivDel.setVisibility(View.GONE);
                        viewHolder.tvProgress.setVisibility(View.VISIBLE);
                        viewHolder.rlFail.setVisibility(View.GONE);
                    } else if (downStatus.get(getItem(position)) == StateEnum.FINSH) {
                        viewHolder.rlFail.setVisibility(View.GONE);
                        viewHolder.tvProgress.setVisibility(View.GONE);
                        viewHolder.ivDel.setVisibility(View.VISIBLE);
                    } else if (downStatus.get(getItem(position)) == StateEnum.FAIL) {
                        viewHolder.rlFail.setVisibility(View.VISIBLE);
                        viewHolder.tvProgress.setVisibility(View.GONE);
                        viewHolder.ivDel.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivDel.setVisibility(View.GONE);
                        viewHolder.rlFail.setVisibility(View.GONE);
                        viewHolder.tvProgress.setVisibility(View.GONE);
                    }

                }
            } else {
                // The add cell shows the picker placeholder, clears any null key from downStatus
                // and hides all overlays.
                ImageManager.loadImage(CreatePostImageTxtActivity.this, getItem(position), viewHolder.ivPic, R.mipmap.sel_pic);

                downStatus.remove(getItem(position));
                viewHolder.rlFail.setVisibility(View.GONE);
                viewHolder.tvProgress.setVisibility(View.GONE);
                viewHolder.ivDel.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView ivPic;
            ImageView ivDel;
            RelativeLayout rlFail;
            TextView tvProgress;
        }
    }
}
