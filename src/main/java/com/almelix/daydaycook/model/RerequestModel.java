/*
 * Bundles a reflected Type, a URL, a parameter map and an int callBackType, all set once by the
 * constructor.
 */
package com.almelix.daydaycook.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

public class RerequestModel implements Serializable {

    public Type type;
    public String url;
    public HashMap<String, Object> apiParams;
    public int callBackType;


    /**
     * apiParams may be null. The map is kept by reference, not copied, so later changes by the
     * caller show through here.
     */
    public RerequestModel(Type type, String url, @Nullable HashMap<String, Object> apiParams, int callBackType) {
        this.type = type;
        this.url = url;
        this.apiParams = apiParams;
        this.callBackType = callBackType;
    }
}
