/*
 * Tests NewsActivity_, the message box. UserActivity_'s message row clears the unread point and
 * opens the box. The box asks the server for page 0 of 10 with the logged-in user's name and
 * password, lists the messages, and opens one in LoadUrlActivity_. The second test has the box
 * refused once through answerOnce and expects the server's msg as a toast, with the empty layout
 * shown in place of the list. It then checks that with no account the message row leads to
 * LoginActivity_.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.follow;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.texts;
import static com.almelix.daydaycook.activity.BrowseSteps.click;
import static com.almelix.daydaycook.activity.BrowseSteps.logIn;
import static com.almelix.daydaycook.activity.BrowseSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import api.ApiStandIn;

/** The older message box, opened from the older user page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsActivityTest {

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
    public void messageBoxListsMessagesAndOpensOne() {
        // logIn sets the account that supplies the message request's username and password.
        logIn();
        Activity user = open(new Intent(RuntimeEnvironment.getApplication(), UserActivity_.class));
        // two messages, none seen yet: the red point is up until the box is opened
        assertEquals(View.VISIBLE, user.findViewById(R.id.img_point).getVisibility());
        click(user.findViewById(R.id.messageLayout));
        // The point goes as soon as the row is clicked, while msgCount still reads 2.
        assertEquals(View.GONE, user.findViewById(R.id.img_point).getVisibility());
        assertEquals(2, Global.currentAccountModel.msgCount);
        Activity news = follow(user);
        assertTrue(news instanceof NewsActivity_);
        // currentPage starts at 0 here, while the recipe list request starts at 1.
        assertEquals("{currentPage=0, pageSize=10, password=pw-ann, username=ann@example.com}",
                sent(server, "/message/userMessage.do").get(0).params.toString());
        ListView list = news.findViewById(R.id.lv_content);
        assertEquals(2, list.getCount());
        // texts on a row gives its strings in view order: the title at index 0 and the body at
        // index 2.
        assertEquals("Welcome to the kitchen", texts(list.getChildAt(0), new ArrayList<String>()).get(0));
        assertEquals("Start with our easiest recipes.", texts(list.getChildAt(0), new ArrayList<String>()).get(2));

        // Clicking the second row (position 1, id 1) opens a web page whose url is
        // Comm.loadMessage followed by id= and that message's id, titled with the message title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(LoadUrlActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(Comm.loadMessage + "id=9002", page.getStringExtra("url"));
        assertEquals("Your comment got a reply", page.getStringExtra("title"));
    }

    @Test
    public void refusedBoxShowsTheServersWordsAndLoggedOutGoesToLogin() {
        logIn();
        server.answerOnce("/daydaycook/server/message/userMessage.do", "{\"code\":\"500\",\"msg\":\"Message box is closed\"}");
        // Opened directly, without the user page, so only the refused reply is in play.
        Activity news = open(new Intent(RuntimeEnvironment.getApplication(), NewsActivity_.class));
        assertEquals("Message box is closed", toast());
        assertEquals(View.VISIBLE, news.findViewById(R.id.nothingLayout).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.lv_content).getVisibility());

        // With the account cleared, the message row leads to LoginActivity_, not to
        // NewLoginActivity.
        Global.currentAccountModel = null;
        Activity user = open(new Intent(RuntimeEnvironment.getApplication(), UserActivity_.class));
        click(user.findViewById(R.id.messageLayout));
        assertEquals(LoginActivity_.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }
}
