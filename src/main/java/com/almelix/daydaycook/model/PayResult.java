package com.almelix.daydaycook.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果. The pay call answers with a string of the form
 * resultStatus={9000};memo={...};result={...}; each part is read by its key.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Null or empty input leaves all three fields null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, since a resultStatus part also starts
            // with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    /**
     * Returns what stands between "key={" and the last "}" of the part.
     */
    private String getValue(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        // A part without the "key={" opening or a later "}" gives "", not null. For example,
        // "memo={}" gives "" and "result={ok}" gives "ok".
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
