package com.almelix.daydaycook;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;


import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/**
 * Steps the tab tests share: the start up to the tabs, a login, a pull on a list, and what the
 * stand-in and the host saw.
 */
public final class Tabs {

    private Tabs() {
    }

    /** Starts the app from its launcher as a first run does (taps the video's skip button). */
    public static TabActivity_ start() {
        Activity welcome = AppStart.launch();
        // The first screen must show startBtn. follow must then return a TabActivity_, or the cast
        // throws.
        welcome.findViewById(R.id.startBtn).performClick();
        return (TabActivity_) AppStart.follow(welcome);
    }

    /** Taps the tab at this index in the tab bar. */
    public static void tap(TabActivity_ tabs, int index) {
        android.widget.TabHost host = (android.widget.TabHost) tabs.findViewById(android.R.id.tabhost);
        // Indexes the TabWidget's tab views, which RealTabHostShadow lets the framework put there.
        host.getTabWidget().getChildTabViewAt(index).performClick();
        AppStart.settle();
    }

    /** Logs in as NewLoginActivity's success branch does: the account, saved, and the screens told. */
    public static AccountModel logIn() {
        AccountModel account = AppStart.logInAs("{\"id\":501,\"userName\":\"cook501\",\"password\":\"pw501\",\"nickName\":\"Sam\"}");
        Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 34},
                new int[]{105, 108, 108, 106, 120, 103}, new Object[6]);
        AppStart.settle();
        return account;
    }

    /**
     * Scrolls a pull-to-refresh list to its start and drags it down (refresh), or to its end and
     * drags it up (next page), and lets go.
     */
    public static void pull(PullToRefreshBase<?> view, boolean down) {
        View list = view.getRefreshableView();
        int direction = down ? -1 : 1;
        // Steps one list height at a time toward the edge. A list of height 0 never moves and this
        // loop does not end.
        while (list.canScrollVertically(direction)) {
            if (list instanceof AbsListView) {
                ((AbsListView) list).scrollListBy(direction * list.getHeight());
            } else {
                list.scrollBy(0, direction * list.getHeight());
            }
        }
        // A 300 px drag. Pulling down starts 100 px from the top and ends at 400; pulling up
        // starts 100 px from the bottom and ends 300 higher.
        int dy = down ? 300 : -300;
        float x = view.getWidth() / 2f;
        float y = down ? 100 : view.getHeight() - 100;
        // One down time for all events ties them to a single gesture.
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        // A short move to a sixth of the drag (50 px) comes first, then the full drag, as a finger
        // would.
        touch(view, t, MotionEvent.ACTION_MOVE, x, y + dy / 6f);
        touch(view, t, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(view, t, MotionEvent.ACTION_UP, x, y + dy);
        AppStart.settle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so the view must not keep it.
        event.recycle();
    }

    /** The requests the stand-in got for this path, in order. */
    public static List<ApiStandIn.Request> requests(ApiStandIn server, String path) {
        List<ApiStandIn.Request> out = new ArrayList<>();
        for (ApiStandIn.Request request : server.requests()) {
            // Exact path, unlike AppStart.sent, which matches a suffix.
            if (request.path.equals(path)) {
                out.add(request);
            }
        }
        return out;
    }

    /** The last request for this path; fails when there was none. */
    public static ApiStandIn.Request last(ApiStandIn server, String path) {
        List<ApiStandIn.Request> list = requests(server, path);
        if (list.isEmpty()) {
            // An AssertionError, so the test fails and names the path.
            throw new AssertionError("no request for " + path);
        }
        return list.get(list.size() - 1);
    }
}
