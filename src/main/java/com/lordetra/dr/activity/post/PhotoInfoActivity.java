/*
 * Shows one image in a zoomable PhotoView, loaded from a Uri extra or else a URL extra, and gives
 * the title bar's right action one of two meanings picked by the type extra. In TYPE_SAVE mode the
 * right text writes the bitmap loaded from the URL into the DCIM Camera folder and notifies the
 * gallery. In the other mode, the default, the right tap returns the Uri to the caller with
 * RESULT_OK and closes. The bitmap used for saving is set only by the URL loader's callback, so
 * saving does nothing until that image has loaded.
 */
package com.lordetra.dr.activity.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.TitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoInfoActivity extends BaseActivity {
    public static final String KEY_PIC_URI = "key_pic_uri";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PIC_URL = "key_pic_url";
    public static final int TYPE_SAVE = 1;
    public static final int TYPE_DEL = 2;
    private PhotoView photoView;
    private TitleView titleView;
    public Uri uri;
    /**
     * Any value other than TYPE_SAVE takes the return-the-Uri branch.
     */
    private int type = TYPE_DEL;//删除 or 保存
    private String url;
    private Bitmap bitmap;

    @Override
    protected void onInitVariable() {
        uri = getIntent().getParcelableExtra(KEY_PIC_URI);
        url = getIntent().getStringExtra(KEY_PIC_URL);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_DEL);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_photoinfo);
        photoView = findViewById(R.id.photo_view);
        titleView = findViewById(R.id.view_title);
        if (type == TYPE_SAVE) {
            titleView.setRightTxt("保存", true);
        }
        photoView.enable();
        // The Uri wins when both extras are given; in that case bitmap stays null and saving is
        // skipped.
        if (uri != null) {
            ImageManager.loadImage(this, uri, photoView, R.mipmap.default_img_small);
        } else if (!TextUtils.isEmpty(url)) {
            ImageManager.loadImageCallBack(url,photoView,R.mipmap.default_img_small,new ImageManager.ImageManagerCallBack() {
                @Override
                public void setBitmap(Bitmap bitmap1) {
                    bitmap = bitmap1;
                }
            });
        }
    }

    @Override
    protected void onRequestData() {
    }

    @Override
    protected void onEvent() {
        TitleView.ClickListener clickListener = new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_RIGHT) {
                    if (type == TYPE_SAVE) {
                        // Saving needs both the URL, for the file name, and the bitmap from the
                        // load callback; otherwise the tap is silently ignored.
                        if (!TextUtils.isEmpty(url) && bitmap != null) {
                            String picName = "";
                            // The name is cut from the last path segment: for .../img/abc.png the
                            // substring is /abc.png, its dot is at index 4, so the name becomes
                            // abc. Without a dot the leading slash stays.
                            picName = url.substring(url.lastIndexOf("/"));
                            if (!TextUtils.isEmpty(picName) && picName.indexOf(".") > 0 && picName.length() > 1) {
                                picName = picName.substring(1, picName.indexOf("."));
                            }
                            // A time-stamped name is used when nothing usable is left.
                            if (TextUtils.isEmpty(picName)) {
                                picName = "temp" + System.currentTimeMillis();
                            }
                            saveBmp2Gallery(bitmap,picName);
                        }
                    } else {
                        // Only a Uri-backed image can be returned; with a URL alone the tap does
                        // nothing.
                        if (uri != null) {
                            Intent intent=new Intent();
                            intent.putExtra(KEY_PIC_URI, uri);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        };
        // In save mode the right slot shows text, whose taps go to the right-click listener.
        titleView.setClickListener(clickListener);
        titleView.setRightClick(clickListener);
    }
    /**
     * Writes the bitmap as a JPEG at quality 90 to DCIM/Camera/<picName>.jpg under external
     * storage, creating the folder when needed and overwriting a file of the same name.
     */
    public void saveBmp2Gallery(Bitmap bmp, String picName) {
        String fileName = null;
        //系统相册目录
        String galleryPath= Environment.getExternalStorageDirectory()
                +File.separator+ Environment.DIRECTORY_DCIM
                +File.separator+"Camera"+File.separator;
        // 声明文件对象
        File file = null;
        // 声明输出流
        FileOutputStream outStream = null;
        try {
            // 创建以picName为名称的文件对象
            file = new File(galleryPath, picName+ ".jpg");
            file.getParentFile().mkdirs();

            // 获得文件路径
            fileName = file.toString();
            // 获得输出流
            outStream = new FileOutputStream(fileName);
            if (null != outStream) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            }

        } catch (Exception e) {
            // Any failure while creating or writing sets file to null, which leads to the failure
            // toast; the stream is still closed in finally.
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // After a successful write, the bitmap is also registered through MediaStore, and a
        // media-scan broadcast is sent for the written file so gallery apps can list it.
        if(file != null){
            //通知相册更新
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    bmp, fileName, null);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            PhotoInfoActivity.this.sendBroadcast(intent);

            Toast.makeText(PhotoInfoActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PhotoInfoActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
        }
    }
}
