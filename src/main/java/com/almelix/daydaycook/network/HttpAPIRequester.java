/*
 * Posts API calls through OkHttpRequest and turns each reply into a ResponseModel for one
 * HttpAPIResponser. execute drops null parameters, lets ParamsUtils add parameters and headers,
 * and sends a POST. The first re-authorize reply for a url sends TabActivity.reload_token through
 * refreshActivityData and repeats the call a second later. Every other reply is sorted by its
 * shape into a map of code, url, type and data, or into an exception. That result is posted to the
 * handler, which builds the model and calls the responser on the handler's thread.
 */
package com.almelix.daydaycook.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.almelix.daydaycook.activity.TabActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.okhttp.ParamsUtils;
import com.almelix.daydaycook.util.okhttp.callback.ResultCallback;
import com.almelix.daydaycook.util.okhttp.request.OkHttpRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Request;

/**
 * HTTP API请求类
 */
public class HttpAPIRequester {

    private static final String TAG = HttpAPIRequester.class.getSimpleName();

    private HttpAPIResponser responser;
    /**
     * Urls whose expired-token reply already triggered one retry. Only the key matters; the value
     * is always "true". A url leaves the map when a later reply for it is delivered.
     */
    private HashMap<String, String> urlRecordHashMap = new HashMap<>();

    /**
     * The handler field is initialised before this body runs, so it binds to the Looper of the
     * thread creating the requester, and that thread needs one.
     */
    public HttpAPIRequester(HttpAPIResponser responser) {
        this.responser = responser;
    }

