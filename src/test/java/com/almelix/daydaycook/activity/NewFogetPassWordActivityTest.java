/*
 * Exercises the forgot-password screen reached from the forget link on NewLoginActivity. On the
 * SMS path it requests a code, refuses a short number with a toast, and validates the code with
 * the server. It then sends the MD5 of a new password, returns to a new login screen and logs in
 * with that password. Outside the mainland the same screen takes an e-mail address and asks the
 * server to mail a reset link. Requests are read back from the server by path and compared as
 * printed parameter maps.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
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

/** Forgot password: by SMS code (then a new password and a login), and by e-mail outside the mainland. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NewFogetPassWordActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Both values are static and outlive the test, so they are put back before the next test
        // starts.
        Global.currentAccountModel = null;
        // The e-mail test sets mainland to 0; restoring 1 keeps later tests on the SMS path.
        Utils.getCheckModel().mainland = 1;
    }

    @Test
    public void resetBySmsCodeThenLogIn() throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        // loginLayout is clicked and one settle step passed before the forget link is used.
        login.findViewById(R.id.loginLayout).performClick();
        settle(1);
        login.findViewById(R.id.forgetPwd).performClick();
        Activity forgot = follow(login);
        type(forgot, R.id.telEdit, "13800001111");
        forgot.findViewById(R.id.vertifyView).performClick();
        settle(2);
        // type=1 marks this code request; the login screen's own code request in
        // NewLoginActivityTest carries type=2.
        assertEquals("{isNew=1, type=1, username=13800001111}", last(server, "/utils/getRegCode.do").params.toString());
        // A seven-digit number typed after the code was sent shows that go still checks the number
        // and stops at a toast.
        type(forgot, R.id.telEdit, "1380000");
        type(forgot, R.id.vertifyEdit, "5678");
        forgot.findViewById(R.id.goButton).performClick();
        settle(1);
        assertEquals("Please enter a valid phone number", toast());
        // With the full number again, go validates the code with the server and opens the reset
        // screen.
        type(forgot, R.id.telEdit, "13800001111");
        forgot.findViewById(R.id.goButton).performClick();
        Activity reset = follow(forgot);
        assertEquals("{code=5678, userName=13800001111}", last(server, "/user/validateCode.do").params.toString());
        assertEquals("Reset password", text(reset, R.id.titleTv));

        // On the reset screen the vertifyEdit field holds the new password rather than a code.
        type(reset, R.id.vertifyEdit, "newpass1");
        reset.findViewById(R.id.goButton).performClick();
        Activity again = follow(reset);
        // Only the MD5 of the new password reaches the server, not the typed text.
        assertEquals("{password=" + MD5.getMD5("newpass1") + ", userName=13800001111}", last(server, "/user/resetpwd.do").params.toString());
        assertEquals("密码设置成功", toast());
        assertTrue(reset.isFinishing());
        // Finishing the reset screen lands on a new NewLoginActivity instance, separate from the
        // first login screen.
        assertEquals(NewLoginActivity.class, again.getClass());

        again.findViewById(R.id.loginLayout).performClick();
        // pwdLogin switches the screen to password mode before the number and password are typed.
        again.findViewById(R.id.pwdLogin).performClick();
        settle(1);
        type(again, R.id.telEdit, "13800001111");
        type(again, R.id.vertifyEdit, "newpass1");
        again.findViewById(R.id.goButton).performClick();
        settle(3);
        // The login sends the same MD5 that the reset stored.
        assertEquals(MD5.getMD5("newpass1"), last(server, "/user/login.do").params.get("password"));
        assertTrue(again.isFinishing());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void resetByEmailOutsideTheMainland() throws Exception {
        // Setting mainland to 0 makes telEdit an e-mail field and sends go to the mail reset
        // request.
        Utils.getCheckModel().mainland = 0;
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        login.findViewById(R.id.loginLayout).performClick();
        settle(1);
        login.findViewById(R.id.forgetPwd).performClick();
        Activity forgot = follow(login);
        type(forgot, R.id.telEdit, "cook@");
        // No code is requested on this path: go is pressed straight after the address.
        forgot.findViewById(R.id.goButton).performClick();
        settle(1);
        assertEquals("Please enter a valid email address", toast());
        type(forgot, R.id.telEdit, "cook@example.com");
        forgot.findViewById(R.id.goButton).performClick();
        Activity next = follow(forgot);
        // The mail request carries only the address.
        assertEquals("{userMail=cook@example.com}", last(server, "/MailSend/resetpwd.do").params.toString());
        assertEquals("We sent a reset link to your mailbox", toast());
        assertTrue(forgot.isFinishing());
        assertEquals(NewLoginActivity.class, next.getClass());
    }
}
