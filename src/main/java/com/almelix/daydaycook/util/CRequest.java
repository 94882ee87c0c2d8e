/*
 * Splits a URL's query string into a map of parameter names to values, leaving names and values
 * undecoded.
 */
package com.almelix.daydaycook.util;

import java.util.HashMap;
import java.util.Map;

/**
 * URL 参数解析
 */
public class CRequest {

    /**
     * The query parameters of the url as name to value; a name without "=" maps to "".
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            // Drops any fragment so it does not become part of the last value.
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                // Only the first '=' splits, so "a=b=c" maps a to "b=c"; a repeated name keeps its
                // last value.
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
