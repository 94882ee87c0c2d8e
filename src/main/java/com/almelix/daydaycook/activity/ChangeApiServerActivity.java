/*
 * Switches which backend servers the app talks to. Two radio groups set the mainland flag (saved
 * on disk and in Global.mCheckModel) and the security flag (kept only in Global). Each server
 * button opens a confirm dialog that carries a host key. On confirm, the dialog_sure_type case
 * sets the cms, ems and ad base URLs, calls IpHostUtils.changeApiServer, saves the three URLs and
 * restarts at TabActivity_.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.IpHostUtils;
import com.almelix.daydaycook.util.ToastUtils;
import com.almelix.daydaycook.util.Utils;

public class ChangeApiServerActivity extends BaseActivity {
    /**
     * Used both as the confirm dialog's type and as the case label that receives the chosen host
     * in aidHandleMessage.
     */
    final int dialog_sure_type = 100;

    /**
     * Defaults to 1, and rb_mainland_1 is checked, when Utils.getCheckModel() returns null.
     */
    private int mainland = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_api_server);

        setOnClickListener(R.id.backImage);
        setOnClickListener(R.id.testBtn);
        setOnClickListener(R.id.apiBtn);
        setOnClickListener(R.id.hkBtn);
        setOnClickListener(R.id.hk3Btn);
        setOnClickListener(R.id.hk5Btn);
        //内地Tab
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.rg_mainland);
        RadioButton rb0 = (RadioButton) findViewById(R.id.rb_mainland_0);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb_mainland_1);
        if (null != Utils.getCheckModel()) {
            mainland = Utils.getCheckModel().mainland;
        }
        if (mainland == 1) {
            rb1.setChecked(true);
        } else {
            rb0.setChecked(true);
        }

        // The listener is attached after the initial setChecked call, so opening the screen does
        // not rewrite the saved value; only user changes persist "0" or "1".
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_mainland_0) {
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "mainland", "0");
                    Global.mCheckModel.mainland = 0;
                } else {
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "mainland", "1");
                    Global.mCheckModel.mainland = 1;
                }
            }
        });

        //安全域名Tab
        RadioGroup securityGroup = (RadioGroup) findViewById(R.id.rg_security);
        RadioButton security0 = (RadioButton) findViewById(R.id.rb_security_false);
        RadioButton security1 = (RadioButton) findViewById(R.id.rb_security_true);
        // The security choice is only written to Global.securityFlag and is not saved.
        if (Global.securityFlag) {
            security1.setChecked(true);
        } else {
            security0.setChecked(true);
        }

        securityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_security_false) {
                    Global.securityFlag = false;
                } else {
                    Global.securityFlag = true;
                }
            }
        });

    }

    /**
     * Registers this as the listener, so the clicks reach aidHandleMessage with the view id as
     * messageWhat.
     */
    private void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    @Override
    public void aidHandleMessage(int messageWhat, Object msg) {
        super.aidHandleMessage(messageWhat, msg);
        switch (messageWhat) {
            case R.id.backImage:
                onBackPressed();
                break;
            case R.id.testBtn:
                // Each server button passes its own host key as the extra dialog argument;
                // confirming delivers that key back as msg under dialog_sure_type.
                showAlertDialog("提示", "切换后需要手动刷新界面",
                        "果断切换", "再玩一会", dialog_sure_type, 100000, "test.alpha.example", null);
                break;
            case R.id.apiBtn:
                showAlertDialog("提示", "切换后需要手动刷新界面",
                        "果断切换", "再玩一会", dialog_sure_type, 100000, "api.alpha.example", null);
                break;
            case R.id.hkBtn:
                showAlertDialog("提示", "切换后需要手动刷新界面",
                        "果断切换", "再玩一会", dialog_sure_type, 100000, "apihk.beta.example", null);
                break;
            case R.id.hk3Btn:
                showAlertDialog("提示", "切换后需要手动刷新界面",
                        "果断切换", "再玩一会", dialog_sure_type, 100000, "203.0.113.10", null);
                break;
            case R.id.hk5Btn:
                showAlertDialog("提示", "切换后需要手动刷新界面",
                        "果断切换", "再玩一会", dialog_sure_type, 100000, "203.0.113.20", null);
                break;
            case dialog_sure_type:
                String host = msg.toString();
                // Substring match against the current CMS URL: if the chosen host already appears
                // in it, nothing changes and a toast is shown.
                if (Global.cmsHost.contains(host)) {
                    ToastUtils.showLong("当前已是所选服务器！");
                } else {

                    // Substring checks in order; the first match sets all three base URLs
                    // together, so cms, ems and ad hosts are never mixed from different choices.
                    if (host.contains("test.alpha.example")) {
                        Global.cmsHost = "http://test.alpha.example/";
                        Global.emsHost = "http://test.alpha.example/ecom/";
                        Global.adHost = "http://test.alpha.example/adplat/";
                    } else if (host.contains("api.alpha.example")) {
                        Global.cmsHost = "http://api.alpha.example/";
                        Global.emsHost = "http://shop.alpha.example/ecom/";//MS服务
                        Global.adHost = "http://ads.alpha.example/adplat/";//广告
                    } else if (host.contains("apihk.beta.example")) {
                        Global.cmsHost = "http://apihk.beta.example/";
                        Global.emsHost = "http://shop.alpha.example/ecom/";//MS服务
                        Global.adHost = "http://ads.alpha.example/hkadplat/";//广告
                    } else if (host.contains("203.0.113.10")) {
                        Global.cmsHost = "http://203.0.113.10/";
                        Global.emsHost = "http://shop.alpha.example/ecom/";//MS服务
                        Global.adHost = "http://ads.alpha.example/hkadplat/";//广告
                    } else if (host.contains("203.0.113.20")) {
                        Global.cmsHost = "http://203.0.113.20/";
                        Global.emsHost = "http://shop.alpha.example/ecom/";//MS服务
                        Global.adHost = "http://ads.alpha.example/hkadplat/";//广告
                    }

                    // Runs after the globals are updated and before they are saved, so it sees the
                    // new hosts; TabActivity_ is then started fresh and this screen finishes.
                    IpHostUtils.changeApiServer();
                    Utils.setLocalSave(this, "daydaycook_save_file", "cms_host", Global.cmsHost);//发现服务器地址
                    Utils.setLocalSave(this, "daydaycook_save_file", "ems_host", Global.emsHost);//MS服务器地址
                    Utils.setLocalSave(this, "daydaycook_save_file", "ad_host", Global.adHost);//广告服务器地址
                    Intent i = new Intent(this, TabActivity_.class);
                    startActivity(i);
                    finish();
                }
                break;
        }
    }


}
