package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 举报类型: the code sent with a report and the name shown for it.
 */
public class ReportCateModel implements Serializable {

    /**
     * Match report types by code; name is only what the user sees.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
