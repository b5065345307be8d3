/*
 * Derives the app's cache folders from one root and launches the system camera to write a photo
 * into the camera folder. Every takeCameraPicture overload builds the same target Uri and intent,
 * starts the camera for a result and hands the Uri back, so the caller can read the photo in its
 * result callback. A null return means no camera app could handle the intent.
 */
package com.lordetra.dr.manage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.lordetra.dr.LordetraDocotorApp;

import java.io.File;

/**
 * 文件缓存目录，都在应用的外部存储目录下（FileProvider 的 authority 是 com.lordetra.dr.provider）
 */
public class FileCache {

    private static final String PROVIDER_AUTHORITY = "com.lordetra.dr.provider";

    /** Request code that the camera result comes back with when the caller gives none. */
    private static final int REQUEST_CODE_CAMERA = 10001;

    /**
     * Computed once, when the class is loaded, so LordetraDocotorApp.getInstance() must already
     * return a context by then; every public path below is built from it.
     */
    private static final String ROOT_PATH = rootPath();

    /** 下载的安装包目录 */
    public static final String CACHE_PATH = ROOT_PATH + "/apk";

    /** 拍照、裁剪图片和录制视频的目录 */
    public static final String CACHE_CAMERA_PIC_PATH = ROOT_PATH + "/camera";

    /** 临时文件目录（发帖页面退出时清空） */
    public static final String CACHE_CAMERA_PI_TMP_CPATH = ROOT_PATH + "/camera_tmp";

    private static String rootPath() {
        Context context = LordetraDocotorApp.getInstance();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // dir is used then, so the root is never built from null.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 外部存储是否可用
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 拍照，照片存到 CACHE_CAMERA_PIC_PATH，结果以 10001 返回。返回照片的 Uri，失败时为 null
     */
    public static Uri takeCameraPicture(Activity activity) {
        return takeCameraPicture(activity, REQUEST_CODE_CAMERA);
    }

    /**
     * 拍照，结果以 requestCode 返回。返回照片的 Uri，失败时为 null
     */
    public static Uri takeCameraPicture(Activity activity, int requestCode) {
        Uri uri = cameraPictureUri(activity);
        // Only ActivityNotFoundException is caught: with no camera app, the caller gets null
        // instead of a crash.
        try {
            activity.startActivityForResult(cameraIntent(uri), requestCode);
        } catch (ActivityNotFoundException e) {
            return null;
        }
        // The Uri is returned as soon as the camera starts, so a cancelled capture leaves no file
        // behind it.
        return uri;
    }

    /**
     * 在 Fragment 中拍照，结果以 10001 回到该 Fragment。返回照片的 Uri，失败时为 null
     */
    public static Uri takeCameraPicture(Fragment fragment) {
        Uri uri = cameraPictureUri(fragment.getActivity());
        try {
            fragment.startActivityForResult(cameraIntent(uri), REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            return null;
        }
        return uri;
    }

    private static Uri cameraPictureUri(Context context) {
        File fileFolder = new File(CACHE_CAMERA_PIC_PATH);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        // The file name is fixed: each capture deletes the previous photo first, so a caller must
        // copy or use a photo before taking the next.
        File file = new File(fileFolder, "camera_pic.jpg");
        if (file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    private static Intent cameraIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to the content Uri it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
