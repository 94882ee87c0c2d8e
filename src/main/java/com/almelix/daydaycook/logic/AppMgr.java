/*
 * Application manager built on LibraryAppManager that triggers data refreshes, loads the locally
 * stored account and opens the login screen. getLocalAccount reads the account table through
 * DbMgr. When a row exists, it also passes that account's id, username, nickname and image to
 * GrowingIO as custom values. refreshActivityAllData loops over the same count of 100 that
 * getRefreshNum reports.
 */
package com.almelix.daydaycook.logic;

import android.content.Context;
import android.content.Intent;

import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.logic.LibraryAppManager;

import java.util.List;

public class AppMgr extends LibraryAppManager {


    public void refreshActivityAllData() {
        // The literal bound and getRefreshNum's return value are both 100; if one changes, change
        // the other too, or they stop agreeing.
        for (int i = 0; i < 100; i++) {
            refreshActivityData(i, 7259, null);
        }

    }

    @Override
    public int getRefreshNum() {
        return 100;
    }

    private static final String TAG = AppMgr.class.getName();

    public static AccountModel getLocalAccount() {
        AccountModel mAccountModel = null;
        try {
            String sql = "select * from account_table_name";
            // Only the first row is used. An empty table or a null result leaves the account null,
            // and the GrowingIO step is skipped.
            List<AccountModel> list = (List<AccountModel>) DbMgr.getInstance().getInfosbySql(sql, null, AccountModel.class);
            if (list != null && list.size() > 0) {
                mAccountModel = list.get(0);
            }
            /** 设置SDK CS 参数*/
            if (mAccountModel != null) {
                GrowingIO  growingIO = GrowingIO.getInstance();

                growingIO.setCS1("ID",String.valueOf(mAccountModel.id));
                growingIO.setCS2("username",mAccountModel.userName);
                growingIO.setCS3("nickname",mAccountModel.nickName);
                growingIO.setCS4("image",mAccountModel.image);
            }

        } catch (Throwable e) {
            // Any failure, whether from the database query or from GrowingIO, is logged and
            // reported to the caller as no account.
            LogUtils.e(TAG + "==getLocalAccount", e);
            mAccountModel = null;
        }
        return mAccountModel;
    }

    public static void login(Context context){
        Intent intent = new Intent(context, NewLoginActivity.class);
        context.startActivity(intent);
    }

}
