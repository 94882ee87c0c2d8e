package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.ui.CustomMediaView;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CookingClassTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        WXAPIFactory.setWXAppInstalled(false);
        PayTask.setAnswer(null);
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

    private Activity details() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookingClassDetailsActivity.class);
        intent.putExtra("courseId", 301);
        return AppStart.open(intent);
    }

    @Test
    public void classListOpensAClass() throws Exception {
        Activity list = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), CookingClassroomActivity.class));
        List<String> texts = Steps.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Knife skills in one hour") && texts.contains("Sourdough from scratch"));
        assertEquals("{currentPage=1, pageSize=20}", lastRequest("course/list.do"));
        PullToRefreshRecyclerView ptr = list.findViewById(R.id.pullToRefreshRecyclerView);
        RecyclerView rv = ptr.getRefreshableView();
        assertEquals(3, rv.getAdapter().getItemCount());
        Steps.pull(ptr, true);
        assertEquals("{currentPage=3, pageSize=10}", lastRequest("course/list.do"));
        assertEquals(6, rv.getAdapter().getItemCount());

        // my courses needs a login (the app keeps that toast quiet)
        list.findViewById(R.id.txv_mycourse).performClick();
        AppStart.settle(1);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        rv.scrollToPosition(0);
        AppStart.settle(1);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cookingClassRootLayout).performClick();
        Activity details = AppStart.follow(list);
        AppStart.show(details);
        assertEquals("{courseId=301}", lastRequest("course/details.do"));
        texts = Steps.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Chef Lin") && texts.contains("￥19.90") && texts.contains("￥9.9")
                && texts.contains("立即购买"));

        // buying needs a login too
        details.findViewById(R.id.payButton).performClick();
        AppStart.settle(1);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void watchTheFreePart() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://video.stand-in.example/course/301/preview.mp4"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity details = details();
        CustomMediaView media = details.findViewById(R.id.view_cm);
        SurfaceView surface = media.findViewById(R.id.sv);
        // the host makes the video surface
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppStart.settle();
        assertEquals("{courseId=301, part=preview}", lastRequest("video/rates.do"));
        media.findViewById(R.id.imgv_start_s).performClick();
        AppStart.settle(2);
        // not on Wi-Fi: the app asks first, the user plays anyway
        assertFalse(media.mediaPlayer.isPlaying());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(2);
        assertEquals(DataSource.toDataSource("http://video.stand-in.example/course/301/preview.mp4"),
                shadowOf(media.mediaPlayer).getDataSource());
        assertTrue(media.mediaPlayer.isPlaying());
    }

    @Test
    public void buyEndsUnpaidAndTheClassStaysLocked() throws Exception {
        Steps.login();
        Activity details = details();
        details.findViewById(R.id.payButton).performClick();
        AppStart.settle();
        PopupWindow pay = Steps.popup();
        assertTrue(pay.isShowing());
        assertTrue(pay.getContentView().findViewById(R.id.payMethodLayout1).isShown());
        pay.getContentView().findViewById(R.id.zfbPayLayout1).performClick();
        pay.getContentView().findViewById(R.id.payButton_popwindow).performClick();
        AppStart.settle();
        assertEquals("{amount=9.9, courseId=301, password=secret, username=mei@example.com}", lastRequest("order/createOrder"));
        assertEquals("{orderIds=7101, password=secret, payMethodId=1, username=mei@example.com}", lastRequest("payment/alipaySign"));
        assertEquals("支付失败", Steps.toast());
        assertFalse(pay.isShowing());
        assertTrue(details.findViewById(R.id.payLayout).isShown());
        details.findViewById(R.id.noteTab).performClick();
        AppStart.settle(1);
        assertEquals("购买后即可解锁查看", Steps.toast());

        // with WeChat on the device the second method shows; its client answers nothing
        WXAPIFactory.setWXAppInstalled(true);
        details.findViewById(R.id.payButton).performClick();
        AppStart.settle();
        assertTrue(pay.getContentView().findViewById(R.id.payMethodLayout2).isShown());
        pay.getContentView().findViewById(R.id.wxPayLayout2).performClick();
        pay.getContentView().findViewById(R.id.payButton_popwindow).performClick();
        AppStart.settle();
        assertEquals("{orderIds=7101, password=secret, payMethodId=2, username=mei@example.com}", lastRequest("payment/wxPaySign"));
        assertFalse(pay.isShowing());
        assertTrue(details.findViewById(R.id.payLayout).isShown());
    }
}
