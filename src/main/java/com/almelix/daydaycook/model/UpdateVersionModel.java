package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * Version check result. isForced and isUpdate are Strings, not booleans, so callers compare text.
 */
public class UpdateVersionModel implements Serializable{

    /**
     * id : 17
     * versionCode : 1.0.9
     * apkUrl : http://a.app.qq.com/o/simple.jsp?pkgname=com.almelix.app
     * canals : dev
     * platForm : android
     * versionInfo : 新添加内容 1、语音识别功能，不再需要手动输入repice关键字 2、体验更完美的UI风格 3、体验全新的语音交互素材模块 4、当通讯录/地理位置功能不可用时，通过甜蜜暴击反馈给最亲爱的程序猿 5、首页增加类型切换动画效果
     * isForced : false
     * createDate : 1503388734000
     * pageInfo : null
     * isUpdate : false
     */

    public int id;
    public String versionCode;
    public String apkUrl;
    public String canals;
    public String platForm;
    public String versionInfo;
    public String isForced;
    /**
     * Epoch milliseconds, going by the sample value.
     */
    public long createDate;
    public Object pageInfo;
    public String isUpdate;
}
