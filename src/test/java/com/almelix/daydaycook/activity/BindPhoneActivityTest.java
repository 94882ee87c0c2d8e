/*
 * Follows a phone binding from the sign-in web page through two screens against a local test
 * server. The page's JavaScript interface opens the bind screen, which checks the number, requests
 * a code and validates it. The password screen then registers the phone with the hashed password.
 * The end state is checked through both screens finishing, the global current account and the
 * saved user info.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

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

import java.lang.reflect.Method;

import api.ApiStandIn;

/** Binding a phone number from the sign-in page: BindPhoneActivity -> BindPhonePwdActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BindPhoneActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    @Test
    public void bindPhoneFromTheSignInPage() throws Exception {
        logIn();
        Activity sign = open(new Intent(RuntimeEnvironment.getApplication(), SignH5Activity_.class));
        // the page's script asks for the binding
        Object jsf = shadowOf((WebView) sign.findViewById(R.id.mWebView)).getJavascriptInterface("jsf");
        Method open = jsf.getClass().getMethod("openBindPhonePage");
        open.setAccessible(true);
        open.invoke(jsf);
        Activity bind = follow(sign);
        assertEquals("Bind phone number", text(bind, R.id.toolbar_title));

        // Only the first number check gets this 403 reply, so the screen shows its message. The
        // second tap gets the default reply and goes on to request a code with isNew=1.
        server.answerOnce("/daydaycook/server/user/checkUserByPhone.do", "{\"code\":\"403\",\"msg\":\"This number is already signed up\"}");
        type(bind, R.id.telEdit, "13800003333");
        bind.findViewById(R.id.vertifyView).performClick();
        settle(2);
        assertEquals("This number is already signed up", toast());
        bind.findViewById(R.id.vertifyView).performClick();
        settle(2);
        assertEquals("{isNew=1, type=0, username=13800003333}", last(server, "/utils/getRegCode.do").params.toString());
        type(bind, R.id.vertifyEdit, "2468");
        bind.findViewById(R.id.goButton).performClick();
        Activity password = follow(bind);
        // validateCode is sent with the typed code and number once the go button is tapped.
        assertEquals("{code=2468, userName=13800003333}", last(server, "/user/validateCode.do").params.toString());

        type(password, R.id.vertifyEdit, "bind12");
        password.findViewById(R.id.goButton).performClick();
        settle(3);
        // The password goes out as the MD5 of the typed text, together with type=1 and the number.
        assertEquals("{password=" + MD5.getMD5("bind12") + ", type=1, uid=1001, userName=13800003333}",
                last(server, "/user/registeredByPhone.do").params.toString());
        // A successful registration finishes both screens, makes the bound number the current
        // account and saves it under userInfo in daydaycook_save_file.
        assertTrue(password.isFinishing());
        assertTrue(bind.isFinishing());
        assertEquals("13800003333", Global.currentAccountModel.userName);
        assertTrue(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "userInfo").contains("13800003333"));
    }
}
