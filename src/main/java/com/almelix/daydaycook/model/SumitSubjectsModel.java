/*
 * Wraps the list of Subject answers. toString prints the count, then each Subject's own text.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提交回答上传的数据结构
 */
public class SumitSubjectsModel implements Serializable {
    public List<Subject> subjects;

    /**
     * subjects must be non-null, because its size and elements are read directly.
     */
    @Override
    public String toString() {
        StringBuffer sbBudget = new StringBuffer();
        for (Subject subject:subjects) {
            sbBudget.append(subject.toString());
        }
        return "SumitSubjectsModel{" +
                "subjects =" +subjects.size()+
                "}{"+sbBudget+
                "}";
    }
}
