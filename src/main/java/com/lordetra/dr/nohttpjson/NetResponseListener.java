package com.lordetra.dr.nohttpjson;

/**
 * Answer of a request, on the main thread: the parsed bean, or the failure.
 */
public interface NetResponseListener<T> {

    void onSucceed(T bean);

    void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
