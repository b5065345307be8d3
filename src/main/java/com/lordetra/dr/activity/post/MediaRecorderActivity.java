package com.lordetra.dr.activity.post;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.util.DeviceUtils;

import java.io.File;

/**
 * Records one video with the camera and microphone into camera_vedio.mp4 in the camera cache
 * directory. The first tap starts recording and the second stops it; a finished recording
 * returns RESULT_OK. Leaving while recording discards the partial file. The caller has already
 * asked for the camera, microphone and storage permissions.
 */
public class MediaRecorderActivity extends BaseActivity {

    private SurfaceView surfaceView;
    private TextView tvRecord;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private int cameraId;
    private int rotation;
    private MediaRecorder mediaRecorder;
    private boolean isRecording;
    private File file;

    @Override
    protected void onInitVariable() {
        File cameraPicDirectory = new File(FileCache.CACHE_CAMERA_PIC_PATH);
        if (!cameraPicDirectory.exists()) {
            cameraPicDirectory.mkdirs();
        }
        file = new File(cameraPicDirectory, "camera_vedio.mp4");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_media_recorder);
        surfaceView = (SurfaceView) findViewById(R.id.sv_recorder);
        tvRecord = (TextView) findViewById(R.id.tv_record);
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
            }
        });
    }

    @Override
    protected void onEvent() {
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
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

    /**
     * Leaving the screen, by back or otherwise, while recording discards the partial file, so the
     * caller never finds an unfinished recording.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            releaseRecorder();
            file.delete();
        }
        releaseCamera();
    }

    /**
     * Opens the back camera (or the only one) and starts its preview on the surface. Without a
     * usable camera a message is shown and the screen closes.
     */
    private void openCamera() {
        if (camera != null) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        cameraId = DeviceUtils.backCameraId(info);
        try {
            camera = Camera.open(cameraId);
            rotation = DeviceUtils.cameraRotation(this, info);
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - rotation) % 360 : rotation);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void startRecord() {
        if (camera == null) {
            return;
        }
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // 480p keeps the upload small; cameras without it fall back to their best profile.
        int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_HIGH;
        mediaRecorder.setProfile(CamcorderProfile.get(cameraId, quality));
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setOrientationHint(rotation);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            file.delete();
            Toast.makeText(this, "录制失败", Toast.LENGTH_LONG).show();
            return;
        }
        isRecording = true;
        tvRecord.setText("停止");
    }

    private void stopRecord() {
        boolean succ = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing usable was recorded, e.g. after a very short tap.
            succ = false;
        }
        releaseRecorder();
        if (succ) {
            setResult(RESULT_OK);
            finish();
        } else {
            file.delete();
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Frees the recorder and gives the camera back to this activity.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        isRecording = false;
        tvRecord.setText("录制");
        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
