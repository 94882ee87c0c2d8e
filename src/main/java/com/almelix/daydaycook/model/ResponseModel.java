package com.almelix.daydaycook.model;

/**
 * 返回的数据
 */
public class ResponseModel {
    public String code;
    public Object data;

    /*bean pager*/
    public String currentPage;

    /*课程*/
    public String url;//跳转路径

    /**
     * 列表类型 0：1间距 1：3间距
     */
    public int type;
    public String recommendPlatform;
    public boolean isOld;

    //商品上面
    public String parentId;
}
