/*
 * Lets the user edit their nickname, check it locally, send it to the server and store the
 * server's answer. The field is filled from the global current account once the views are bound.
 * Clicks and the HTTP reply both arrive through aidHandleMessage, which switches on a view id or
 * on 1. A successful reply updates the local account table and the in-memory account together,
 * then closes the screen.
 */
package com.almelix.daydaycook.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.db.DbMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_modify_nickname)
public class ModifyNickNameActivity extends BaseActivity {
    @ViewById
    ImageView imag_back;
    @ViewById
    EditText txt_name;
    @ViewById
    TextView txt_submit;
    @ViewById
    ImageView deleteButton;
    private static final String TAG = ModifyNickNameActivity.class.getName();
    /**
     * Tags the update request so the reply can be matched on responseModel.type in the branch for
     * message 1.
     */
    private static final int NICKNAME_REFRESH_TYPE = 120;

    @AfterViews
    void init() {
        // Any exception while binding listeners or prefilling is logged instead of crashing the
        // screen.
        try {
            imag_back.setOnClickListener(this);
            txt_submit.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            if (Global.currentAccountModel != null)
                txt_name.setText(Global.currentAccountModel.nickName);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        try {
            // The value of what is either the id of a clicked view or 1, in which case obj is cast
            // to a ResponseModel.
            switch (what) {
                case R.id.imag_back:
                    finish();
                    break;
                case R.id.txt_submit:
                    String modifyName = txt_name.getText().toString();
                    String result = "";
                    if (!TextUtils.isEmpty(modifyName)) {
                        // Removes whitespace anywhere in the name, not just at its ends, so " ab c
                        // d " becomes "abcd". That has length 4 and passes the check. The \s*
                        // branch also matches empty spans, which are replaced with nothing.
                        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                        Matcher m = p.matcher(modifyName);
                        result = m.replaceAll("");
                    }
                    // An empty result and a length outside 4 to 30 show the same toast and send
                    // nothing; for example, "a b c" strips to "abc" and is rejected.
                    if(TextUtils.isEmpty(result)){
                        NotifyMgr.showShortToast("\u6635\u79f0\u9700\u8981\u67094-30\u4e2a\u5b57");
                        return;
                    }else{
                        if(result.length()<4||result.length()>30){
                            NotifyMgr.showShortToast("\u6635\u79f0\u9700\u8981\u67094-30\u4e2a\u5b57");
                            return;
                        }
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    // The stripped text is what is sent, not the raw input.
                    map.put("nickName", result);
                    // Credentials are added only when an account is loaded; otherwise only the
                    // nickname is sent.
                    if (Global.currentAccountModel != null) {
                        map.put("username", Global.currentAccountModel.getUserName());
                        map.put("password", Global.currentAccountModel.getPassword());
                    }
                    sendHttp(new TypeReference<AccountModel>() {
                    }.getType(), Comm.upduser, map, NICKNAME_REFRESH_TYPE);
                    break;
                case R.id.deleteButton:
                    txt_name.setText("");
                    break;
                case 1:
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        // The code is compared as a string, and any other code shows the response
                        // data as the toast text.
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case NICKNAME_REFRESH_TYPE:
                                    AccountModel accountModel = (AccountModel) responseModel.data;
                                    String sql = "update account_table_name set nickName=? where id=?";
                                    // Writes the nickname returned by the server to the database
                                    // row first, then to the global model, so both hold the same
                                    // name before the screen closes.
                                    DbMgr.getInstance().updateInfo(sql, new Object[]{accountModel.nickName, Global.currentAccountModel.id});
                                    Global.currentAccountModel.setNickName(accountModel.nickName);
                                    NotifyMgr.showShortToast("\u4fee\u6539\u6210\u529f");
                                    finish();
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }
}
