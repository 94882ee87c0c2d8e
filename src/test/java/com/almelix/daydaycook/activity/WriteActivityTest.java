/*
 * Exercises the comment-writing screen opened from recipe 101's detail page: plain comments,
 * replies, empty or refused text, and photo attachments. Each test runs against a fresh local API
 * server with a test user logged in, and tearDown logs out and clears the static upload
 * credentials and OSS client on TabActivity. Photo tests either let uploads go to the local server
 * (useUploadAccess alone) or swap the OSS client for a proxy that parks each call in a queue, so
 * the test decides when and how each upload ends through end. send then types text, taps send and
 * returns the imgpaths parameter of the last addComment request, where the upload URLs are joined
 * by commas in slot order.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.nextStarted;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.activity.DetailsRecipeActivityTest.openRecipe;
import static com.almelix.daydaycook.activity.DetailsRecipeActivityTest.row;
import static com.almelix.daydaycook.activity.DetailsRecipeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.OssAccessModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WriteActivityTest {

    /**
     * Path of the comment request; lastAdd searches for it and answerOnce overrides its reply.
     */
    private static final String ADD = "/daydaycook/server/comment/addComment.do";

    private ApiStandIn server;
    /**
     * The proxy client fills this queue from whatever thread the screen calls it on, and
     * nextUpload drains it on the test thread, so it has to be a blocking, thread-safe queue.
     */
    private final BlockingQueue<Object[]> uploads = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        TestUser.logIn();
    }

    @After
    public void tearDown() throws Exception {
        TestUser.logOut();
        // The static credentials and client set by useUploadAccess and holdUploads would otherwise
        // leak into later tests.
        TabActivity.myOAM = null;
        setOss(null);
        server.stop();
    }

    private static void setOss(OSS oss) throws Exception {
        // oss is a private static field, so it is replaced by reflection; the null target object
        // works only because the field is static.
        Field field = TabActivity.class.getDeclaredField("oss");
        field.setAccessible(true);
        field.set(null, oss);
    }

    /** What TabActivity keeps from the upload credentials reply at start. */
    private static void useUploadAccess() throws Exception {
        // Reads the same reply file that getAccess.do answers with and keeps its data object as
        // the OssAccessModel, whose domain url() puts in front of object keys.
        String access = new String(Files.readAllBytes(new File("stubs/api/data/daydaycook/server/utils/getAccess.do.json").toPath()), "UTF-8");
        TabActivity.myOAM = JSON.parseObject(JSON.parseObject(access).getString("data"), OssAccessModel.class);
    }

    /** Each upload the screen starts waits in uploads (request, callback) until the test ends it. */
    private void holdUploads() throws Exception {
        useUploadAccess();
        // Every OSS method call is recorded with its arguments and returns null, so nothing is
        // sent; end then treats the first argument as the PutObjectRequest and the second as the
        // completion callback.
        setOss((OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class<?>[]{OSS.class}, (proxy, method, args) -> {
            uploads.add(args);
            return null;
        }));
    }

    private Object[] nextUpload() throws Exception {
        // Waits up to 20 seconds because the screen may start the upload off the main thread; a
        // null result means no upload began, and the assertion fails with its message.
        Object[] upload = uploads.poll(20, TimeUnit.SECONDS);
        assertTrue("an upload starts", upload != null);
        return upload;
    }

    /** The upload ends, as the SDK ends it: on its own thread. */
    @SuppressWarnings("unchecked")
    private static void end(Object[] upload, boolean ok) throws Exception {
        PutObjectRequest request = (PutObjectRequest) upload[0];
        OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback = (OSSCompletedCallback<PutObjectRequest, PutObjectResult>) upload[1];
        // The callback runs on a new thread, as the SDK's does, so the test exercises how the
        // screen moves its handling back to the UI.
        FutureTask<Void> task = new FutureTask<>(() -> {
            if (ok) {
                callback.onSuccess(request, null);
            } else {
                callback.onFailure(request, new ClientException("network is down"), null);
            }
            return null;
        });
        new Thread(task).start();
        // get blocks until the callback has finished and rethrows any exception it raised; settle
        // then runs whatever the callback posted to the main looper.
        task.get();
        settle(1);
    }

    private static String url(Object[] upload) {
        // The URL the screen should record for an upload is the credentials' domain followed by
        // the request's object key.
        return TabActivity.myOAM.domain + ((PutObjectRequest) upload[0]).getObjectKey();
    }

    /**
     * Reaches the writing screen the way a user does: opens recipe 101, taps its comment button
     * and opens the activity that the tap started.
     */
    private static Activity openWrite() {
        Activity recipe = openRecipe(101);
        recipe.findViewById(R.id.comment).performClick();
        settle(1);
        return open(nextStarted());
    }

    /**
     * Taps a photo slot, opens the picker the screen started for a result, chooses grid position
     * 1, returns the picker's result to the screen, and then answers the crop request through
     * DevicePhotos, which leaves a cropped photo in the slot and starts its upload.
     */
    private static void pickPhoto(Activity write, int slot) throws Exception {
        write.findViewById(slot).performClick();
        settle(1);
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        Activity picker = open(pick.intent);
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle(1);
        shadowOf(write).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        DevicePhotos.answer(write, "com.android.camera.action.CROP");
        settle(1);
    }

    private String send(Activity write) {
        ((EditText) write.findViewById(R.id.contentEditText)).setText("With photos.");
        write.findViewById(R.id.sendButton).performClick();
        settle();
        return lastAdd().params.get("imgpaths");
    }

    /**
     * Scans every recorded request and keeps the last match, so a test that sends more than once
     * sees its latest send; it returns null when nothing was sent, which the empty-text test
     * checks.
     */
    private ApiStandIn.Request lastAdd() {
        ApiStandIn.Request found = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.equals(ADD)) {
                found = request;
            }
        }
        return found;
    }

    /**
     * Builds an addComment success reply with the given id and content and a fixed user whose
     * nickname, Tester, shows in the reply row.
     */
    private static String added(int id, String content) {
        return "{\"code\":\"200\",\"data\":{\"id\":" + id + ",\"content\":\"" + content
                + "\",\"user\":{\"id\":7100,\"userName\":\"13800000000\",\"nickName\":\"Tester\"}}}";
    }

    @Test
    public void writesCommentOnRecipe() {
        Activity recipe = openRecipe(101);
        recipe.findViewById(R.id.comment).performClick();
        settle(1);
        Intent intent = nextStarted();
        assertEquals(WriteActivity_.class.getName(), intent.getComponent().getClassName());
        Activity write = open(intent);
        assertTrue(write.findViewById(R.id.linear_img).isShown());

        ((EditText) write.findViewById(R.id.contentEditText)).setText("Added a pinch of pepper.");
        server.answerOnce(ADD, added(9101, "Added a pinch of pepper."));
        write.findViewById(R.id.sendButton).performClick();
        settle();

        ApiStandIn.Request request = lastAdd();
        assertEquals("Added a pinch of pepper.", request.params.get("content"));
        assertEquals("101", request.params.get("recipeId"));
        // With no photo picked, imgpaths is still sent, as an empty string.
        assertEquals("", request.params.get("imgpaths"));
        assertEquals("13800000000", request.params.get("username"));
        assertEquals(write.getString(R.string.write_eval_success), AppStart.toast());
        assertTrue(write.isFinishing());
        // The new comment shows in row 1 of the recipe page without a reload.
        assertTrue(shown(row(recipe, 1)).contains("Added a pinch of pepper."));

        // Passing the write screen's result back to the recipe sets the favicon's tag to true.
        shadowOf(recipe).receiveResult(intent, shadowOf(write).getResultCode(), null);
        settle(1);
        assertEquals(true, recipe.findViewById(R.id.favicon).getTag());
    }

    @Test
    public void repliesToComment() {
        Activity recipe = openRecipe(101);
        // The reply button on row 1 opens the screen as a reply to that comment: the title names
        // the author, Amy, and the photo row is gone.
        row(recipe, 1).findViewById(R.id.imgv_reply).performClick();
        settle(1);
        Activity write = open(nextStarted());
        assertEquals(write.getString(R.string.evallist_reply) + "Amy", ((TextView) write.findViewById(R.id.mTitle)).getText().toString());
        assertEquals(View.GONE, write.findViewById(R.id.linear_img).getVisibility());

        ((EditText) write.findViewById(R.id.contentEditText)).setText("Two tomatoes were enough.");
        server.answerOnce(ADD, added(9102, "Two tomatoes were enough."));
        write.findViewById(R.id.sendButton).performClick();
        settle();

        ApiStandIn.Request request = lastAdd();
        // parentId is the id of the comment being replied to, 9001, and recipeId still goes with
        // it.
        assertEquals("9001", request.params.get("parentId"));
        assertEquals("101", request.params.get("recipeId"));
        assertEquals(write.getString(R.string.write_reply_success), AppStart.toast());
        assertTrue(write.isFinishing());
        // The reply shows in row 1 as the nickname, a full-width colon and the text; the message
        // prints the row's texts if the check fails.
        assertTrue(shown(row(recipe, 1)).toString(), shown(row(recipe, 1)).contains("Tester：Two tomatoes were enough."));
    }

    @Test
    public void emptyTextAndRefusedCommentKeepTheScreen() {
        Activity recipe = openRecipe(101);
        recipe.findViewById(R.id.comment).performClick();
        settle(1);
        Activity write = open(nextStarted());

        ((EditText) write.findViewById(R.id.contentEditText)).setText("   ");
        write.findViewById(R.id.sendButton).performClick();
        settle(1);
        assertEquals(write.getString(R.string.write_content_no_null_prompt), AppStart.toast());
        assertEquals(null, lastAdd());
        assertTrue(write.findViewById(R.id.sendButton).isEnabled());

        ((EditText) write.findViewById(R.id.contentEditText)).setText("Nice.");
        // A 401 reply still means the request was sent, but comment_tips_1 is shown and the screen
        // stays open.
        server.answerOnce(ADD, "{\"code\":\"401\",\"msg\":\"please log in\"}");
        write.findViewById(R.id.sendButton).performClick();
        settle();
        assertEquals("Nice.", lastAdd().params.get("content"));
        assertEquals(write.getString(R.string.comment_tips_1), AppStart.toast());
        assertFalse(write.isFinishing());
    }

    @Test
    public void commentWithPhotoUploadsItThroughOss() throws Exception {
        // Only the credentials are set and the client is not replaced, so the upload reaches the
        // local server as a PUT under /production/images/.
        useUploadAccess();
        DevicePhotos.add(2);
        Activity write = openWrite();
        pickPhoto(write, R.id.layoutimage1);
        settle();

        assertEquals(View.VISIBLE, write.findViewById(R.id.del_img1).getVisibility());
        ApiStandIn.Request upload = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.startsWith("/production/images/")) {
                upload = request;
            }
        }
        assertEquals("PUT", upload.method);
        ((EditText) write.findViewById(R.id.contentEditText)).setText("With a photo.");
        write.findViewById(R.id.sendButton).performClick();
        settle();
        // imgpaths is the file host followed by the PUT's path, which shows the screen records the
        // URL of the object it uploaded.
        assertEquals("http://files.stand-in.example" + upload.path, lastAdd().params.get("imgpaths"));
    }

    @Test
    public void photoDeletedWhileUploadingIsLeftOut() throws Exception {
        holdUploads();
        DevicePhotos.add(2);
        Activity write = openWrite();
        pickPhoto(write, R.id.layoutimage1);
        // The photo is deleted while its upload is held and the upload then fails; the emptied
        // slot must show no retry icon.
        write.findViewById(R.id.del_img1).performClick();
        end(nextUpload(), false);
        assertEquals(View.GONE, write.findViewById(R.id.imgv_reupload1).getVisibility());

        // A photo is picked and deleted while its upload is held, and a new one is picked into the
        // same slot; ending the old upload first must not put its URL in place of the kept one.
        pickPhoto(write, R.id.layoutimage1);
        Object[] deleted = nextUpload();
        write.findViewById(R.id.del_img1).performClick();
        pickPhoto(write, R.id.layoutimage1);
        Object[] kept = nextUpload();
        end(deleted, true);
        end(kept, true);
        assertEquals(url(kept), send(write));
    }

    @Test
    public void eachPhotoKeepsItsOwnUploadUrl() throws Exception {
        holdUploads();
        DevicePhotos.add(2);
        Activity write = openWrite();
        pickPhoto(write, R.id.layoutimage1);
        pickPhoto(write, R.id.layoutimage2);
        Object[] first = nextUpload();
        Object[] second = nextUpload();
        end(first, true);
        end(second, true);
        // The uploads end in pick order, and imgpaths lists slot 1's URL, then a comma, then slot
        // 2's.
        assertEquals(url(first) + "," + url(second), send(write));
    }

    @Test
    public void retryUploadsTheSlotsOwnPhoto() throws Exception {
        holdUploads();
        DevicePhotos.add(2);
        Activity write = openWrite();
        pickPhoto(write, R.id.layoutimage1);
        Object[] first = nextUpload();
        end(first, false);
        pickPhoto(write, R.id.layoutimage2);
        Object[] second = nextUpload();
        end(second, true);

        // Retrying slot 1 must upload slot 1's file again, not the last photo picked, and the new
        // URL keeps slot 1's place before slot 2.
        write.findViewById(R.id.imgv_reupload1).performClick();
        settle(1);
        Object[] retry = nextUpload();
        assertEquals(((PutObjectRequest) first[0]).getUploadFilePath(), ((PutObjectRequest) retry[0]).getUploadFilePath());
        end(retry, true);
        assertEquals(url(retry) + "," + url(second), send(write));
    }

    @Test
    public void photosFromTheCameraAndFromTheChooserGoUp() throws Exception {
        useUploadAccess();
        DevicePhotos.add(1);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // A provider registered under MediaStore's authority, so the screen's media inserts and
        // queries for the camera photo reach LessonTest.ScanningPhotos.
        Robolectric.buildContentProvider(LessonTest.ScanningPhotos.class).create(media);
        Activity write = openWrite();
        // the picker's take-a-photo choice: the camera writes the photo
        write.findViewById(R.id.layoutimage1).performClick();
        settle(1);
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, 10001, new Intent());
        DevicePhotos.answer(write, MediaStore.ACTION_IMAGE_CAPTURE);
        settle();
        // the picker's gallery choice: a photo of the chooser, cropped
        write.findViewById(R.id.layoutimage2).performClick();
        settle(1);
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, 10002, new Intent());
        DevicePhotos.pick(write, 0);
        DevicePhotos.answer(write, "com.android.camera.action.CROP");
        settle();
        String imgpaths = send(write);
        // Both photos went up, so imgpaths holds two comma-separated URLs; the message shows the
        // actual value if the check fails.
        assertEquals(imgpaths, 2, imgpaths.split(",").length);
    }
}
