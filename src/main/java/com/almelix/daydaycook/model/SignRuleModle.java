/*
 * A serializable holder of one HTML string, returned unchanged by its getter.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 签到规则: the points rule, as HTML.
 */
public class SignRuleModle implements Serializable {

    private String scoreRule;

    public String getScoreRule() {
        return scoreRule;
    }

    public void setScoreRule(String scoreRule) {
        this.scoreRule = scoreRule;
    }
}