    /**
     * what 0 carries a result map under "data", what 1 carries an exception under "exception", and
     * other values are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.getData().getSerializable("data");

                    ResponseModel model = new ResponseModel();
                    // Every what-0 map built in onResponse holds code, url and type, so these
                    // reads need no null check. The other keys are copied only when present, and
                    // isOld defaults to false.
                    model.code = String.valueOf(hashMap.get("code"));
                    model.url = hashMap.get("url").toString();
                    if (hashMap.get("recommendPlatform") != null) {
                        model.recommendPlatform = hashMap.get("recommendPlatform").toString();
                    }
                    if (hashMap.get("parentId") != null) {
                        model.parentId = hashMap.get("parentId").toString();
                    }
                    if (hashMap.get("currentPage") != null) {
                        model.currentPage = hashMap.get("currentPage").toString();
                    }
                    if (hashMap.get("isOld") != null) {
                        model.isOld = (Boolean)hashMap.get("isOld");
                    } else {
                        model.isOld = false;
                    }

                    // data may be an object parsed to dataType, a plain string such as msg, or
                    // null when the reply had neither data nor msg.
                    model.data = hashMap.get("data");
                    model.type = Integer.parseInt(String.valueOf(hashMap.get("type")));

                    // onSuccess also receives failure codes, such as "500" or the server's own
                    // code, so receivers must check model.code.
                    responser.onSuccess(model);
                    break;
                case 1:
                    responser.onFailed((Exception) msg.getData().get("exception"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * dataType is the target type for the reply's data. url doubles as the retry key. type is
     * echoed back in the model so one responser can tell its requests apart. apiMap may be null.
     */
    public void execute(final Type dataType, final String url,
                        final int type, final HashMap<String, Object> apiMap) {

        HashMap<String, String> headers = new HashMap<>();
        final HashMap<String, String> newApiMap = new HashMap<>();

        //去掉HashMap中的null值键值对
        if (apiMap != null && !apiMap.isEmpty()) {
            // Null values are dropped and the rest are turned to text with toString, e.g. {page=2,
            // kw=null} becomes {page="2"}.
            for (String key : apiMap.keySet()) {
                if (apiMap.get(key) != null) {
                    String value = apiMap.get(key).toString();
                    newApiMap.put(key, value);
                }
            }
        }

        // Runs after filtering, so it sees only non-null strings. It also runs before the builder
        // call, so anything it adds is in place when the request is built.
        ParamsUtils.parseParams(url, newApiMap, headers);

        new OkHttpRequest.Builder().url(url).params(newApiMap).headers(headers).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                LogUtils.e(TAG, "onError type=" + type + " url=" + url + " e=" + e.getLocalizedMessage());
                Message msg = handler.obtainMessage();
                msg.getData().putSerializable("exception", e);
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(String response) {

                LogUtils.e(TAG, "onResponse url = " + url + " onResponse = " + response);
                // On an expired-token code the first reply is dropped, TabActivity fetches a new
                // token, and the same request is sent again after 1000 ms. Only one retry happens
                // for each url while the flag is set.
                if (isTokenExpired(response) && !urlRecordHashMap.containsKey(url)) {
                    Global.mAppMgr.refreshActivityData(20, TabActivity.reload_token, null);

                    // The retry passes the original apiMap, so null filtering and ParamsUtils run
                    // again on the second call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e(TAG, "重新加载网络请求");
                            HttpAPIRequester.this.execute(dataType, url, type, apiMap);
                        }
                    }, 1000);
                    // Example: a first reply with code 4010 schedules the retry and marks the url.
                    // If the retry also gets 4010, the mark sends it to the else branch, which
                    // clears the mark and delivers code 4010 with its msg to onSuccess.
                    urlRecordHashMap.put(url, "true");

                } else {
                    if (urlRecordHashMap.containsKey(url)) {
                        urlRecordHashMap.remove(url);
                    }
                    Message msg = handler.obtainMessage();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("type", type);
                    try {
                        JSONObject json = null;
                        try {
                            // A reply fastjson cannot parse leaves json null and falls through to
                            // the Gson branch at the end.
                            json = JSON.parseObject(response);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (json != null && json.containsKey("code") && (json.getString("code").equals("200") ||
                                json.getString("code").equals("201"))) {
                            hashMap.put("code", json.getString("code"));
                            hashMap.put("url", url);
                            if (json.containsKey("recommendPlatform")) {
                                hashMap.put("recommendPlatform", json.getString("recommendPlatform"));
                            }
                            if (json.containsKey("currentPage")) {
                                hashMap.put("currentPage", json.getString("currentPage"));
                            }
                            if (json.containsKey("parentId")) {
                                hashMap.put("parentId", json.getString("parentId"));
                            }
                            if (json.containsKey("isOld")) {
                                hashMap.put("isOld", json.getBoolean("isOld"));
                            }

                            if (json.containsKey("data") && dataType != null) {
                                if (json.getString("code").equals("200") || json.getString("code").equals("201")) {
                                    try {
                                        // The data value is turned back into JSON text and parsed
                                        // again into dataType. Empty text delivers msg instead,
                                        // e.g. {"code":"200","data":"","msg":"ok"} yields data
                                        // "ok".
                                        response = json.get("data").toString();
                                        if (TextUtils.isEmpty(response)) {
                                            hashMap.put("data", json.getString("msg"));
                                        } else {
                                            hashMap.put("data", JSON.parseObject(response, dataType));
                                        }
                                    } catch (Exception de) {
                                        de.printStackTrace();
                                        LogUtils.e(TAG + 2222, de);
                                        // On failure, whatever text response holds is delivered as
                                        // a String. That is the data text if it was already
                                        // reassigned, otherwise the whole reply.
                                        hashMap.put("data", response);
                                    }
                                } else {
                                    if (json.containsKey("msg")) {
                                        hashMap.put("data", json.getString("msg"));
                                    } else {
                                        hashMap.put("data", json.getString("data"));
                                    }
                                }
                            } else if (json.containsKey("data") && dataType == null) {
                                hashMap.put("data", json.getString("data"));
                            } else if (!json.containsKey("data") && json.containsKey("msg")) {
                                hashMap.put("data", json.getString("msg"));
                            }

                            msg.getData().putSerializable("data", hashMap);
                            msg.what = 0;

                        } else if (json != null && json.containsKey("code")) {
                            //失败结果，返回错误信息
                            hashMap.put("code", json.getString("code"));
                            // Any other code still goes out as what 0, e.g.
                            // {"code":"500","msg":"bad"} gives code "500" and data "bad".
                            hashMap.put("data", json.getString("msg"));
                            hashMap.put("url", url);
                            msg.getData().putSerializable("data", hashMap);
                            msg.what = 0;
                        } else if (json != null && json.containsKey("status")) {
                            // Status "true" becomes code "200" with data parsed into dataType. Any
                            // other status becomes "500", and its data comes from the message
                            // field rather than msg.
                            if (!TextUtils.isEmpty(json.getString("status")) &&
                                    json.getString("status").equals("true")) {
                                hashMap.put("code", "200");
                                String data = json.get("data").toString();
                                hashMap.put("data", JSON.parseObject(data, dataType));
                            } else {
                                hashMap.put("code", "500");
                                hashMap.put("data", json.getString("message"));
                            }
                            hashMap.put("url", url);
                            msg.getData().putSerializable("data", hashMap);
                            msg.what = 0;
                        } else if (json != null && json.containsKey("msg")) {
                            hashMap.put("code", "500");
                            hashMap.put("data", json.getString("msg"));
                            hashMap.put("url", url);
                            msg.getData().putSerializable("data", hashMap);
                            msg.what = 0;
                        } else {
                            try {
                                //有些返回格式为{......}或者……
                                hashMap.put("url", url);
                                // A reply such as {"name":"a"}, with no code, status or msg, is
                                // parsed whole by Gson into dataType and reported as "200". If
                                // Gson throws, it becomes a what-1 failure.
                                hashMap.put("code", "200");
                                Gson gson = new Gson();
                                hashMap.put("data", gson.fromJson(response, dataType));
                                msg.getData().putSerializable("data", hashMap);
                                msg.what = 0;
                            } catch (Throwable e) {
                                LogUtils.e(TAG + 3333, e);
                                msg.getData().putSerializable("exception", e);
                                msg.what = 1;
                            }
                        }
                    } catch (Exception e) {

                        // Exceptions thrown while sorting, such as an unguarded parse in the
                        // status branch, become failures instead of escaping the callback.
                        e.printStackTrace();
                        LogUtils.e(TAG + 4444, e);
                        msg.getData().putSerializable("exception", e);
                        msg.what = 1;

                    } finally {
                        // Every branch has set what and its payload by now, so exactly one message
                        // goes out for each reply not held back for a retry.
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * 检测Token是否过期
     * @param result
     * @return
     */
    private boolean isTokenExpired(String result) {

        // Parses with org.json rather than fastjson. A reply that is empty, not JSON, or lacks
        // code yields false and is never retried.
        try {
            if (result != null && !TextUtils.isEmpty(result)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                if (jsonObject.has("code")) {
                    String code = jsonObject.getString("code");
                    return isNeedReauthorize(code);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "result = " + result);
            e.printStackTrace();
        }
        return false;
    }

    private boolean isNeedReauthorize(String codeType) {
        // Exact match against four codes; calling equals on the literals makes a null code return
        // false.
        return ("4010".equals(codeType) || "4050".equals(codeType) ||
                "4060".equals(codeType) || "4020".equals(codeType));
    }
}
