package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import api.ApiStandIn;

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
    }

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
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheatsDialogWindMill tips = new CheatsDialogWindMill(host);
        tips.show();
        tips.findViewById(R.id.goButton).performClick();
        assertTrue(!tips.isShowing());
        return AppStart.follow(host);
    }

    @Test
    public void joinAChallenge() throws Exception {
        Activity list = lessonList();
        assertEquals("{currentPage=1, pageSize=10}", lastRequest("lesson/list.do"));
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = Steps.row(lv, "Three egg dishes");
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        Activity details = AppStart.follow(list);
        assertTrue(details instanceof LessonDetailsActivity_);
        assertEquals("{lessonId=401}", lastRequest("lesson/detail.do"));
        assertEquals("{currentPage=1, lessonId=401, pageSize=100}", lastRequest("lessonStepPost/recommendList.do"));
        RecyclerView posts = ((PullToRefreshRecyclerView) details.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        assertEquals("128", ((TextView) details.findViewById(R.id.joinTv)).getText().toString());
        assertEquals(details.getString(R.string.cjtz), ((TextView) details.findViewById(R.id.bottomTv)).getText().toString());

        // joining or liking needs a login
        details.findViewById(R.id.addLayout).performClick();
        AppStart.settle(1);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        Steps.logIn();
        View post = Steps.row(posts, "Low heat, lots of butter.");
        post.findViewById(R.id.likeTv).performClick();
        AppStart.settle();
        assertEquals("{lessonStepPostId=801, uid=1001}", lastRequest("lessonStepPost/like.do"));
        assertEquals("6", ((TextView) Steps.row(posts, "Low heat, lots of butter.").findViewById(R.id.likeTv)).getText().toString());

        // join: the server now counts the user in
        server.answerOnce("/daydaycook/server/lesson/detail.do", joined(0, 1));
        details.findViewById(R.id.addLayout).performClick();
        AppStart.settle();
        assertEquals("{lessonId=401, uid=1001}", lastRequest("lesson/participate.do"));
        assertEquals("参加挑战成功", Steps.toast());
        Dialog welcome = Steps.dialogWith(R.id.wechatLayout);
        assertEquals("恭喜你加入Three egg dishes", ((TextView) welcome.findViewById(R.id.title)).getText().toString());
        welcome.findViewById(R.id.closeButton).performClick();
        Activity steps = AppStart.follow(details);
        assertTrue(steps instanceof LessonStepActivity_);
        assertTrue(details.isFinishing());
        AppStart.show(steps);
        assertEquals("{lessonId=401, uid=1001}", lastRequest("lessonStep/list.do"));
        assertEquals("开始第1关挑战", ((TextView) steps.findViewById(R.id.actionTv)).getText().toString());
    }

    /** The challenge's details once the user has joined, at a step, with a status (1 joined, 2 done). */
    private static String joined(int currentStep, int status) throws Exception {
        String detail = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/api/data/daydaycook/server/lesson/detail.do.json")), java.nio.charset.StandardCharsets.UTF_8);
        return detail.replace("\"isVideoMultiple\": false,", "\"isVideoMultiple\": false, \"userInfo\": {\"userId\": 51, \"nickName\": \"Mei\", "
                + "\"avatarImageUrl\": \"http://img.stand-in.example/people/mei.png\", \"status\": " + status + ", \"currentStep\": " + currentStep + "},");
    }
}
