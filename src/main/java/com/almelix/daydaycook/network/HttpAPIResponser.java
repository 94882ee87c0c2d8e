/*
 * Callback contract for HttpAPIRequester results. onSuccess takes each parsed reply, including
 * failure codes, and onFailed takes network or parsing exceptions.
 */
package com.almelix.daydaycook.network;

import com.almelix.daydaycook.model.ResponseModel;

import java.util.Map;

/**
 * Http服务器响应接口
 */
public interface HttpAPIResponser {

    /**
     * 得到服务器请求参数的Map
     *
     * @return 参数Map
     */
    public Map<String, Object> getRequestParams();

    public void onRequest();

    public void onSuccess(ResponseModel response);

    public void onFailed(Exception error);
}
