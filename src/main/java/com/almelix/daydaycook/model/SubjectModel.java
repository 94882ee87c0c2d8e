/*
 * Holds one question's id, operateType, title, list of options, default text, isRequired as an
 * int, and the user's input.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class SubjectModel implements Serializable {
    /*"id":单选题或多选题答案,"title":"题目", "items":[{ "id":选项编号,"value":"选项值"}],"operateType":1单选题/2多选题,"isRequired":是否必填*/
    public int id;
    public int operateType;
    public String title;
    public List<ItemModel> items;
    public String defaultText;
    public int isRequired;
    public String userInput;
}
