package com.lordetra.dr.nohttp;

import java.io.File;

/**
 * A file sent as one part of a multipart request.
 */
public class FileBinary {

    private final File file;
    private final String fileName;
    private int what;
    private OnUploadListener uploadListener;

    public FileBinary(File file, String fileName) {
        this.file = file;
        this.fileName = fileName;
    }

    public void setUploadListener(int what, OnUploadListener uploadListener) {
        this.what = what;
        this.uploadListener = uploadListener;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWhat() {
        return what;
    }

    public OnUploadListener getUploadListener() {
        return uploadListener;
    }
}
