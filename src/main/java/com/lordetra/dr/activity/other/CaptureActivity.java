/*
 * Scans through a chain that keeps at most one preview frame in work. requestFrame asks the camera
 * for one frame, the preview callback hands it to a single decode thread, and decode posts the
 * outcome to the main thread, where a failure schedules requestFrame again after a short pause.
 * The camera opens only when permission is granted, the surface exists and no camera is open. So
 * openCamera is tried from surfaceCreated, onResume and the permission result, and whichever comes
 * last succeeds. Album pictures go through the same decode thread and callback, and the handled
 * flag with the finishing check drops any result after the first code.
 */
package com.lordetra.dr.activity.other;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.DecodeImageCallback;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.util.DeviceUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR code scanner. Camera preview frames are decoded one at a time off the main thread until one
 * holds a code; a picture from the album can be decoded instead. An http(s) address opens in
 * WebActivity, any other text is shown in a toast, and the screen then closes.
 */
public class CaptureActivity extends BaseActivity implements PermissionInterface {

    /**
     * Request code that ties onActivityResult to the album picker started from tvAlbum.
     */
    private static final int REQUEST_CODE_ALBUM = 1001;
    /**
     * Pause before the next preview frame is asked for after one without a code.
     */
    private static final int FRAME_DELAY_MILLIS = 200;

    private SurfaceView surfaceView;
    private TextView tvBack;
    private TextView tvAlbum;

    private PermissionHelper permissionHelper;
    private boolean cameraAllowed;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Size of the preview frames, read when the camera opens and needed to wrap each frame's
     * bytes.
     */
    private Camera.Size previewSize;
    /**
     * Set once a code is handled, so a decode still running then is ignored.
     */
    private boolean handled;

    /**
     * A single thread, so preview frames and album pictures are decoded one after another, never
     * at the same time.
     */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DecodeImageCallback decodeImageCallback = new DecodeImageCallback() {
        @Override
        public void decodeSucceed(Result result) {
            handleResult(result.getText());
        }

        /**
         * A preview frame without a code (no msg) asks for the next frame after delay; an album
         * picture without one shows msg.
         */
        @Override
        public void decodeFail(int delay, String msg) {
            if (TextUtils.isEmpty(msg)) {
                handler.postDelayed(requestFrame, delay);
            } else {
                Toast.makeText(CaptureActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            // The camera may have been released since the request was posted. In that case nothing
            // is requested, and the chain stops until openCamera starts it again.
            if (camera != null) {
                camera.setOneShotPreviewCallback(previewCallback);
            }
        }
    };

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera cam) {
            // The size is read here and copied into the task, because the frame bytes are wrapped
            // later on the decode thread.
            final int width = previewSize.width;
            final int height = previewSize.height;
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The default preview format (NV21) starts with the full luminance plane.
                    decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false),
                            false, FRAME_DELAY_MILLIS, null);
                }
            });
        }
    };

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_capture);
        surfaceView = (SurfaceView) findViewById(R.id.sv_capture);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        // The surface's lifetime drives the camera. surfaceCreated opens it when allowed;
        // surfaceDestroyed releases it and clears the holder, so onResume and the permission
        // result do not open it on a missing surface.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                openCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                releaseCamera();
            }
        });
        permissionHelper = new PermissionHelper(this, this);
        // Camera permission is requested at once; the helper reports the outcome through
        // requestPermissionsSuccess or requestPermissionsFail.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA});
    }

    @Override
    protected void onEvent() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any image picker can answer; the chosen picture's Uri comes back in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface may still exist, so surfaceCreated will not reopen the camera.
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on pause so the camera is free while the screen is hidden; onResume opens it
        // again.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Pending frame requests are dropped and the decode thread is stopped. If a decode still
        // posts a result afterwards, the isFinishing check drops it.
        decodeExecutor.shutdownNow();
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        // Recorded so that a surface created later can still open the camera.
        cameraAllowed = true;
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    public void requestPermissionsFail(int requestCode) {
        // Only a message is shown; the album button keeps working.
        Toast.makeText(this, "没有相机权限，无法扫码", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a Uri is ignored.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    decodeAlbumPicture(uri);
                }
            });
        }
    }

    /**
     * Opens the back camera (or the only one) and starts the preview and the frame decoding. Only
     * with the camera permission; without a usable camera a message is shown and the album stays
     * usable.
     */
    private void openCamera() {
        // Returns unless all three conditions hold, so repeated calls from the surface, resume and
        // permission paths open the camera only once.
        if (!cameraAllowed || camera != null || surfaceHolder == null) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_LONG).show();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = DeviceUtils.backCameraId(info);
        try {
            camera = Camera.open(cameraId);
            int rotation = DeviceUtils.cameraRotation(this, info);
            // A front camera needs the mirrored angle: a rotation of 90 becomes 270, and 0 stays 0
            // through the % 360.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - rotation) % 360 : rotation);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where it is supported; otherwise the camera keeps its
            // default mode.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after the parameters are applied, so the size matches the frames that will
            // arrive.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or starting releases what was opened, so a later attempt
            // starts again from a null camera.
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            return;
        }
        // Asks for the first frame; after that, a frame is requested only after each failed
        // decode.
        requestFrame.run();
    }

    private void releaseCamera() {
        // The pending request and the one-shot callback are cleared before the camera is stopped
        // and released, so no frame request reaches a released camera.
        handler.removeCallbacks(requestFrame);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Runs on the decode thread. Reads the picture scaled down to at most about 1024 pixels a side.
     */
    private void decodeAlbumPicture(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, not the pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample until the longer side, divided by it, fits within 1024. A
            // 4000x3000 picture goes 4000, 2000, 1000, giving sample 4, and decodes to about
            // 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
        }
        // Any error above leaves the bitmap null, which is reported as a picture without a code.
        if (bitmap == null) {
            decode(null, true, 0, "未发现二维码");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied into the array, so the bitmap can be recycled before
        // decoding.
        bitmap.recycle();
        decode(new RGBLuminanceSource(width, height, pixels), true, 0, "未发现二维码");
    }

    /**
     * Runs on the decode thread and reports to decodeImageCallback on the main thread. A null
     * source counts as no code found.
     */
    private void decode(LuminanceSource source, boolean tryHarder, final int failDelay, final String failMsg) {
        Result result = null;
        if (source != null) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            if (tryHarder) {
                // The slower, more thorough search is used only for album pictures; preview frames
                // rely on the next frame instead.
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            }
            try {
                // A picture without a code throws ReaderException, which leaves result null and
                // becomes a failure report.
                result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            } catch (ReaderException e) {
            }
        }
        final Result decoded = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once a code is handled or the screen is closing, later results are dropped, so
                // one scan opens at most one screen or toast.
                if (handled || isFinishing()) {
                    return;
                }
                if (decoded != null) {
                    decodeImageCallback.decodeSucceed(decoded);
                } else {
                    decodeImageCallback.decodeFail(failDelay, failMsg);
                }
            }
        });
    }

    /**
     * An http(s) address opens in WebActivity; any other text is shown. The scanner then closes.
     */
    private void handleResult(String text) {
        handled = true;
        // The scheme is matched regardless of case, but the text passed on keeps its own case.
        if (text.toLowerCase().startsWith("http://") || text.toLowerCase().startsWith("https://")) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra(WebActivity.key_url, text);
            intent.putExtra(WebActivity.key_title, "详情");
            startActivity(intent);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // The scanner closes after either outcome.
        finish();
    }
}
