package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 用户账号. The fields from id to msgCount are the columns of account_table_name, so the saved
 * account is read back into the same names.
 */
public class AccountModel implements Serializable {

    public int id;
    public String userName;
    public String password;
    public String image;
    public String nickName;
    public String sex;
    public String birthday;
    public String monthlyIncome;
    public String wxOpenid;
    public String wbOpenid;
    public int type;
    public long createDate;
    public long modifyDate;
    public long lastLoginTime;
    public int msgCount;

    /**
     * Not stored locally: 1 when the item being viewed is in the user's favourites.
     */
    public int isFav;
    /**
     * These three, like isFav, are not columns of account_table_name, so they are not part of the
     * saved account.
     */
    public int receiverCnt;   //收货地址数
    public int cartItemCnt;   //购物车商品数
    public String name;       //系统用户名称

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Only msgCount, nickName and image have setters; the other public fields are set directly.
     */
    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
