package com.almelix.daydaycook.util.okhttp;

import android.text.TextUtils;

import com.almelix.daydaycook.comm.Global;

import java.util.HashMap;

/**
 * Adds what every API request carries to its parameters and headers.
 */
public class ParamsUtils {

    /**
     * Header with the access token from the key and token exchange at the start.
     */
    public static final String TOKEN_HEADER = "accessTokenId";

    public static void parseParams(String url, HashMap<String, String> params, HashMap<String, String> headers) {
        if (!TextUtils.isEmpty(Global.tokenId)) {
            headers.put(TOKEN_HEADER, Global.tokenId);
        }
    }
}
