/*
 * Gathers Android helpers for network state, dp conversion, the system crop screen, turning a Uri
 * into a readable file path, reading and saving bitmaps, splitting picture-address strings,
 * dialing, hiding the keyboard and re-keying upload maps. getPath tries the file scheme, then
 * document providers, then the media _data column, and copies the content into the camera temp
 * folder when none of these yields a readable file; getFileByUri builds on it. A static list
 * shared by addLoginActivity and closeAllLoginActivity holds the login-flow screens until they are
 * finished together.
 */
package com.lordetra.dr.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.lordetra.dr.manage.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具
 */
public class Utils {

    /** 登录流程中打开的页面，登录成功后一起关闭 */
    private static List<Activity> loginActivities = new ArrayList<>();

    /**
     * 当前已连接的网络，没有网络时为 null
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        // Null is returned when the service is missing, when there is no active network, or when
        // the network is not yet connected, so callers need only a null check.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return info;
        }
        return null;
    }

    public static int dp2px(Context context, float dp) {
        // Same rounding as ScreenUtils.dip2px: 10dp at density 1.5 is 15.0, plus 0.5 gives 15.5,
        // which truncates to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 裁剪图片，结果写到 outUri，以 requestCode 返回。aspect/output 传 -1 表示不限制
     */
    public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int aspectX, int aspectY,
                                    int outputX, int outputY, int requestCode) {
        // The crop screen's result arrives in this activity's onActivityResult under requestCode;
        // the image itself is in outUri.
        activity.startActivityForResult(cropIntent(uri, outUri, aspectX, aspectY, outputX, outputY), requestCode);
    }

    /**
     * 裁剪图片，结果回到 fragment 的 onActivityResult
     */
    public static void cropImageUri(Fragment fragment, Uri uri, Uri outUri, int aspectX, int aspectY,
                                    int outputX, int outputY, int requestCode) {
        fragment.startActivityForResult(cropIntent(uri, outUri, aspectX, aspectY, outputX, outputY), requestCode);
    }

    private static Intent cropIntent(Uri uri, Uri outUri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop app must be able to read the source uri and write outUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A pair goes in only when both of its values are positive, so -1 or 0 leaves that
        // constraint off.
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (outputX > 0 && outputY > 0) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is not put in the result intent; it is written
        // as JPEG to the EXTRA_OUTPUT uri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * Uri 对应的文件路径。拿不到可读的文件时，把内容复制到临时目录并返回副本的路径；失败为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids take the form type:rest. For example, primary:DCIM/a.jpg becomes the
            // external storage root plus /DCIM/a.jpg, and image:42 looks up row 42 in the images
            // table.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null) {
                    // Media types other than image, video and audio leave path null, so the
                    // content is copied instead.
                    path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A download id can carry the path itself after raw:, so
                // raw:/sdcard/Download/a.pdf gives /sdcard/Download/a.pdf; a numeric id is
                // resolved through the public downloads table.
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    path = getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content uri is queried directly for its _data column.
            path = getDataColumn(context, uri, null, null);
        }
        // A path is kept only if the file can be read; a null, unknown or unreadable path falls
        // back to copying the content.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        File copy = copyToTempFile(context, uri);
        return copy == null ? null : copy.getAbsolutePath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider returns no such column, and the method
                // then returns null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // no _data column for this uri
        } finally {
            // The cursor is closed on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 把 uri 的内容复制到 FileCache.CACHE_CAMERA_PI_TMP_CPATH 下，失败为 null
     */
    private static File copyToTempFile(Context context, Uri uri) {
        File fileFolder = new File(FileCache.CACHE_CAMERA_PI_TMP_CPATH);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        // Keeps the text after the last slash and replaces colons, so a segment image:42 becomes
        // image_42.
        name = name.substring(name.lastIndexOf('/') + 1).replace(':', '_');
        // A name without a dot gets an extension from the uri's MIME type, so image/jpeg turns
        // image_42 into image_42.jpg.
        if (name.indexOf('.') < 0) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            if (!TextUtils.isEmpty(ext)) {
                name = name + "." + ext;
            }
        }
        // The millisecond prefix keeps successive copies of the same uri apart, as in
        // <millis>_image_42.jpg.
        File file = new File(fileFolder, System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, and then no file is created.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read signals the end of the stream with -1.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (Exception e) {
            // A failed copy deletes the partial file, so no truncated copy is left behind.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 读取 uri 的图片，失败为 null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream gives null for data it cannot decode, so null covers both a missing
            // stream and an undecodable image.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * uri 对应的文件（file://、媒体库或 FileProvider 的 content://），失败为 null
     */
    public static File getFileByUri(Uri uri, Context context) {
        // The path may point to a copy in the camera temp folder rather than the original, so
        // writes to this file may not reach the uri's content.
        String path = getPath(context, uri);
        return path == null ? null : new File(path);
    }

    /**
     * 分割图片地址：先按";"，只得到一段时再按","；空串返回 null
     */
    public static String[] convertStrToArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // For example, a;b gives [a, b]; a,b has no semicolon, so it is split on commas into [a,
        // b]; and a;b,c gives [a, b,c].
        String[] strArray = str.split(";");
        if (null == strArray || strArray.length == 1) {
            strArray = str.split(",");
        }
        return strArray;
    }

    /**
     * 记录登录流程中的页面
     */
    public static void addLoginActivity(Activity activity) {
        // The contains check keeps each activity once, and the list keeps its activities
        // referenced until closeAllLoginActivity clears it.
        if (!loginActivities.contains(activity)) {
            loginActivities.add(activity);
        }
    }

    /**
     * 关闭登录流程中的全部页面
     */
    public static void closeAllLoginActivity() {
        for (Activity activity : loginActivities) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared after the loop rather than inside it, because changing an ArrayList
        // during a for-each throws ConcurrentModificationException.
        loginActivities.clear();
    }

    /**
     * 直接拨打电话（需要 CALL_PHONE 权限）
     */
    public static void callPhone(Activity activity, String phone) {
        // ACTION_CALL places the call at once; the number is appended to tel: exactly as given.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 打开拨号界面并填好号码
     */
    public static void callPhoneUi(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer, so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token picks the window; a detached view has a null token, and then
            // nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 把图片存成 jpg 文件
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partial file is removed and the error is only printed, so the method
            // still returns normally.
            file.delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes the picture URL at a grid position and moves the later positions down by one, so
     * the keys keep matching the pictures' positions. A negative index changes nothing.
     */
    public static void removeUploadUrl(Map<Integer, String> upLoadUrls, int index) {
        if (index < 0) {
            return;
        }
        // A new map is filled because re-keying in place would overwrite entries that have not
        // been visited yet.
        Map<Integer, String> shifted = new HashMap<Integer, String>();
        for (Map.Entry<Integer, String> e : upLoadUrls.entrySet()) {
            // For example, {0:a, 1:b, 2:c} with index 1 becomes {0:a, 1:c}; an index above every
            // key leaves the map unchanged.
            if (e.getKey() > index) {
                shifted.put(e.getKey() - 1, e.getValue());
            } else if (e.getKey() < index) {
                shifted.put(e.getKey(), e.getValue());
            }
        }
        // Clearing and refilling keeps the caller's own map object.
        upLoadUrls.clear();
        upLoadUrls.putAll(shifted);
    }
}
