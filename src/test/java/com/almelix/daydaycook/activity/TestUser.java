package com.almelix.daydaycook.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowToast;

/** The account and toast side of the job tests: login as NewLoginActivity's success branch does it. */
final class TestUser {

    static final String ACCOUNT = "{\"id\":7100,\"userName\":\"13800000000\",\"password\":\"pw-hash\",\"nickName\":\"Tester\"}";

    private TestUser() {
    }

    /** What NewLoginActivity does with the login reply: the current account, saved as userInfo. */
    static AccountModel logIn() {
        AccountModel account = new Gson().fromJson(ACCOUNT, AccountModel.class);
        Global.currentAccountModel = account;
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", new Gson().toJson(account));
        return account;
    }

    static void logOut() {
        Global.currentAccountModel = null;
    }

    /** The text of the latest toast, plain or in the app's own toast layouts. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.content) instanceof TextView) {
            return ((TextView) view.findViewById(R.id.content)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
