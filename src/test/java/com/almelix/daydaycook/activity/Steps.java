package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/** What the tests do and read on a screen. */
public class Steps {

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in as the stand-in's sample account on NewLoginActivity, by phone and password. */
    public static void logIn() {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        // The login screen opens in SMS-code mode. Both clicks, in this order, switch it to
        // password login before typing.
        login.findViewById(R.id.loginLayout).performClick();
        settle(1);
        login.findViewById(R.id.pwdLogin).performClick();
        settle(1);
        type(login, R.id.telEdit, "13800001111");
        type(login, R.id.vertifyEdit, "secret1");
        login.findViewById(R.id.goButton).performClick();
        settle(3);
        // A failed login throws here, not at some later assertion that needs an account.
        if (Global.currentAccountModel == null) {
            throw new AssertionError("not logged in");
        }
    }

    /** The last request to a path ending so, waiting up to 15 s for it to arrive. */
    public static ApiStandIn.Request last(ApiStandIn server, String pathEnd) {
        // The 15 s limit is wall-clock time. settle(1) between polls lets the app's request reach
        // the server.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            List<ApiStandIn.Request> requests = server.requests();
            // Scanning newest first makes the latest matching request win over earlier ones.
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.endsWith(pathEnd)) {
                    return requests.get(i);
                }
            }
            settle(1);
        }
        throw new AssertionError("no request to " + pathEnd);
    }

    /** The activity started last (by any screen), the queue of started activities emptied. */
    static Intent lastStarted() {
        Intent last = null;
        Intent next;
        // This drains the queue, so a later call does not see these activities again.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The showing dialog, newest first, that holds the view with this id. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dismissed dialogs stay in the shown list, so only those still showing count.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The shown row of a list that holds this text (scrolled to, if the list can). */
    static View row(ViewGroup list, String text) {
        // Up to 4 passes, each scrolling half the list's height, then null. A list of height 0
        // never scrolls, and only its first rows are searched.
        for (int pass = 0; pass < 4; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            AppStart.settle(1);
        }
        return null;
    }

    static List<String> texts(View view) {
        return AppStart.texts(view, new ArrayList<String>());
    }

    /** Drags a pull-to-refresh list down from its top (fromEnd false) or up from its end, and lets go. */
    static void pull(PullToRefreshBase<?> list, boolean fromEnd) {
        // A pull up only starts once the list is at its end, so the last item is scrolled into
        // view first.
        if (fromEnd && list.getRefreshableView() instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list.getRefreshableView();
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppStart.settle(1);
        }
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 400 and moves 40 px in each of 12 moves (480 px). It ends at 880
        // pulling down or -80 pulling up, let go at t + 200 ms.
        float y = 400;
        float step = fromEnd ? -40 : 40;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 12; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + 12 * step, 0));
        // settle() with no count lets the refresh that the release starts run to its end.
        AppStart.settle();
    }
}
