/*
 * Walks the older account flow against a local API server, with the check model's regionCode set
 * to 156 before each test. Logging in from the user screen first meets field errors for an empty
 * phone and then an empty password, and only after that sends a request with the MD5 of the
 * password. The login screen then finishes, and the user screen shows the account and asks for its
 * message count. Sign-up and password reset are each checked through the parameters the server
 * received and the toast shown. tearDown clears Global.currentAccountModel so the next test starts
 * logged out.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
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

/** The older account screens: UserActivity_ -> LoginActivity_ -> RegActivity_ / FindPwdActivity_, on mainland servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LoginActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Set before any screen opens, so the screens see region 156 from the start.
        Utils.getCheckModel().regionCode = "156";
    }

    @After
    public void tearDown() {
        server.stop();
        // The account is a static field, so without this the next test would open already signed
        // in.
        Global.currentAccountModel = null;
    }

    @Test
    public void logInFromTheOlderMeScreen() throws Exception {
        Activity me = open(new Intent(RuntimeEnvironment.getApplication(), UserActivity_.class));
        // Logged out, tapping the name starts the login screen; follow returns the activity it
        // started.
        me.findViewById(R.id.txt_name).performClick();
        Activity login = follow(me);
        // Both fields empty: the phone field gets the error, because it is checked before the
        // password.
        login.findViewById(R.id.loginButton).performClick();
        settle(1);
        assertEquals("Please enter your phone number", ((EditText) login.findViewById(R.id.mobileEditText)).getError().toString());
        type(login, R.id.mobileEditText, "13800001111");
        login.findViewById(R.id.loginButton).performClick();
        settle(1);
        assertEquals("Please enter your password", ((EditText) login.findViewById(R.id.pwdEditText)).getError().toString());
        type(login, R.id.pwdEditText, "secret1");
        login.findViewById(R.id.loginButton).performClick();
        // Unlike the validation steps, this tap goes through the server before the screen reacts,
        // hence the extra settling.
        settle(3);
        // Params print in key order (password, type, userName); the password goes out as its MD5
        // hash, not as typed.
        assertEquals("{password=" + MD5.getMD5("secret1") + ", type=1, userName=13800001111}", last(server, "/user/login.do").params.toString());
        assertEquals("Logged in", toast());
        assertTrue(login.isFinishing());
        // The reply's account is saved as the local account, with id 1001.
        assertEquals(1001, AppMgr.getLocalAccount().id);
        // The user screen, still open under the finished login screen, now shows the account's
        // nickname.
        assertEquals("Sample cook", text(me, R.id.txt_name));
        // Login is followed by a message count request that uses the phone number as username.
        assertEquals("13800001111", last(server, "/message/Messagenum.do").params.get("username"));
        settle(1);
        // One more settle lets the count reply arrive, and the unread dot becomes visible.
        assertEquals(View.VISIBLE, me.findViewById(R.id.img_point).getVisibility());
    }

    @Test
    public void signUpAndFindPasswordFromTheOlderLogin() throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class));
        login.findViewById(R.id.regButton).performClick();
        Activity reg = follow(login);
        type(reg, R.id.mobileEditText, "13800004444");
        reg.findViewById(R.id.codeButton).performClick();
        settle(2);
        // A sign-up code request sends only the phone number; the reset flow below adds type=1.
        assertEquals("{username=13800004444}", last(server, "/utils/getRegCode.do").params.toString());
        type(reg, R.id.verEditText, "1357");
        type(reg, R.id.pwdEditText, "cook99");
        // The agreement box is still unticked, so registering is refused with a toast.
        reg.findViewById(R.id.regButton).performClick();
        settle(1);
        assertEquals("Please accept the user agreement", toast());
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        reg.findViewById(R.id.regButton).performClick();
        settle(3);
        // Registration sends the typed code, the hashed password, and loginType and type, both 1.
        assertEquals("{code=1357, loginType=1, password=" + MD5.getMD5("cook99") + ", type=1, userName=13800004444}",
                last(server, "/user/registered.do").params.toString());
        assertEquals("Signed up", toast());
        assertTrue(reg.isFinishing());
        // Sign-up puts the new account straight into Global.currentAccountModel, with id 1004.
        assertEquals(1004, Global.currentAccountModel.id);

        // The login screen is still open under the finished sign-up screen, so its reset button
        // can be tapped.
        login.findViewById(R.id.findPwdButton).performClick();
        Activity find = follow(login);
        type(find, R.id.mobileEditText, "13800001111");
        // Submitting with no code only shows the "Verification code" prompt toast.
        find.findViewById(R.id.submitButton).performClick();
        settle(1);
        assertEquals("Verification code", toast());
        find.findViewById(R.id.codeButton).performClick();
        settle(2);
        assertEquals("{type=1, username=13800001111}", last(server, "/utils/getRegCode.do").params.toString());
        type(find, R.id.verEditText, "8642");
        type(find, R.id.pwdEditText, "found77");
        find.findViewById(R.id.submitButton).performClick();
        settle(3);
        // The reset request carries only the code, the new hashed password and the phone number,
        // with no type.
        assertEquals("{code=8642, password=" + MD5.getMD5("found77") + ", userName=13800001111}",
                last(server, "/user/retrievePassword.do").params.toString());
        assertEquals("Password reset", toast());
        assertTrue(find.isFinishing());
    }
}
