package com.almelix.daydaycook.model;

import com.almelix.daydaycook.comm.Global;

import java.io.Serializable;

/**
 * 地区 (one line of assets/regcode.txt): the region code with its name in each app language.
 * Regions are the same when their codes are.
 */
public class LanguageDataModel implements Serializable {

    public String code;
    public String cnName;
    public String twName;
    public String enName;

    /**
     * The name in the language the app is set to.
     */
    public String getLanguageDisplay() {
        // Calling equals on the literal keeps a null LANGUAGE_TYPE from throwing; any other
        // setting falls back to cnName.
        if ("traditional_chinese".equals(Global.LANGUAGE_TYPE)) {
            return twName;
        } else if ("english".equals(Global.LANGUAGE_TYPE)) {
            return enName;
        }
        return cnName;
    }

    /**
     * Only code is compared, so entries with the same code but different names are equal; hashCode
     * agrees by hashing code alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LanguageDataModel that = (LanguageDataModel) o;
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LanguageDataModel{" +
                "code='" + code + '\'' +
                ", name='" + getLanguageDisplay() + '\'' +
                '}';
    }
}
