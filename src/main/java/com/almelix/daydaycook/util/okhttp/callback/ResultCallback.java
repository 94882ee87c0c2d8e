package com.almelix.daydaycook.util.okhttp.callback;

import okhttp3.Request;

/**
 * Reply of an OkHttpRequest, called on the main thread.
 */
public abstract class ResultCallback<T> {

    /**
     * The request failed: no connection, or a reply whose HTTP status is not 2xx.
     */
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
