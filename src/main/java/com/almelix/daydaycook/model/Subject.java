/*
 * Holds one answer: subjectId, operateType, inputAnswer and the list of chosen SelectId entries.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class Subject implements Serializable {
    public int subjectId;
    public String operateType;
    public String inputAnswer = "";
    public List<SelectId> selectIds;

    /**
     * Appends each SelectId's text after the count. Two ids 1 and 4 give
     * selectIds=[2(SelectId{selectId='1'}SelectId{selectId='4'})]. selectIds must be non-null
     * here.
     */
    @Override
    public String toString() {
        StringBuffer sbBudget = new StringBuffer();
        for (SelectId selectId : selectIds) {
            sbBudget.append(selectId.toString());
        }
        return "Subject{" +
                "subjectId='" + subjectId + '\'' +
                ", operateType='" + operateType + '\'' +
                ", inputAnswer='" + inputAnswer + '\'' +
                ", selectIds=[" + selectIds.size()+ "(" + sbBudget + ")]" +
                '}';
    }
}
