/*
 * Robolectric tests drive the me tab of TabActivity_ against the ApiStandIn server from
 * startServer. They check which screen each entry opens when logged out and when logged in, and
 * the counters and badges shown after login. They also cover the avatar from the camera and from
 * the gallery, nickname and profile edits with their toasts and requests, a failed upload, and
 * logging out. Login state lives in the static Global.currentAccountModel, so every test sets it
 * itself and tearDown clears it.
 */
package com.almelix.daydaycook.fragment;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.AddressListActivity;
import com.almelix.daydaycook.activity.CartActivity_;
import com.almelix.daydaycook.activity.DevicePhotos;
import com.almelix.daydaycook.activity.FavActivity;
import com.almelix.daydaycook.activity.FooterActivity;
import com.almelix.daydaycook.activity.ImageChoiceActivity_;
import com.almelix.daydaycook.activity.MessageActivity;
import com.almelix.daydaycook.activity.ModifyNickNameActivity_;
import com.almelix.daydaycook.activity.NewFeedBackActivity;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.OrderListActivity_;
import com.almelix.daydaycook.activity.QAListActivity;
import com.almelix.daydaycook.activity.SetActivity_;
import com.almelix.daydaycook.activity.SignH5Activity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.activity.UserAttentionActivity;
import com.almelix.daydaycook.activity.UserCourseListActivity;
import com.almelix.daydaycook.activity.UserInfoActivity;
import com.almelix.daydaycook.activity.WelfareActivity;
import com.almelix.daydaycook.activity.WindMillH5Activity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.ui.BadgeView;
import com.almelix.daydaycook.ui.FragmentTabHost;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import api.ApiStandIn;

