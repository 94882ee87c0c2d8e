package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.ui.FragmentTabHost;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Logging in on NewLoginActivity: by SMS code from the me tab, by password, through another platform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NewLoginActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        ShareSDK.setAccount(QQ.NAME, null, null, null);
    }

    @Test
    public void smsCodeLoginFromTheMeTab() throws Exception {
        // a course the user booked earlier has started: the course service reminds of it once logged in
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "1001userCourse", "[{\"id\":7,\"name\":\"Dumplings\",\"startTime\":1}]");
        Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        ((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        settle(2);
        assertEquals("Log in / Sign up", text(tab, R.id.txt_name));
        tab.findViewById(R.id.ll_user).performClick();
        Activity login = follow(tab);
        assertEquals(NewLoginActivity.class, login.getClass());

        login.findViewById(R.id.loginLayout).performClick();
        settle(1);
        login.findViewById(R.id.vertifyView).performClick();
        settle(1);
        assertEquals("Please enter your phone number first", toast());
        type(login, R.id.telEdit, "13800001111");
        login.findViewById(R.id.vertifyView).performClick();
        settle(2);
        assertEquals("{isNew=1, type=2, username=13800001111}", last(server, "/utils/getRegCode.do").params.toString());

        server.answerOnce("/daydaycook/server/user/login.do", "{\"code\":\"406\",\"msg\":\"The code is wrong\"}");
        type(login, R.id.vertifyEdit, "9999");
        login.findViewById(R.id.goButton).performClick();
        settle(5);
        assertEquals("The code is wrong", toast());
        assertNull(Global.currentAccountModel);

        type(login, R.id.vertifyEdit, "1234");
        login.findViewById(R.id.goButton).performClick();
        settle(3);
        assertEquals("{code=1234, dynamicLogin=1, type=1, userName=13800001111}", last(server, "/user/login.do").params.toString());
        assertTrue(login.isFinishing());
        assertEquals("Logged in", toast());
        assertEquals(1001, Global.currentAccountModel.id);
        assertTrue(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "userInfo").contains("\"nickName\":\"Sample cook\""));
        settle(1);
        assertEquals("[]", Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "1001userCourse"));
        assertEquals("Sample cook", text(tab, R.id.txt_name));
        assertEquals("120", text(tab, R.id.bonusNum));
        assertEquals("5", text(tab, R.id.attentionNum));
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        login.findViewById(R.id.loginLayout).performClick();
        settle(1);
        login.findViewById(R.id.pwdLogin).performClick();
        settle(1);
        assertEquals("Log in with a code", text(login, R.id.pwdLogin));
        type(login, R.id.telEdit, "1380000111");
        type(login, R.id.vertifyEdit, "secret1");
        login.findViewById(R.id.goButton).performClick();
        settle(5);
        assertEquals("Please enter a valid phone number", toast());

        server.answerOnce("/daydaycook/server/user/login.do", "{\"code\":\"408\",\"msg\":\"Wrong password\"}");
        type(login, R.id.telEdit, "13800001111");
        login.findViewById(R.id.goButton).performClick();
        settle(5);
        assertEquals("Wrong password", toast());
        assertEquals(MD5.getMD5("secret1"), last(server, "/user/login.do").params.get("password"));
        assertEquals("0", last(server, "/user/login.do").params.get("dynamicLogin"));

        type(login, R.id.vertifyEdit, "secret2");
        login.findViewById(R.id.goButton).performClick();
        settle(3);
        assertEquals(MD5.getMD5("secret2"), last(server, "/user/login.do").params.get("password"));
        assertTrue(login.isFinishing());
        assertEquals("Sample cook", Global.currentAccountModel.nickName);
    }

    @Test
    public void otherPlatformLoginNeedsItsApp() throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        login.findViewById(R.id.otherWayTv).performClick();
        login.findViewById(R.id.wechatButton).performClick();
        settle(1);
        assertEquals("WeChat is not installed", toast());
        login.findViewById(R.id.qqButton).performClick();
        settle(2);
        assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("/user/registered.do")));

        ShareSDK.setAccount(QQ.NAME, "qq-open-id-42", "Penguin cook", "http://img.stand-in.example/avatars/penguin.png");
        login.findViewById(R.id.qqButton).performClick();
        settle(3);
        assertEquals("{image=http://img.stand-in.example/avatars/penguin.png, loginType=4, nickName=Penguin cook, type=1, userName=qq-open-id-42}",
                last(server, "/user/registered.do").params.toString());
        assertEquals("Authorised", toast());
        assertTrue(login.isFinishing());
        assertEquals(1004, Global.currentAccountModel.id);
    }
}
