/*
 * Covers the photo campaign's entry form under Robolectric: posting an entry whose photos are
 * uploaded first, and posting a text reply to an existing entry. setUp starts a local API server,
 * fills TabActivity.myOAM with upload credentials read from the stored getAccess reply, and signs
 * a user in. tearDown undoes all three so no static state reaches later tests. Each test opens the
 * campaign, starts the form for a result, drives the form, then hands its result back to the
 * campaign and checks the reloaded list. POST is the full server path of the post endpoint, used
 * both to find recorded requests and to override the endpoint's next reply.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.OssAccessModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import api.ApiStandIn;

/** Posting a photo entry to the photo campaign (photos uploaded through OSS) and replying to an entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShowPicActivityTest {

    static final String POST = "/daydaycook/server/activity/addCommentPic.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        // what TabActivity keeps from the upload credentials reply at start
        String access = new String(Files.readAllBytes(new File("stubs/api/data/daydaycook/server/utils/getAccess.do.json").toPath()), "UTF-8");
        // The reply's data field is read as a string and parsed again, this time into
        // OssAccessModel, the type myOAM holds.
        TabActivity.myOAM = JSON.parseObject(JSON.parseObject(access).getString("data"), OssAccessModel.class);
        BrowseSteps.logIn();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        TabActivity.myOAM = null;
    }

    @Test
    public void anEntryWithAPhotoIsUploadedPostedAndShownFirst() throws Exception {
        // Two photos are put on the device for the picker to list.
        DevicePhotos.add(2);
        Activity campaign = ActiveDetailsShowPicActivityTest.openCampaign();
        BrowseSteps.click(campaign.findViewById(R.id.rl_add));
        // The form starts for a result. Its intent is kept so the form's result can be handed back
        // to the campaign at the end.
        ShadowActivity.IntentForResult join = shadowOf(campaign).getNextStartedActivityForResult();
        Activity form = AppStart.open(join.intent);

        BrowseSteps.click(form.findViewById(R.id.txv_send));
        // With empty text the send is refused with the prompt toast.
        assertEquals(form.getString(R.string.write_content_no_null_prompt), BrowseSteps.toast());

        ((EditText) form.findViewById(R.id.edt_content)).setText("My carrot soup.");
        // The counter shows typed length over the limit of 140: "My carrot soup." is 15
        // characters.
        assertEquals("15/140", ((TextView) form.findViewById(R.id.txv_length)).getText().toString());
        RecyclerView photos = (RecyclerView) form.findViewById(R.id.rv_photos);
        BrowseSteps.click(photos.getChildAt(0).findViewById(R.id.imgv_face));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = AppStart.open(pick.intent);
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // Both device photos are selected before confirming with doneView.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        BrowseSteps.click(picker.findViewById(R.id.doneView));
        // After the picker's result comes back, the strip holds three items.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppStart.settle(1);
        assertEquals(3, photos.getAdapter().getItemCount());

        BrowseSteps.click(form.findViewById(R.id.txv_send));
        AppStart.settle();
        List<String> uploaded = new ArrayList<>();
        for (ApiStandIn.Request request : server.requests()) {
            // Each photo is uploaded as its own PUT under /production/images/. The public address
            // is rebuilt from the host prefix plus the path, to compare with what the post sends.
            if (request.path.startsWith("/production/images/") && request.method.equals("PUT")) {
                uploaded.add("http://files.stand-in.example" + request.path);
            }
        }
        assertEquals(2, uploaded.size());
        Map<String, String> sent = AppStart.sent(server, POST).get(0).params;
        // imageUrl is a comma-joined list of the uploaded addresses. Comparing them as sets makes
        // the upload order irrelevant.
        assertEquals(new HashSet<>(uploaded), new HashSet<>(Arrays.asList(sent.get("imageUrl").split(","))));
        assertEquals("My carrot soup.", sent.get("content"));
        assertEquals("31", sent.get("activityId"));
        assertEquals("7", sent.get("uid"));
        // activityId and uid come from the open campaign and the signed-in user. An empty
        // commentId marks a new entry rather than a reply.
        assertEquals("", sent.get("commentId"));
        assertEquals("评论成功", BrowseSteps.toast());
        assertTrue(form.isFinishing());

        // Handing the form's result back makes the campaign reload, and the new entry appears in
        // row 1 with the user's nickname.
        shadowOf(campaign).receiveResult(join.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppStart.settle(1);
        assertTrue(ActiveDetailsShowPicActivityTest.texts(ActiveDetailsShowPicActivityTest.row(campaign, 1))
                .containsAll(Arrays.asList("Ann", "My carrot soup.")));
    }

    @Test
    public void aReplyToAnEntryNeedsTextAndJoinsTheEntrysReplies() {
        Activity campaign = ActiveDetailsShowPicActivityTest.openCampaign();
        // Row 2's reply icon opens the same form in reply mode: the title names the entry's author
        // and the photo strip is hidden.
        BrowseSteps.click(ActiveDetailsShowPicActivityTest.row(campaign, 2).findViewById(R.id.imgv_reply));
        ShadowActivity.IntentForResult reply = shadowOf(campaign).getNextStartedActivityForResult();
        Activity form = AppStart.open(reply.intent);
        assertEquals("回复:Sam", ((TextView) form.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(form.findViewById(R.id.rv_photos).isShown());

        BrowseSteps.click(form.findViewById(R.id.txv_send));
        assertEquals("回复内容不能为空", BrowseSteps.toast());
        // An empty reply is stopped before any request is sent.
        assertTrue(AppStart.sent(server, POST).isEmpty());

        // The next post reply is replaced with one whose parentId is 3102 and whose author is Ann,
        // so the campaign has a reply to attach to that entry.
        server.answerOnce(POST, "{\"code\":\"200\",\"data\":{\"id\":3111,\"content\":\"Lovely bowl.\",\"parentId\":3102,"
                + "\"user\":{\"id\":7,\"userName\":\"ann@example.com\",\"nickName\":\"Ann\"}}}");
        ((EditText) form.findViewById(R.id.edt_content)).setText("Lovely bowl.");
        BrowseSteps.click(form.findViewById(R.id.txv_send));
        Map<String, String> sent = AppStart.sent(server, POST).get(0).params;
        // A reply to the entry itself sends the entry's id as both commentId and parentId, with no
        // reply user and no images.
        assertEquals("3102", sent.get("commentId"));
        assertEquals("3102", sent.get("parentId"));
        assertEquals("", sent.get("replyUserId"));
        assertEquals("0", sent.get("isSys"));
        assertEquals("", sent.get("imageUrl"));
        assertEquals("回复成功", BrowseSteps.toast());

        shadowOf(campaign).receiveResult(reply.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppStart.settle(1);
        List<String> entry = ActiveDetailsShowPicActivityTest.texts(ActiveDetailsShowPicActivityTest.row(campaign, 2));
        // After the result, the entry's row lists the reply as the nickname, a full-width colon,
        // then the text.
        assertTrue(entry.toString(), entry.contains("Ann：Lovely bowl."));
    }
}
