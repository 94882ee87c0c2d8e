package com.almelix.daydaycook.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the browse screens (pull up, tap a point, log in), for the job tests. */
final class BrowseSteps {

    private BrowseSteps() {
    }

    /** Drags the list up from its end past the loading row and lets go, as a pull-up does. */
    static void pullUp(PullToRefreshBase<?> list) {
        // A very large scroll reaches the end whatever the list's length.
        list.getRefreshableView().scrollBy(0, 100000);
        AppStart.settle(1);
        float x = list.getWidth() / 2f;
        // The drag starts at 80% of the height and moves up 40 px per step for ten steps, 400 px
        // in all.
        float y = list.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Steps 10 ms apart give the events the time stamps of a real drag; the release comes
            // at 120 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        AppStart.settle();
    }

    /** Taps a view and lets the screen handle it (clicks reach aidHandleMessage through the looper). */
    static void click(View view) {
        view.performClick();
        AppStart.settle(1);
    }

    /** A finger tap on a child, delivered to its parent (for layouts that take the taps themselves). */
    static void tap(View child) {
        // Coordinates are in the parent's space: the child's left and top plus half its size give
        // its centre.
        ViewGroup parent = (ViewGroup) child.getParent();
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart read as a tap, not a drag.
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
    }

    /** Does what NewLoginActivity's login success branch does with the account the server sent. */
    static AccountModel logIn() {
        AccountModel account = AppStart.logInAs("{\"id\":7,\"userName\":\"ann@example.com\",\"password\":\"pw-ann\",\"nickName\":\"Ann\"}");
        // Passes the same arguments as the login success branch, so listening screens refresh as
        // after a real login.
        Global.mAppMgr.refreshActivityData(new int[]{0, 18, 19, 20, 15, 34}, new int[]{105, 108, 108, 106, 120, 103},
                new Object[]{null, null, null, null, null, null, null});
        return account;
    }

    /** The text of the latest toast, plain or with its own layout. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown.
        if (toast == null) {
            return null;
        }
        // A toast with its own layout has no plain text, so the texts of all its TextViews are
        // joined with spaces in layout order.
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        collect(toast.getView(), texts);
        return String.join(" ", texts);
    }

    /**
     * Depth first: a parent's text comes before its children's.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
