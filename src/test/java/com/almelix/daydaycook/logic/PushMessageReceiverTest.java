/*
 * Sends XG push-message broadcasts with different custom content and reads the notification that
 * NotifyMgr posts, checking its title, the activity its content intent starts and that intent's
 * extras. The table pairs each custom-content JSON with the expected activity and extras string.
 * Each row expects exactly one notification, so NotifyMgr.clearAllNotify runs before the test and
 * after every row. extras turns an intent's extras into a sorted string that can be compared.
 */
package com.almelix.daydaycook.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.EvalListActivity_;
import com.almelix.daydaycook.activity.MessageActivity;
import com.almelix.daydaycook.activity.OrderDetailsActivity_;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** XG push: a message's custom content names the screen its notification opens (NotifyMgr). */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    /**
     * The application the broadcasts are sent through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears notifications left from earlier, so the first row also sees only its own.
        NotifyMgr.clearAllNotify();
    }

    @Test
    public void eachCustomContentNotifiesItsScreen() {
        // Each row holds the custom content, the activity class and the sorted extras. Both
        // "recipe" and "repice" open recipe details, and both "repiceComment" and "recipeComment"
        // open the comment list. The course row is the only one with no notify extra.
        Object[][] table = {
                {"{\"recipe\":\"101\"}", DetailsRecipeActivity.class, "{ids=101, notify=1}"},
                {"{\"repice\":\"102\"}", DetailsRecipeActivity.class, "{ids=102, notify=1}"},
                {"{\"theme\":\"201\"}", DetailsThemeActivity.class, "{ids=201, notify=1}"},
                {"{\"repiceComment\":\"301\"}", EvalListActivity_.class, "{id=301, notify=1}"},
                {"{\"recipeComment\":\"302\"}", EvalListActivity_.class, "{id=302, notify=1}"},
                {"{\"orderId\":\"OD20231101001\"}", OrderDetailsActivity_.class, "{notify=1, order_details_id=OD20231101001}"},
                {"{\"xiaoZhuReply\":\"1\"}", MessageActivity.class, "{notify=1}"},
                {"{\"toUserCenter\":\"1\"}", MessageActivity.class, "{notify=1}"},
                {"{\"xiaoZhuReply_Video\":\"1\"}", MessageActivity.class, "{notify=1}"},
                {"{\"campaignDetail\":\"41\"}", ActiveDetailsActivity.class, "{ids=41, notify=1}"},
                {"{\"goodsDetail\":\"G5\"}", ProductDetailsActivity_.class, "{notify=1, productdetails_id=G5}"},
                {"{\"marketPlace\":\"1\"}", TabActivity_.class, "{notify=1}"},
                {"{\"courseId\":\"12\",\"courseName\":\"Knife skills\"}", CookingClassDetailsActivity.class, "{courseId=12}"},
        };
        for (Object[] row : table) {
            send("Kitchen news", "Tap to see", (String) row[0]);
            // The shadow of NotifyMgr.noticeMgr lists every notification posted so far.
            List<Notification> shown = shadowOf(NotifyMgr.noticeMgr).getAllNotifications();
            assertEquals((String) row[0], 1, shown.size());
            assertEquals("Kitchen news", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
            // The content intent is a PendingIntent; its shadow gives back the intent it wraps.
            Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), target.getComponent().getClassName());
            assertEquals((String) row[0], row[2], extras(target));
            NotifyMgr.clearAllNotify();
        }
    }

    /** What the XG service does with a message for the app: the PUSH_MESSAGE broadcast. */
    private void send(String title, String content, String customContent) {
        // The title becomes the notification's title; the custom content picks the target screen.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        // Runs the main looper until it is idle, so the receiver has handled the broadcast before
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String extras(Intent intent) {
        // Null extras give an empty list and so "{}".
        List<String> keys = new ArrayList<>(intent.getExtras() == null ? Collections.<String>emptySet() : intent.getExtras().keySet());
        // Sorting makes the string independent of Bundle order; for example, notify and
        // order_details_id give "{notify=1, order_details_id=…}".
        Collections.sort(keys);
        StringBuilder out = new StringBuilder("{");
        for (String key : keys) {
            // A length above 1 means an entry already follows "{", so the separator goes only
            // between entries.
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(intent.getExtras().get(key));
        }
        return out.append('}').toString();
    }
}