/** The me tab: its entries logged out and in, the avatar, the profile, the nickname, logging out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class UserFragmentTest {

    /**
     * Replaced in each setUp, so every test starts with a new server and no recorded requests.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // currentAccountModel is static and outlives the activities, so a login left here would
        // carry into the next test's logged-out checks.
        Global.currentAccountModel = null;
    }

    /**
     * Opens TabActivity_ and switches its tab host to the me tab.
     */
    private static Activity meTab() {
        Activity tab = open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        ((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        settle(2);
        return tab;
    }

    /** Taps a view and returns the screen the app started. */
    private static Class<?> tap(Activity tab, int id) throws Exception {
        // The view is clicked directly, so the id must exist in the tab's current layout or
        // findViewById returns null.
        tab.findViewById(id).performClick();
        settle(1);
        // Robolectric hands out started intents one at a time in start order, so each tap reads
        // only the screen its own click opened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null means the click started nothing. The intent must name an explicit component, or
        // getComponent returns null before the class lookup.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void entriesAskForLoginThenOpenTheirScreens() throws Exception {
        Activity tab = meTab();
        assertEquals("Log in / Sign up", text(tab, R.id.txt_name));
        assertEquals("0", text(tab, R.id.bonusNum));
        // Every one of these entries needs an account, so each tap while logged out must land on
        // NewLoginActivity.
        for (int id : new int[]{R.id.messagebutton, R.id.attentionLayout, R.id.bonusexchangeLayout, R.id.mycollection,
                R.id.myfootprint, R.id.mycoupon, R.id.myorder, R.id.address, R.id.shoppingcart, R.id.mycourse,
                R.id.ll_user, R.id.txt_name, R.id.iconImageView}) {
            assertEquals(NewLoginActivity.class, tap(tab, id));
        }
        // Settings, FAQ and feedback open without an account.
        assertEquals(SetActivity_.class, tap(tab, R.id.settingbutton));
        assertEquals(QAListActivity.class, tap(tab, R.id.myfaqs));
        assertEquals(NewFeedBackActivity.class, tap(tab, R.id.myfeedback));

        // The tab is already showing, so these checks need it to refresh its name, bonus and
        // follow counts after login.
        logIn();
        assertEquals("Sample cook", text(tab, R.id.txt_name));
        assertEquals("120", text(tab, R.id.bonusNum));
        assertEquals("5", text(tab, R.id.attentionNum));
        // The message check goes out with the uid of the logged-in account, 1001.
        assertEquals("1001", last(server, "/notify/hasMessage.do").params.get("uid"));
        // The spaces around the count are part of the text BadgeView returns.
        assertEquals(" 4 ", badge(tab, R.id.messagebutton));
        assertEquals(MessageActivity.class, tap(tab, R.id.messagebutton));
        assertEquals(UserAttentionActivity.class, tap(tab, R.id.attentionLayout));
        assertEquals(WindMillH5Activity.class, tap(tab, R.id.bonusexchangeLayout));
        assertEquals(FavActivity.class, tap(tab, R.id.mycollection));
        assertEquals(FooterActivity.class, tap(tab, R.id.myfootprint));
        assertEquals(WelfareActivity.class, tap(tab, R.id.mycoupon));
        assertEquals(OrderListActivity_.class, tap(tab, R.id.myorder));
        assertEquals(AddressListActivity.class, tap(tab, R.id.address));
        assertEquals(CartActivity_.class, tap(tab, R.id.shoppingcart));
        assertEquals(UserCourseListActivity.class, tap(tab, R.id.mycourse));
        assertEquals(SignH5Activity_.class, tap(tab, R.id.mysign));
        assertEquals(UserInfoActivity.class, tap(tab, R.id.ll_user));
        assertEquals(ModifyNickNameActivity_.class, tap(tab, R.id.txt_name));
        assertEquals(ImageChoiceActivity_.class, tap(tab, R.id.iconImageView));
    }

    @Test
    public void avatarFromTheCameraThenNicknameThenLogOut() throws Exception {
        // Logging in before the tab opens means the first layout already shows the account.
        logIn();
        Activity tab = meTab();
        assertEquals(" 2 ", badge(tab, R.id.targetView));
        tab.findViewById(R.id.iconImageView).performClick();
        Activity picker = follow(tab);
        picker.findViewById(R.id.cameraView).performClick();
        settle(1);
        // The capture result goes back to the picker, which hands it on to the tab, and only then
        // does the tab get its crop result. That order mirrors the chain of started screens.
        DevicePhotos.answer(picker, MediaStore.ACTION_IMAGE_CAPTURE);
        deliver(tab, picker);
        DevicePhotos.answer(tab, "com.android.camera.action.CROP");
        settle(3);
        // The uploaded file is named after the account id: 1001 plus ".png".
        assertEquals("1001.png", last(server, "/utils/upload.do").params.get("file"));
        // The URL from the upload reply is sent back in the profile update and also stored on the
        // current account.
        ApiStandIn.Request update = last(server, "/user/upduser.do");
        assertEquals("http://img.stand-in.example/uploads/picture-1.png", update.params.get("image"));
        assertEquals("13800001111", update.params.get("username"));
        assertEquals("http://img.stand-in.example/uploads/picture-1.png", Global.currentAccountModel.image);
        assertEquals("profile_head", last(server, "/score/gainScore.do").params.get("scoreCode"));

        tab.findViewById(R.id.txt_name).performClick();
        Activity nickname = follow(tab);
        // Two spaces must be refused with the nickname-length toast.
        type(nickname, R.id.txt_name, "  ");
        nickname.findViewById(R.id.txt_submit).performClick();
        settle(1);
        assertEquals("昵称需要有4-30个字", toast());
        type(nickname, R.id.txt_name, "Chef Lee");
        // The next upduser reply carries "ChefLee". The request is also expected to send "Chef
        // Lee" with its space removed, and the stored nickname comes from this reply.
        server.answerOnce("/daydaycook/server/user/upduser.do", "{\"code\":\"200\",\"data\":{\"id\":1001,\"nickName\":\"ChefLee\"}}");
        nickname.findViewById(R.id.txt_submit).performClick();
        settle(3);
        assertEquals("ChefLee", last(server, "/user/upduser.do").params.get("nickName"));
        assertTrue(nickname.isFinishing());
        assertEquals("修改成功", toast());
        assertEquals("ChefLee", Global.currentAccountModel.nickName);

        tab.findViewById(R.id.settingbutton).performClick();
        Activity settings = follow(tab);
        settings.findViewById(R.id.signoutButton).performClick();
        settle(2);
        // Signing out reports the account's username before the local account is cleared.
        assertEquals("13800001111", last(server, "/mobileMark/xgToken.do").params.get("username"));
        assertEquals(null, Global.currentAccountModel);
        // The saved userInfo entry is emptied rather than left in place, so a later start finds no
        // account.
        assertEquals("", Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "userInfo"));
        assertEquals("Log in / Sign up", text(tab, R.id.txt_name));
    }

    @Test
    public void editProfileWithAPhotoFromTheGallery() throws Exception {
        // Three photos are placed on the device so the gallery pick has something to choose from.
        DevicePhotos.add(3);
        logIn();
        Activity tab = meTab();
        tab.findViewById(R.id.ll_user).performClick();
        Activity profile = follow(tab);
        assertEquals("Sample cook", text(profile, R.id.edt_nickname));
        // The sample account opens with rbt_gril checked, so the switch to rbt_boy below is a real
        // change.
        assertEquals(R.id.rbt_gril, ((RadioGroup) profile.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());

        profile.findViewById(R.id.rl_icon).performClick();
        DevicePhotos.pick(profile, 2);
        DevicePhotos.answer(profile, "com.android.camera.action.CROP");
        settle(3);
        assertEquals("1001.png", last(server, "/utils/upload.do").params.get("file"));
        assertEquals("Photo uploaded", toast());

        // One character is under the 2 to 10 rule of this screen, so saving must stop with a toast
        // and send nothing.
        type(profile, R.id.edt_nickname, "A");
        profile.findViewById(R.id.txv_save).performClick();
        settle(1);
        assertEquals("The nickname needs 2 to 10 characters", toast());
        // The space is expected to be dropped, so the request checked below carries "Dumpling".
        type(profile, R.id.edt_nickname, "Dump ling");
        profile.findViewById(R.id.rbt_boy).performClick();
        server.answerOnce("/daydaycook/server/user/upduser.do", "{\"code\":\"200\",\"data\":{\"id\":1001,\"nickName\":\"Dumpling\",\"sex\":\"0\",\"image\":\"http://img.stand-in.example/uploads/picture-1.png\"}}");
        profile.findViewById(R.id.txv_save).performClick();
        settle(3);
        ApiStandIn.Request update = last(server, "/user/upduser.do");
        assertEquals("Dumpling", update.params.get("nickName"));
        // Choosing rbt_boy is sent as sex "0".
        assertEquals("0", update.params.get("sex"));
        // The image uploaded earlier on this screen is included in the same save.
        assertEquals("http://img.stand-in.example/uploads/picture-1.png", update.params.get("image"));
        assertEquals("Profile saved", toast());
        assertTrue(profile.isFinishing());
        // The tab behind the profile shows the new name once the save finishes.
        assertEquals("Dumpling", text(tab, R.id.txt_name));
    }

    @Test
    public void aFailedAvatarUploadSaysSo() throws Exception {
        DevicePhotos.add(1);
        logIn();
        Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        profile.findViewById(R.id.rl_icon).performClick();
        // Only one photo exists, so the pick uses position 0.
        DevicePhotos.pick(profile, 0);
        server.stop(); // the network is gone when the photo goes up
        DevicePhotos.answer(profile, "com.android.camera.action.CROP");
        settle(3);
        // The failed upload is reported with this toast.
        assertEquals("Could not upload the photo", toast());
    }

    @Test
    public void aBirthdayOrIncomePickedForAnAccountWithoutOneAsksBeforeBack() throws Exception {
        // This account has no birthday or income, so choosing either counts as a change.
        logInAs("{\"id\":1001,\"userName\":\"13800001111\",\"nickName\":\"Sample cook\"}");
        // Set on the shared check model before any profile screen opens, since each pass of the
        // loop opens a new one.
        Utils.getCheckModel().mainland = 0;
        for (int row : new int[]{R.id.txv_birthday, R.id.txv_income}) {
            Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
            profile.findViewById(row).performClick();
            // Confirms the picker dialog the row just opened, which fills in a value.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(1);
            profile.findViewById(R.id.txv_back).performClick();
            settle(1);
            // With the new value unsaved, back must leave the screen open.
            assertFalse(profile.isFinishing());
        }
    }

    /** The text of the badge the tab put on a view, or null when it is hidden. */
    private static String badge(Activity tab, int id) {
        // The badge is looked up beside the view, inside the view's parent.
        ViewGroup frame = (ViewGroup) tab.findViewById(id).getParent();
        // The badge is taken to be the parent's last child. With a button and its badge as the
        // only two children, that is index 1.
        View badge = frame.getChildAt(frame.getChildCount() - 1);
        // Any other last child, or a badge that is not shown, yields null.
        return badge instanceof BadgeView && badge.isShown() ? ((BadgeView) badge).getText().toString() : null;
    }
}
