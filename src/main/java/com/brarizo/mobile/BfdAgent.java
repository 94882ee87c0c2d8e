/*
 * Static entry points for recording app analytics and requesting recommendations, all routed
 * through one shared Tracker instance. Most event methods build a small Map under short keys such
 * as "iid", "qstr" or "lst", tag it with a fixed event name like "MVisit" and hand it to the
 * tracker through sendEvent, logEvent or logOrder. Init, lifecycle and page hooks forward their
 * arguments almost unchanged. Config gathers init settings with chained setters, and some of those
 * setters write straight into SdkConfig. The recommend calls deliver their results through a
 * Handler on the main looper to the nested abstract Runnable.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brarizo.mobile.b.SdkConfig;
import com.brarizo.mobile.d.JsBridge;
import com.brarizo.mobile.d.Tracker;
import com.brarizo.mobile.e.Logger;
import com.brarizo.mobile.e.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BfdAgent {
    /**
     * Fetched once when the class is initialised; every instance-style call below goes through
     * this one object. onReportError instead uses the static Tracker.reportError.
     */
    private static final Tracker tracker = Tracker.getInstance();
    public static final String HTTPS = "https";
    public static final String HTTP = "http";
    public static final String REALTIME = "isRealTime";

    /**
     * 生成一个Config实例
     */
    public static Config getConfigInstance(Context context) {
        // Returns a fresh Config each time; nothing takes effect until it is passed to
        // onInit(Config), except the setters that write to SdkConfig directly.
        return new Config(context);
    }

    /**
     * The item is wrapped as a one-element JSON array under "lst", so itemId "A1", price 9.5 and
     * count 2 become lst = [{"i":"A1","p":9.5,"n":2}]. If put throws, for example on a NaN or
     * infinite price, the object is never appended and "lst" is "[]".
     */
    public static void onAddCart(Context context, String itemId, double price, int count) {
        JSONObject jsonObject = new JSONObject();
        Map params = new HashMap();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("i", itemId);
            jsonObject.put("p", price);
            jsonObject.put("n", count);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
        }
        params.put("lst", jsonArray.toString());
        tracker.sendEvent(context, "MAddCart", params);
    }

    /**
     * Same as the three-argument form, but the caller's map is reused when it is non-null, so
     * "lst" is written into it and overwrites any existing "lst" entry.
     */
    public static void onAddCart(Context context, String itemId, double price, int count,
                                 Map params) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("i", itemId);
            jsonObject.put("p", price);
            jsonObject.put("n", count);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
        }
        if (params == null) {
            params = new HashMap();
        }
        params.put("lst", jsonArray.toString());
        tracker.sendEvent(context, "MAddCart", params);
    }

    public static void onAddItem(Context context, String itemId) {
        Map params = new HashMap();
        params.put("iid", itemId);
        tracker.logEvent(context, "MAddItem", params);
    }

    /**
     * A non-null caller map is modified in place: "iid" is added and replaces any earlier value.
     */
    public static void onAddItem(Context context, String itemId, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("iid", itemId);
        tracker.logEvent(context, "MAddItem", params);
    }

    public static void onAddUser(Context context, String userId) {
        // The null tells Tracker there are no extra parameters; the overload below passes the
        // caller's map through unchanged.
        tracker.onAddUser(context, userId, null);
    }

    public static void onAddUser(Context context, String userId, Map params) {
        tracker.onAddUser(context, userId, params);
    }

    /**
     * Wraps the caller's name and id in a generic "MEvent" record rather than using eventName as
     * the event type.
     */
    public static void onEvent(Context context, String eventName, String eventId) {
        Map params = new HashMap();
        params.put("name", eventName);
        params.put("id", eventId);
        tracker.logEvent(context, "MEvent", params);
    }

    /**
     * The extras map is converted to a JSONObject and stored as an object value under "params",
     * not as a string. Any exception during the conversion or the logging is swallowed, and only
     * an error line is written.
     */
    public static void onEvent(Context context, String eventName, String eventId,
                               Map o) {
        try {
            Map params = new HashMap();
            params.put("name", eventName);
            params.put("id", eventId);
            if (o != null) {
                JSONObject jo = new JSONObject(o);
                String key = "params";
                params.put(key, jo);
            }
            tracker.logEvent(context, "MEvent", params);
        } catch (Exception e) {
            Logger.error("your params error when call onEvent()");
        }

    }

    /**
     * Here eventName itself becomes the event type. When Util.isEmpty reports it empty, nothing is
     * sent and only an error is logged.
     */
    public static void onEvent(Context context, String eventName, Map params) {
        if (!Util.isEmpty(eventName)) {
            tracker.logEvent(context, eventName, params);
        } else {
            Logger.error("eventName is null when call onEvent()");
        }
    }

    /**
     * Unlike the Map overload, an empty eventName is dropped silently, with no log line.
     */
    public static void onEvent(Context context, String eventName, JSONObject jsonObject) {
        if (!Util.isEmpty(eventName)) {
            tracker.logJsonEvent(context, eventName, jsonObject);
        }
    }

    /**
     * "app" is always "mobile_rec" in both overloads. This form records through logEvent, while
     * the map form below records through sendEvent.
     */
    public static void onFeedback(Context context, String requestId, String itemId) {
        Map params = new HashMap();
        params.put("rid", requestId);
        params.put("app", "mobile_rec");
        params.put("iid", itemId);
        tracker.logEvent(context, "MFeedBack", params);
    }

    public static void onFeedback(Context context, String requestId, String itemId,
                                  Map params) {
        // A non-null map is modified in place. Its "app", "iid" and "rid" entries are overwritten
        // by the fixed value and the arguments.
        if (params == null) {
            params = new HashMap();
        }
        params.put("app", "mobile_rec");
        params.put("iid", itemId);
        params.put("rid", requestId);
        tracker.sendEvent(context, "MFeedBack", params);
    }

    /**
     * Minimal init: only the key is set, with null channel, net type, host and certificate, and
     * exception catching switched on.
     */
    public static void onInit(Context context, String APPKey) {
        tracker.onInit(context, APPKey, null, null, null, null,
            true);
    }

    /**
     * @param host             服务器的域名
     * @param filePath         对 https 连接需要的证书
     * @param isCatchException 是否捕获异常
     */
    @Deprecated
    public static void onInit(Context context, String APPKey, String channel, String netType,
                              String host, String filePath, boolean isCatchException) {
        tracker.onInit(context, APPKey, channel, netType, host,
            filePath, isCatchException);
    }

    /**
     * @param host             服务器的域名
     * @param isCatchException 是否捕获异常
     */
    public static void onInit(Context context, String APPKey, String channel, String netType,
                              String host, boolean isCatchException) {
        // Same as the deprecated form above, but without a certificate file, so null is passed in
        // that position.
        tracker.onInit(context, APPKey, channel, netType, host,
            null, isCatchException);
    }

    /**
     * @param isCatchException 是否捕获异常
     */
    @Deprecated
    public static void onInit(Context context, String APPKey, String channel, String netType,
                              boolean isCatchException) {
        tracker.onInit(context, APPKey, channel, netType, null,
            null, isCatchException);
    }

    /**
     * Only context, appkey, channel, netType, host, cerFileName and isCatchException are read
     * here. recHost, recCerFileName, serverType, debug and policy reach SdkConfig or Logger only
     * through their setters when those are called. A null config logs an error and leaves the
     * tracker untouched.
     */
    public static void onInit(Config config) {
        if (config != null) {
            tracker.onInit(config.context, config.appkey, config.channel, config.netType,
                config.host, config.cerFileName,
                config.isCatchException);
        } else {
            Logger.error("your config is null");
        }
    }

    public static void onKillProcess(Context context) {
        tracker.onKillProcess(context);
    }

    /**
     * The item, price and count arrays and v are passed to logOrder as given, with no length
     * checks here. onPay uses the same path under "MPay".
     */
    public static void onOrder(Context context, String orderId, String[] itemId, double[] price,
                               int[] n, double v) {
        tracker.logOrder(context, "MOrder", orderId, itemId, price, n, v, null);
    }

    public static void onOrder(Context context, String orderId, String[] itemId, double[] price,
                               int[] n, double v, Map params) {
        tracker.logOrder(context, "MOrder", orderId, itemId, price, n, v, params);
    }

    /**
     * Counterpart of onPageStart; both pass Tracker the caller's page name with the kind "page".
     */
    public static void onPageEnd(Context context, String pageName) {
        tracker.trackEnd(context, pageName, "page");
    }

    public static void onPageStart(Context context, String pageName) {
        tracker.trackStart(context, pageName, "page");
    }

    public static void onPause(Context context) {
        // The page name is the context's runtime class simple name, so an activity of class
        // MainActivity is tracked as "MainActivity" with the kind "app". onResume derives its name
        // the same way, so each pause pairs with its resume.
        String name = context.getClass().getSimpleName();
        tracker.trackEnd(context, name, "app");
    }

    /**
     * The user id travels in the extras map under "uid"; the order data itself goes through
     * logOrder's own parameters.
     */
    public static void onPay(Context context, String uid, String orderId, String[] itemId,
                             double[] price, int[] n, double v) {
        Map params = new HashMap();
        params.put("uid", uid);
        tracker.logOrder(context, "MPay", orderId, itemId, price, n, v, params);
    }

    public static void onPay(Context context, String uid, String orderId, String[] itemId,
                             double[] price, int[] n, double v, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("uid", uid);
        tracker.logOrder(context, "MPay", orderId, itemId, price, n, v, params);
    }

    public static void onPosition(Context context, double lat, double lng) {
        Map params = new HashMap();
        params.put("lat", lat);
        params.put("lng", lng);
        tracker.logEvent(context, "MPosition", params);
    }

    public static void onPosition(Context context, double lat, double lng,
                                  Map params) {
        // Lat and lng are put first and the caller's map is merged afterwards, so a caller entry
        // keyed "lat" or "lng" overrides the coordinates. The caller's map itself is left
        // unchanged.
        Map mymap = new HashMap();
        mymap.put("lat", lat);
        mymap.put("lng", lng);
        if (params != null) {
            mymap.putAll(params);
        }
        tracker.logEvent(context, "MPosition", mymap);
    }

    public static void onReportError(Context context, String error) {
        Map params = new HashMap();
        params.put("error", error);
        Tracker.reportError(context, "MError", params);
    }

    /**
     * The throwable is flattened to its stack trace text by Util before being sent under "error".
     */
    public static void onReportError(Context context, Throwable ex) {
        Map params = new HashMap();
        params.put("error", Util.getStackTraceString(ex));
        Tracker.reportError(context, "MError", params);
    }

    public static void onResume(Context context) {
        String name = context.getClass().getSimpleName();
        tracker.trackStart(context, name, "app");
    }

    public static void onRmCart(Context context, String itemId) {
        Map params = new HashMap();
        params.put("iid", itemId);
        tracker.sendEvent(context, "MRmCart", params);
    }

    /**
     * Records through sendEvent, like onVisit and onAddCart, while onAddItem and onRmItem use
     * logEvent.
     */
    public static void onRmCart(Context context, String itemId, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("iid", itemId);
        tracker.sendEvent(context, "MRmCart", params);
    }

    public static void onRmItem(Context context, String itemId) {
        Map params = new HashMap();
        params.put("iid", itemId);
        tracker.logEvent(context, "MRmItem", params);
    }

    public static void onRmItem(Context context, String itemId, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("iid", itemId);
        tracker.logEvent(context, "MRmItem", params);
    }

    @Deprecated
    public static void onSearch(Context context, String qstr) {
        Map params = new HashMap();
        params.put("qstr", qstr);
        tracker.sendEvent(context, "MSearch", params);
    }

    @Deprecated
    public static void onSearch(Context context, String qstr, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("qstr", qstr);
        tracker.sendEvent(context, "MSearch", params);
    }

    /**
     * "emp" is stored here as a Boolean object and recorded through logEvent.
     */
    public static void onSearch(Context context, String qstr, boolean isEmpty) {
        Map params = new HashMap();
        params.put("qstr", qstr);
        params.put("emp", isEmpty);

        tracker.logEvent(context, "MSearch", params);
    }

    public static void onSearch(Context context, String qstr, boolean isEmpty,
                                Map params) {
        // The try only guards the map writes; a failing put, for example on an unmodifiable caller
        // map, is ignored and the event is still sent. "emp" is stored as the string "true" or
        // "false".
        try {
            if (params == null) {
                params = new HashMap();
            }
            params.put("qstr", qstr);
            params.put("emp", String.valueOf(isEmpty));
        } catch (Exception e) {
        }

        tracker.sendEvent(context, "MSearch", params);
    }

    public static void onVisit(Context context, String itemId) {
        Map params = new HashMap();
        params.put("iid", itemId);
        tracker.sendEvent(context, "MVisit", params);
    }

    public static void onVisit(Context context, String itemId, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("iid", itemId);
        tracker.sendEvent(context, "MVisit", params);
    }

    /**
     * 请求推荐接口，回调推荐的内容
     * @param context activity
     * @param valuesMap 参考文档
     * @param r 回调函数
     */
    public static void recommend(Context context, String requestId, Map valuesMap,
                                 Runnable r) {
        // With a null context no request is made and the callback never runs. Otherwise the
        // Handler is bound to the main looper, so the Tracker's reply messages are handled by
        // RunnableCallback on the UI thread.
        if (context != null) {
            Handler handler =
                new Handler(context.getMainLooper(), new RunnableCallback(r));
            tracker.requestRecommend(context, requestId, valuesMap, handler);
        }
    }

    /**
     * 请求推荐搜索，回调推荐的内容
     * @param context activity
     * @param valuesMap 参考文档
     * @param r 回调函数
     */
    public static void recommendSearch(Context context, String requestId,
                                       Map valuesMap, Runnable r) {
        if (context != null) {
            // Same pattern as recommend, but the reply goes to RunnableSearchCallback and the
            // request to requestRecommendSearch.
            Handler handler =
                new Handler(context.getMainLooper(), new RunnableSearchCallback(r));
            tracker.requestRecommendSearch(context, requestId, valuesMap, handler);
        }
    }

    /**
     * 设置debug模式
     */
    public static void setDebugMode(boolean debug) {
        // Debug state is kept in two places, the SdkConfig singleton and the static Logger.DEBUG
        // flag, and both are updated together here.
        SdkConfig.getInstance()
            .setDebugMode(debug);
        Logger.DEBUG = debug;
    }

    public static void setJSInterface(Context context, WebView webView) {
        // The bridge is built and its reference discarded, so any wiring to the WebView has to
        // happen inside the JsBridge constructor.
        new JsBridge(context, webView);
    }

    public static void setJSInterface(Context context, WebView webView,
                                      WebChromeClient webChromeClient) {
        new JsBridge(context, webView, webChromeClient);
    }

    public static void setUseDefPolicy(boolean useDefPolicy) {
        SdkConfig.getInstance()
            .setUseDefPolicy(useDefPolicy);
    }

    /**
     * A plain holder with public fields; each setter returns this so calls can be chained.
     * Defaults: exception catching on, debug off, default policy on, serverType 1.
     */
    public static class Config {
        public Context context;
        public boolean isCatchException = true;
        public String appkey;
        public boolean isDebug = false;
        public String channel;
        public String netType;
        public boolean isUserDefaultPolicy = true;
        public int serverType = 1;
        public String host;
        public String cerFileName;
        public String recHost;
        public String recCerFileName;

        public Config(Context context) {
            this.context = context;
        }

        public Config setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Config setCatchException(boolean catchException) {
            isCatchException = catchException;
            return this;
        }

        /**
         * 设置https证书文件名
         */
        public Config setCertificateFileName(String certificateFileName) {
            cerFileName = certificateFileName;
            return this;
        }

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config setDebugMode(boolean debugMode) {
            isDebug = debugMode;
            // Also switches global debug state at once, before onInit is called.
            BfdAgent.setDebugMode(isDebug);
            return this;
        }

        public Config setHost(String host) {
            this.host = host;
            return this;
        }

        public Config setNetType(String netType) {
            this.netType = netType;
            return this;
        }

        /**
         * 设置推荐https证书文件名
         */
        public Config setRecCertificateFileName(String path) {
            recCerFileName = path;
            // An empty or null path is kept on the Config but not pushed to SdkConfig, so an
            // earlier value there stays in place.
            if (!Util.isEmpty(path)) {
                SdkConfig.getInstance()
                    .setRecCertificateFileName(path);
            }
            return this;
        }

        /**
         * 设置推荐服务器
         */
        public Config setRecHost(String path) {
            recHost = path;
            if (!Util.isEmpty(path)) {
                SdkConfig.getInstance()
                    .setRecHost(path);
            }
            return this;
        }

        public Config setServerType(int serverType) {
            this.serverType = serverType;
            // Written to SdkConfig unconditionally and immediately; onInit(Config) never reads
            // serverType.
            SdkConfig.getInstance()
                .setServerType(this.serverType);
            return this;
        }

        public Config setUserDefaultPolicy(boolean isUserDefaultPolicy) {
            this.isUserDefaultPolicy = isUserDefaultPolicy;
            // Forwards at once to the global policy flag, just as setDebugMode does.
            BfdAgent.setUseDefPolicy(this.isUserDefaultPolicy);
            return this;
        }
    }

    /**
     * Inside BfdAgent this nested type shadows java.lang.Runnable, so the Runnable parameters of
     * recommend and recommendSearch are of this type. Callers implement run(requestId, result)
     * instead of a no-argument run.
     */
    public static abstract class Runnable {
        /**
         * 推荐接口的回调函数
         * @param requestId
         * @param result
         */
        public abstract void run(String requestId, JSONArray result);
    }
}
