/*
 * Walks the lesson challenge flow under Robolectric, in the app's own order. It starts with the
 * list opened from the windmill tips dialog, then a challenge's details and joining, then its step
 * cards, a step's recipe, and posting the result with photos or shares. Each screen is reached
 * with AppStart.follow on the one before it. The helpers noodleSteps and successPage build on
 * lessonList to land on later screens. Most checks compare the printed params of the last request
 * to an endpoint, fetched through lastRequest. tearDown clears the logged-in account and the
 * ShareSDK accounts a test may bind.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.widget.CheatsDialogWindMill;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LessonTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        // Share accounts bound by postAndShareToMomentsAndToWeibo are unbound here, so they do not
        // carry into later tests.
        ShareSDK.setAccount(WechatMoments.NAME, null, null, null);
        ShareSDK.setAccount(SinaWeibo.NAME, null, null, null);
    }

    /**
     * Scans every recorded request and overwrites found on each match, so the latest request whose
     * path ends with pathEnd wins. A null result means no such request was sent, which the
     * empty-post check relies on.
     */
    private String lastRequest(String pathEnd) {
        String found = null;
        for (ApiStandIn.Request r : server.requests()) {
            if (r.path.endsWith(pathEnd)) {
                found = r.params.toString();
            }
        }
        return found;
    }

    /** The challenge list, reached the only way the app offers: the windmill tips dialog's go button. */
    private Activity lessonList() {
        // A plain Activity is enough to host the dialog. The list is started from it, which is why
        // follow is called on host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheatsDialogWindMill tips = new CheatsDialogWindMill(host);
        tips.show();
        tips.findViewById(R.id.goButton).performClick();
        // The go button must dismiss the dialog before the list opens.
        assertTrue(!tips.isShowing());
        return AppStart.follow(host);
    }

    @Test
    public void joinAChallenge() throws Exception {
        Activity list = lessonList();
        assertEquals("{currentPage=1, pageSize=10}", lastRequest("lesson/list.do"));
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = Steps.row(lv, "Three egg dishes");
        // The click uses the row's own position, found from its view, so the test does not depend
        // on where the title sits in the list.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        Activity details = AppStart.follow(list);
        assertTrue(details instanceof LessonDetailsActivity_);
        assertEquals("{lessonId=401}", lastRequest("lesson/detail.do"));
        // Opening details loads both the lesson and its recommended posts, up to 100 from page 1.
        assertEquals("{currentPage=1, lessonId=401, pageSize=100}", lastRequest("lessonStepPost/recommendList.do"));
        RecyclerView posts = ((PullToRefreshRecyclerView) details.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        assertEquals("128", ((TextView) details.findViewById(R.id.joinTv)).getText().toString());
        assertEquals(details.getString(R.string.cjtz), ((TextView) details.findViewById(R.id.bottomTv)).getText().toString());

        // joining or liking needs a login
        details.findViewById(R.id.addLayout).performClick();
        // Without an account, the join tap starts NewLoginActivity instead of sending a request.
        AppStart.settle(1);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        Steps.logIn();
        View post = Steps.row(posts, "Low heat, lots of butter.");
        post.findViewById(R.id.likeTv).performClick();
        AppStart.settle();
        // After logging in, the same details screen accepts a like, and the request now carries
        // uid 1001.
        assertEquals("{lessonStepPostId=801, uid=1001}", lastRequest("lessonStepPost/like.do"));
        assertEquals("6", ((TextView) Steps.row(posts, "Low heat, lots of butter.").findViewById(R.id.likeTv)).getText().toString());

        // join: the server now counts the user in
        server.answerOnce("/daydaycook/server/lesson/detail.do", joined(0, 1));
        details.findViewById(R.id.addLayout).performClick();
        AppStart.settle();
        assertEquals("{lessonId=401, uid=1001}", lastRequest("lesson/participate.do"));
        assertEquals("参加挑战成功", AppStart.toast());
        // The welcome dialog is found by its WeChat layout, and its title names the challenge.
        Dialog welcome = Steps.dialogWith(R.id.wechatLayout);
        assertEquals("恭喜你加入Three egg dishes", ((TextView) welcome.findViewById(R.id.title)).getText().toString());
        welcome.findViewById(R.id.closeButton).performClick();
        // Closing the welcome dialog moves on to the steps screen and finishes the details screen.
        Activity steps = AppStart.follow(details);
        assertTrue(steps instanceof LessonStepActivity_);
        assertTrue(details.isFinishing());
        // The steps requests and action label are checked only after AppStart.show brings the
        // screen up.
        AppStart.show(steps);
        assertEquals("{lessonId=401, uid=1001}", lastRequest("lessonStep/list.do"));
        // With nothing done yet, the action label offers the first step.
        assertEquals("开始第1关挑战", ((TextView) steps.findViewById(R.id.actionTv)).getText().toString());
    }

    @Test
    public void doAStepAndPostTheResultWithAPhoto() throws Exception {
        // Two photos go into the device gallery, so the picker has something to choose.
        DevicePhotos.add(2);
        Activity steps = noodleSteps();
        assertTrue(steps instanceof LessonStepActivity_);
        assertEquals("{lessonId=402, uid=1001}", lastRequest("lessonStep/list.do"));
        // one step done: the second is next
        assertEquals("开始第2关挑战", ((TextView) steps.findViewById(R.id.actionTv)).getText().toString());
        // Posts for the current step, 4012, are asked for from page 0, unlike the details list,
        // which starts at page 1.
        assertEquals("{currentPage=0, lessonStepId=4012, pageSize=100, uid=1001}", lastRequest("lessonStepPost/list.do"));
        RecyclerView posts = ((PullToRefreshRecyclerView) steps.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        Steps.row(posts, "My first try, a bit dry.").findViewById(R.id.likeTv).performClick();
        AppStart.settle();
        assertEquals("{lessonStepPostId=811, uid=1001}", lastRequest("lessonStepPost/like.do"));
        assertEquals("2", ((TextView) Steps.row(posts, "My first try, a bit dry.").findViewById(R.id.likeTv)).getText().toString());
        // This post gets a disLike request instead of a like, so the server reply must mark it as
        // already liked.
        Steps.row(posts, "Took them off the heat early. Perfect.").findViewById(R.id.likeTv).performClick();
        AppStart.settle();
        assertEquals("{lessonStepPostId=812, uid=1001}", lastRequest("lessonStepPost/disLike.do"));

        // report a post
        Steps.row(posts, "My first try, a bit dry.").findViewById(R.id.rl_comment).performClick();
        AppStart.settle(1);
        // The comment tap opens a menu dialog. Its report entry then opens a second dialog listing
        // the reasons.
        Steps.dialogWith(R.id.txv_report).findViewById(R.id.txv_report).performClick();
        AppStart.settle(1);
        ListView reasons = Steps.dialogWith(R.id.lv_report).findViewById(R.id.lv_report);
        // The first reason's view is built from the adapter and clicked at position 0. The request
        // below sends that reason's code, spam, with the reported post's id 811.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        AppStart.settle();
        assertEquals("{code=spam, comment=, id=401, type=4, uid=1001, userId=811}", lastRequest("report/comment.do"));
        assertEquals(steps.getString(R.string.report_do_success), AppStart.toast());

        // the cards: a done step can be redone, a later one is locked (back up to them first)
        posts.scrollToPosition(0);
        AppStart.settle(1);
        // A done step's card turns the action into a redo of that step.
        card(steps, "挑战1").performClick();
        AppStart.settle();
        assertEquals("重做第1关挑战", ((TextView) steps.findViewById(R.id.actionTv)).getText().toString());
        // A later, locked step shows its label but makes the action layout unclickable.
        card(steps, "挑战3").performClick();
        AppStart.settle();
        assertEquals("开始第3关挑战", ((TextView) steps.findViewById(R.id.actionTv)).getText().toString());
        assertTrue(!steps.findViewById(R.id.actionLayout).isClickable());
        // Back to step 2, the current one, so the action below starts it.
        card(steps, "挑战2").performClick();
        AppStart.settle();

        // take up the challenge: the recipe, then done
        steps.findViewById(R.id.actionLayout).performClick();
        Activity recipe = AppStart.follow(steps);
        assertTrue(recipe instanceof LessonRecipesDetailsActivity_);
        // Taking up the challenge records it for step 4012. It then loads recipe 502 through the
        // detailsBytv call, sent with the account's username and password fields.
        assertEquals("{lessonStepId=4012, uid=1001}", lastRequest("lessonStep/challenge.do"));
        assertEquals("{id=502, password=5f933566e6a228758725650790720349, username=13800001111}", lastRequest("recipe/detailsBytv.do"));
        List<String> texts = Steps.texts(recipe.getWindow().getDecorView());
        // The recipe page shows the first of three cooking steps and a button to finish step 2.
        assertTrue(texts.toString(), texts.contains("烹饪步骤 1/3") && texts.contains("完成第2关挑战"));
        recipe.findViewById(R.id.completeLayout).performClick();
        // Completing leads to the success page, which asks for the finish count and the step's
        // user info.
        Activity success = AppStart.follow(recipe);
        assertTrue(success instanceof LessonSuccessActivity_);
        assertEquals("{uid=1001}", lastRequest("lessonStep/finishCount.do"));
        assertEquals("{lessonStepId=4012, uid=1001}", lastRequest("lessonStep/stepUserInfo.do"));
        assertEquals("已获得 1 枚风车  8枚风车叶＝1枚风车", ((TextView) success.findViewById(R.id.windmillSubTitle)).getText().toString());

        // nothing written, no photo: refused
        success.findViewById(R.id.sendButton).performClick();
        AppStart.settle(1);
        assertEquals("还没有填写任何内容哟~", AppStart.toast());
        // A null from lastRequest proves no commit was sent at all.
        assertEquals(null, lastRequest("lessonStepPost/commit.do"));

        // a photo from the gallery, cropped, uploaded
        success.findViewById(R.id.imageView1).performClick();
        // The first image slot opens the picker. Choosing the first photo sets the picker's
        // result, which is handed back to the success page by hand, because Robolectric does not
        // deliver results between activities on its own.
        Activity picker = AppStart.follow(success);
        GridView grid = picker.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppStart.settle(1);
        shadowOf(success).receiveResult(shadowOf(success).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // DevicePhotos.answer completes the crop that the page starts next, and settling gives the
        // upload time to finish.
        DevicePhotos.answer(success, "com.android.camera.action.CROP");
        AppStart.settle(5);

        // all steps done once this result is in
        server.answerOnce("/daydaycook/server/lesson/detail.do", joined(3, 2));
        ((EditText) success.findViewById(R.id.contentEditText)).setText("Pulled them thin this time.");
        success.findViewById(R.id.sendButton).performClick();
        AppStart.settle();
        ApiStandIn.Request post = Steps.last(server, "lessonStepPost/commit.do");
        assertEquals("Pulled them thin this time.", post.params.get("content"));
        assertEquals("4012", post.params.get("lessonStepId"));
        // The image URL points at the uploaded file, which shows the upload finished before the
        // commit.
        assertTrue(post.params.get("imageUrl"), post.params.get("imageUrl").startsWith("http://files.stand-in.example/production/images/"));
        assertEquals("发表动态成功", AppStart.toast());
        // Posting finishes both the success and recipe pages, then reloads lesson 402's details.
        assertTrue(success.isFinishing());
        assertTrue(recipe.isFinishing());
        assertEquals("{lessonId=402, uid=1001}", lastRequest("lesson/detail.do"));
        // The completion dialog is found by its start button. Tapping that button finishes the
        // steps screen too.
        Dialog done = Steps.dialogWith(R.id.startButton);
        assertEquals("Three egg dishes", ((TextView) done.findViewById(R.id.titleTv)).getText().toString());
        done.findViewById(R.id.startButton).performClick();
        AppStart.settle(1);
        assertTrue(steps.isFinishing());
    }

    @Test
    public void postAndShareToMomentsAndToWeibo() throws Exception {
        // Accounts are bound for both platforms before the page opens, and tearDown unbinds them.
        ShareSDK.setAccount(WechatMoments.NAME, "wx-1", "Sample cook", null);
        ShareSDK.setAccount(SinaWeibo.NAME, "wb-1", "Sample cook", null);
        Activity success = successPage();
        // The page's intent is kept so a fresh success page can be opened for the second platform
        // after the first one finishes.
        Intent page = success.getIntent();
        // For each platform the test selects it, writes a text and sends. The share toast must
        // show and the page must finish.
        for (int platform : new int[]{R.id.momentsButton, R.id.sinaButton}) {
            success.findViewById(platform).performClick();
            ((EditText) success.findViewById(R.id.contentEditText)).setText("Pulled them thin this time.");
            success.findViewById(R.id.sendButton).performClick();
            AppStart.settle();
            assertEquals(success.getString(R.string.details_share_success), AppStart.toast());
            assertTrue(success.isFinishing());
            success = AppStart.open(page);
        }
    }

    @Test
    public void postPhotosFromTheCameraAndFromSystemPhotos() throws Exception {
        List<String> photos = DevicePhotos.add(1);
        // ScanningPhotos is registered under the media store authority, so the file handed to the
        // camera gets scanned as it would be on a device.
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(ScanningPhotos.class).create(media);
        Activity success = successPage();
        // the picker's take-a-photo choice: the camera writes the photo
        success.findViewById(R.id.imageView1).performClick();
        AppStart.settle(1);
        // The picker's result is fed back by hand with result code 10001 for the take-a-photo
        // choice. The system-photos choice below uses 10002, with the chosen file as data.
        shadowOf(success).receiveResult(shadowOf(success).getNextStartedActivityForResult().intent, 10001, new Intent());
        // The camera intent is answered next, and its photo is written through the media store.
        DevicePhotos.answer(success, MediaStore.ACTION_IMAGE_CAPTURE);
        AppStart.settle(5);
        // the picker's system-photos choice: the photo is cropped
        success.findViewById(R.id.imageView2).performClick();
        AppStart.settle(1);
        shadowOf(success).receiveResult(shadowOf(success).getNextStartedActivityForResult().intent, 10002,
                new Intent().setData(Uri.fromFile(new File(photos.get(0)))));
        DevicePhotos.answer(success, "com.android.camera.action.CROP");
        AppStart.settle(5);
        success.findViewById(R.id.sendButton).performClick();
        AppStart.settle();
        String imageUrl = Steps.last(server, "lessonStepPost/commit.do").params.get("imageUrl");
        // Both photos end up in one commit, joined by a comma in imageUrl.
        assertEquals(imageUrl, 2, imageUrl.split(",").length);
        assertEquals("发表动态成功", AppStart.toast());
    }

    @Test
    public void aFailedPhotoUploadSaysSo() throws Exception {
        DevicePhotos.add(1);
        Activity success = successPage();
        success.findViewById(R.id.imageView1).performClick();
        DevicePhotos.pick(success, 0);
        server.stop(); // the network is gone when the photo goes up
        DevicePhotos.answer(success, "com.android.camera.action.CROP");
        // Polls up to 20 settle rounds for the failure toast, since the failure is reported some
        // time after the crop is answered.
        for (int i = 0; i < 20 && !"Could not upload the photo".equals(AppStart.toast()); i++) {
            AppStart.settle(1);
        }
        assertEquals("Could not upload the photo", AppStart.toast());
        // The latest dialog must be dismissed once the failure is reported.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The device's gallery, whose media store also scans the file the app hands the camera, as a device's does. */
    public static class ScanningPhotos extends DevicePhotos {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /** The steps of "Noodles by hand", opened after the app's start, where the tab screen fetches the photo upload keys. */
    private Activity noodleSteps() throws Exception {
        AppStart.open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class));
        // With the user logged in, picking this challenge opens LessonStepActivity_ directly, as
        // doAStepAndPostTheResultWithAPhoto asserts.
        Steps.logIn();
        Activity list = lessonList();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = Steps.row(lv, "Noodles by hand");
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        return AppStart.follow(list);
    }

    /** The success page after completing step 2 of "Noodles by hand". */
    private Activity successPage() throws Exception {
        Activity steps = noodleSteps();
        // No card is picked, so the current step, 2, is the one taken up before completing it.
        steps.findViewById(R.id.actionLayout).performClick();
        Activity recipe = AppStart.follow(steps);
        recipe.findViewById(R.id.completeLayout).performClick();
        Activity success = AppStart.follow(recipe);
        assertTrue(success instanceof LessonSuccessActivity_);
        return success;
    }

    /** The step card whose label reads so. */
    private static View card(Activity steps, String label) {
        // Only the pager's attached children are searched, so the card must be within its loaded
        // range. A missing label throws with its name instead of returning null.
        ViewPager pager = steps.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (Steps.texts(card).contains(label)) {
                return card.findViewById(R.id.layout);
            }
        }
        throw new AssertionError("no card " + label);
    }

    /** The challenge's details once the user has joined, at a step, with a status (1 joined, 2 done). */
    private static String joined(int currentStep, int status) throws Exception {
        // Reads the detail reply from a path relative to the working directory and inserts a
        // userInfo object after the isVideoMultiple field. For example, joined(0, 1) gives status
        // 1 at step 0. The replace needs that exact text, spacing included; without it the reply
        // comes back unchanged.
        String detail = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/api/data/daydaycook/server/lesson/detail.do.json")), java.nio.charset.StandardCharsets.UTF_8);
        return detail.replace("\"isVideoMultiple\": false,", "\"isVideoMultiple\": false, \"userInfo\": {\"userId\": 1001, \"nickName\": \"Sample cook\", "
                + "\"avatarImageUrl\": \"http://img.stand-in.example/avatars/sample-cook.png\", \"status\": " + status + ", \"currentStep\": " + currentStep + "},");
    }
}
