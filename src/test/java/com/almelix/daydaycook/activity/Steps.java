package com.almelix.daydaycook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What a user does in the class, lesson and creator screens: log in, pull a list, read a toast. */
class Steps {

    /** Does what the login success branch of NewLoginActivity does. */
    static void login() {
        AccountModel account = new AccountModel();
        account.id = 51;
        account.userName = "mei@example.com";
        account.password = "secret";
        account.nickName = "Mei";
        Global.currentAccountModel = account;
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", new Gson().toJson(account));
    }

    /** The text of the latest toast (the app's own toast layout or a plain one), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView content = view == null ? null : (TextView) view.findViewById(R.id.content);
        return content != null ? content.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The showing dialog, newest first, that holds the view with this id. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The shown row of a list that holds this text (scrolled to, if the list can). */
    static View row(ViewGroup list, String text) {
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
        if (fromEnd && list.getRefreshableView() instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list.getRefreshableView();
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppStart.settle(1);
        }
        long t = SystemClock.uptimeMillis();
        float y = 400;
        float step = fromEnd ? -40 : 40;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 12; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + 12 * step, 0));
        AppStart.settle();
    }
}
