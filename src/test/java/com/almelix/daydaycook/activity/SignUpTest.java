/*
 * Registers a new user under Robolectric through the three sign-up screens, starting from the Me
 * tab, and checks the validation toasts and each request sent. The tab screen is opened first and
 * stays open, so once the profile finishes, its name label can show the new account. The second
 * test makes an avatar upload fail by stopping the server after a photo is picked.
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
import com.almelix.daydaycook.ui.FragmentTabHost;
import com.almelix.daydaycook.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import api.ApiStandIn;

/** Signing up by SMS code: NewLoginActivity -> NewResetPassWordActivity -> NewPersonalInformationActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SignUpTest {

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
    public void signUpBySmsCodeThenPasswordNicknameAndAvatar() throws Exception {
        DevicePhotos.add(2);
        Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        ((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        settle(2);
        tab.findViewById(R.id.ll_user).performClick();
        Activity login = follow(tab);
        type(login, R.id.telEdit, "13800002222");
        login.findViewById(R.id.vertifyView).performClick();
        settle(2);
        // The code request goes out with type 0.
        assertEquals("0", last(server, "/utils/getRegCode.do").params.get("type"));
        // A two-digit code is refused on the device with a toast, and the screen does not change.
        type(login, R.id.vertifyEdit, "12");
        login.findViewById(R.id.goButton).performClick();
        settle(5);
        assertEquals("The verification code has 4 digits", toast());
        type(login, R.id.vertifyEdit, "4321");
        login.findViewById(R.id.goButton).performClick();
        Activity password = follow(login);
        // A four-digit code is checked on the server, with the typed number sent as userName.
        assertEquals("{code=4321, userName=13800002222}", last(server, "/user/validateCode.do").params.toString());

        // "abc" is too short for the 6-20 letters-or-digits rule stated in the toast.
        type(password, R.id.vertifyEdit, "abc");
        password.findViewById(R.id.goButton).performClick();
        settle(5);
        assertEquals("密码格式不正确，请输入字母或数字，6-20位，区分大小写", toast());
        type(password, R.id.vertifyEdit, "abc123");
        password.findViewById(R.id.goButton).performClick();
        Activity profile = follow(password);
        // The password goes out as produced by the app's MD5 helper, not as typed.
        assertEquals("{loginType=1, password=" + MD5.getMD5("abc123") + ", type=1, userName=13800002222}",
                last(server, "/user/registered.do").params.toString());
        assertTrue(password.isFinishing());
        assertEquals(NewPersonalInformationActivity.class, profile.getClass());

        // The avatar is set by picking the first photo, answering the crop and waiting for the
        // upload toast.
        profile.findViewById(R.id.imgLayout).performClick();
        DevicePhotos.pick(profile, 0);
        DevicePhotos.answer(profile, "com.android.camera.action.CROP");
        settle(5);
        assertEquals("Photo updated", toast());
        // Choosing male is sent as sex 0 in the final request.
        profile.findViewById(R.id.maleLayout).performClick();
        type(profile, R.id.vertifyEdit, "Noodle fan");
        profile.findViewById(R.id.goButton).performClick();
        settle(3);
        // The final request carries the nickname, the sex, the account id and the uploaded image
        // URL.
        ApiStandIn.Request done = last(server, "/user/newregistered.do");
        assertEquals("Noodle fan", done.params.get("nickName"));
        assertEquals("0", done.params.get("sex"));
        assertEquals("1004", done.params.get("id"));
        assertTrue(done.params.get("image").startsWith("http://files.stand-in.example/production/images/"));
        assertTrue(profile.isFinishing());
        // Finishing the profile also finishes the login screen, so the app returns to the tab
        // showing the new name.
        assertTrue(login.isFinishing());
        assertEquals("New cook", text(tab, R.id.txt_name));
    }

    @Test
    public void aFailedAvatarUploadSaysSo() throws Exception {
        DevicePhotos.add(1);
        open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), NewPersonalInformationActivity.class));
        profile.findViewById(R.id.imgLayout).performClick();
        DevicePhotos.pick(profile, 0);
        server.stop(); // the network is gone when the photo goes up
        DevicePhotos.answer(profile, "com.android.camera.action.CROP");
        // Polls up to 20 settle rounds until any toast appears, since the failure arrives some
        // time after the crop is answered.
        for (int i = 0; i < 20 && toast() == null; i++) {
            settle(1);
        }
        assertEquals("Could not upload the photo", toast());
    }
}
