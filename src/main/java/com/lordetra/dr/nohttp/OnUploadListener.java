package com.lordetra.dr.nohttp;

public interface OnUploadListener {

    void onStart(int what);

    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);

    void onCancel(int what);
}
