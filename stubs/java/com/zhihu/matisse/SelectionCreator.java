// Stand-in for the Matisse library (com.zhihu.matisse; not available here): the settings of one pick, ending with
// forResult, which starts it.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public final class SelectionCreator {

    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private boolean capture;
    private CaptureStrategy captureStrategy;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Matisse's own grid numbers the picked pictures; the system picker marks them its own way.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** Above 1 the picker lets several be picked; obtainResult keeps at most this many. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Offers the camera beside the picker; needs captureStrategy. */
    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    /** The system picker draws its own thumbnails, so the engine is not used. */
    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    /**
     * Starts the pick; the activity's onActivityResult gets requestCode, and Matisse.obtainResult
     * reads its data.
     */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        String commonType = null;
        int i = 0;
        for (MimeType mimeType : mimeTypes) {
            types[i++] = mimeType.toString();
            String topType = mimeType.toString().substring(0, mimeType.toString().indexOf('/'));
            commonType = commonType == null || commonType.equals(topType) ? topType : "*";
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(commonType + "/*");
        pick.putExtra(Intent.EXTRA_MIME_TYPES, types);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);

        Matisse.maxSelectable = maxSelectable;
        Matisse.captureUri = null;
        Intent intent = pick;
        if (capture && captureStrategy != null) {
            Matisse.captureUri = FileProvider.getUriForFile(activity, captureStrategy.authority, newPhotoFile());
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Matisse.captureUri);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** A new file name in the Pictures folder the capture strategy names; the camera creates it. */
    private File newPhotoFile() {
        File dir = captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "JPEG_" + time + ".jpg");
    }
}
