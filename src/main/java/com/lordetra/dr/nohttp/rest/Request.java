package com.lordetra.dr.nohttp.rest;

import com.lordetra.dr.nohttp.FileBinary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET or POST to one url with its parameters. T is the raw body type.
 */
public class Request<T> {

    private final String url;
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileBinary> binaries = new LinkedHashMap<>();

    public Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public Request<T> add(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public Request<T> add(String key, float value) {
        return add(key, String.valueOf(value));
    }

    public Request<T> add(String key, FileBinary binary) {
        binaries.put(key, binary);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPost() {
        return post;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, FileBinary> getBinaries() {
        return binaries;
    }
}
